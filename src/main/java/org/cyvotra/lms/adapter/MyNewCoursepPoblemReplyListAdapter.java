/*
 * Shows the replies to a question, with the poster name, title, quoted text, date and the poster's
 * picture in each answer row.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyNewProblemReplyBean;
import org.cyvotra.lms.util.ImageLoader2;

public class MyNewCoursepPoblemReplyListAdapter extends BaseAdapterReyclerview<MyNewProblemReplyBean.DATA.ANSWER, BaseViewHolder> {
    private Context context;

    public MyNewCoursepPoblemReplyListAdapter(Context context, List<MyNewProblemReplyBean.DATA.ANSWER> list) {
        super(R.layout.recyclerview_reply_answer_details, list);
        this.context = context;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyNewProblemReplyBean.DATA.ANSWER ware) {
        try {
            holder.setText(R.id.answer_detail_username_item, ware.poster_name)
                    .setText(R.id.answer_detail_inseter_item, TextUtils.isEmpty(ware.post_title) ? "" : ware.post_title.trim())
                    .setText(R.id.answer_detail_quotation_content, ware.post_text)
                    .setText(R.id.answer_detail_time_item, ware.post_date);
            // Like the texts, the picture load runs inside the try, so any exception is printed
            // and leaves the row partly filled.
            ImageLoader2.displayAnimated(mContext, ware.picture_uri, (ImageView) holder.getView(R.id.answer_detail_head_item), R.drawable.profile_default_face);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
