/*
 * Shows the comments on a shared post. Each row gets the comment text, the commenter's display
 * name, the time and an avatar, and the comment layout's rating bar is hidden.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.StudyShareCommentBean;
import org.cyvotra.lms.util.ImageLoader2;

public class StudyShareCommentAdapter extends BaseAdapterReyclerview<StudyShareCommentBean.DataBean.ListBean, BaseViewHolder> {

    private Context context;

    public StudyShareCommentAdapter(Context context, List<StudyShareCommentBean.DataBean.ListBean> data) {
        super(R.layout.recyclerview_comment_item, data);
        this.context = context;
    }

    @Override
    protected void converts(BaseViewHolder helper, StudyShareCommentBean.DataBean.ListBean item) {


        // Any exception while binding is printed, and the row keeps whatever was set before it.
        try {
            RatingBar ratingBar = (RatingBar) helper.getView(R.id.comment_ratingbar);
            ratingBar.setVisibility(View.GONE);
            // The first name is shown when present, otherwise the username. An empty firstname
            // with a username of u1 shows u1.
            helper.setText(R.id.comment_content,item.comment)
                    .setText(R.id.comment_user,TextUtils.isEmpty(item.firstname)?""+item.username:""+item.firstname)
                    .setText(R.id.comment_time,item.createtime);

            // The avatar loads with profile_default_face as its fallback drawable.
            ImageLoader2.displayAnimated(mContext,item.picture_uri, (ImageView) helper.getView(R.id.comment_cover),R.drawable.profile_default_face);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
