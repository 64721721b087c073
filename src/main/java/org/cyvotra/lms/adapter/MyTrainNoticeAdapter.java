/*
 * Lists training announcements, filling each row with the title, the content converted from HTML
 * to plain text, and the creation date.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyTrainingNotice;

/**
 * Describe:我的通知
 */
public class MyTrainNoticeAdapter extends BaseQuickAdapter<MyTrainingNotice.DATA.ANNO,BaseViewHolder> {

    private Context context;

    public MyTrainNoticeAdapter(Context context, List<MyTrainingNotice.DATA.ANNO> data) {
        super(R.layout.recyclerview_my_training_notice, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyTrainingNotice.DATA.ANNO item) {
        // Concatenating the Spanned from Html.fromHtml with an empty string calls its toString, so
        // the tags disappear along with any formatting. The date is passed to the view as it is.
        helper
                .setText(R.id.training_name, "" + item.title)
                .setText(R.id.training_introduce, "" + Html.fromHtml(item.content))
                .setText(R.id.study_score, item.created_date);


    }

}
