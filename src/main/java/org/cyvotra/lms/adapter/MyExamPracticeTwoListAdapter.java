/*
 * Lists the knowledge points of a course in the exam-list row layout, with a second line that
 * gives the question count.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyExamCourseKnowledgePointBean;

public class MyExamPracticeTwoListAdapter extends BaseAdapterReyclerview<MyExamCourseKnowledgePointBean.DATA, BaseViewHolder> {

    private Context context;

    public MyExamPracticeTwoListAdapter(Context context, List<MyExamCourseKnowledgePointBean.DATA> list) {
        super(R.layout.recyclerview_my_training_exanlist, list);
        this.context = context;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyExamCourseKnowledgePointBean.DATA datalistBean) {
        // The count line is "题目数：" plus question_count, followed by the fixed text " 来15道". For
        // example, a count of 40 shows "题目数：40 来15道"; the 15 is constant and is not taken from the
        // data.
        holder
                .setText(R.id.exan_list, datalistBean.title)
                .setText(R.id.exan_listsize, "题目数：" + datalistBean.question_count + " 来15道");
    }


}
