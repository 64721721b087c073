/*
 * Shows a learning path as a sequence of stages. Each row titles one milestone with its stage
 * number and fills a LinearLayout with one hand-inflated child view per task, showing the task's
 * picture and title. Tapping a task opens MyCourseCenterActivity with that task's course code.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.StudyPathDetailsDB;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.ImageLoader2;

/**
 * Describe:学习路径详情信息
 */
public class StudyPathDetaAdapter extends BaseAdapterReyclerview<StudyPathDetailsDB.DETA.MILESTONE,BaseViewHolder> {

    private Context context;

    public StudyPathDetaAdapter(Context context, List<StudyPathDetailsDB.DETA.MILESTONE> data) {
        super(R.layout.recyclerview_studypath_details, data);
        this.context = context;

    }

    @Override
    protected void converts(BaseViewHolder helper, final StudyPathDetailsDB.DETA.MILESTONE item) {
        // The stage number is the layout position plus one; position 1 with the name Basics gives
        // 第2阶段、Basics.
        helper.setText(R.id.title,"第"+(helper.getLayoutPosition()+1)+"阶段、"+item.milestone_name);
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.linearLayout);
        // The container is emptied first because a recycled row would otherwise keep the task
        // views of the milestone bound before it.
        linearLayout.removeAllViews();
        // A null or empty task list leaves only the stage title.
        if(item.task_list==null||item.task_list.size()==0){return;}
        for (int i = 0; i < item.task_list.size(); i++) {
            View
                    view = View.inflate(context, R.layout.recyclerview_item_studypath, null);
            ImageView img_studypath = (ImageView) view.findViewById(R.id.img_studypath);
            TextView study_path_name = (TextView) view.findViewById(R.id.study_path_name);
            ImageLoader2.display(context,item.task_list.get(i).picture, img_studypath);
            study_path_name.setText(""+item.task_list.get(i).title);
            // The loop index is stored as the view's tag so the click handler can find its task.
            // The padding values are in pixels.
            view.setTag(i);
            view.setPadding(15,15,15,15);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Bundle bundle = new Bundle();
                    // Reads the index back from the tag to choose the task, then passes that
                    // task's code under the key course_code.
                    bundle.putString("course_code", item.task_list.get((int) view.getTag()).code);
                    CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, bundle);
                }
            });
            linearLayout.addView(view);
        }

    }

}
