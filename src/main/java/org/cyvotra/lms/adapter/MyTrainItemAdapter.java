/*
 * Shows a list of training courses. Each row gets the course name, a plain-text description
 * stripped of HTML, the planned start date, and a cover picture loaded through ImageLoader2 into
 * the row's image view.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyTrainingDB;
import org.cyvotra.lms.util.ImageLoader2;

/**
 * Describe:我的课程
 */
public class MyTrainItemAdapter extends BaseAdapterReyclerview<MyTrainingDB.DATA,BaseViewHolder> {

    private Context context;
    private RecyclerView recyclerView;

    public MyTrainItemAdapter(RecyclerView recyclerView, Context context, List<MyTrainingDB.DATA> data) {
        super(R.layout.recyclerview_my_training, data);
        this.context = context;
        this.recyclerView = recyclerView;

    }

    @Override
    protected void converts(BaseViewHolder helper, MyTrainingDB.DATA item) {
        // Html.fromHtml parses the description markup and toString drops its styling, so a value
        // like <p>Intro</p> shows as Intro once trim removes the trailing line breaks. A null or
        // empty start date shows as blank rather than the word null.
        helper.setText(R.id.training_name, "" + item.name)
                .setText(R.id.training_introduce, Html.fromHtml(item.description).toString().trim())
                .setText(R.id.study_score, TextUtils.isEmpty(item.plan_start_date) ? "" : item.plan_start_date+"");
        ImageLoader2.display(context,item.picture, (ImageView) helper.getView(R.id.img_training));
    }
}
