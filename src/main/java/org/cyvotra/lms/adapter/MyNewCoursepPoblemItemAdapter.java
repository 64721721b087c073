/*
 * Lists questions posted on a course, showing the poster, title, last post time and the poster's
 * picture.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyNewProblemBean;
import org.cyvotra.lms.util.ImageLoader2;

public class MyNewCoursepPoblemItemAdapter extends BaseAdapterReyclerview<MyNewProblemBean.DATA, BaseViewHolder> {
    private Context context;
    private RecyclerView recyclerView;

    public MyNewCoursepPoblemItemAdapter(RecyclerView recyclerView, Context context, List<MyNewProblemBean.DATA> list) {
        super(R.layout.recyclerview_course_problem_item, list);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyNewProblemBean.DATA ware) {
        try {
            holder.setText(R.id.answer_poster, ware.poster)
                    .setText(R.id.answer_title, "" + ware.question_title)
                    .setText(R.id.answer_time, ware.last_post_time);
            // The avatar load sits inside the try, so an exception from it is printed and the
            // texts already set remain.
            ImageLoader2.displayAnimated(mContext, ware.picture_uri, (ImageView) holder.getView(R.id.answer_head), R.drawable.profile_default_face);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
