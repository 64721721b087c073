/*
 * Shows a practice answer card as numbered cells, one per MyPracticeAnswers. A cell is red when
 * its useranswer is empty and primary-colored when an answer was given.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyPracticeAnswers;

public class MyPracticeAnswerSheetAdapter extends BaseAdapterReyclerview<MyPracticeAnswers, BaseViewHolder> {
    private Context  context;
    private List<MyPracticeAnswers> data;

    private  int layoutResId;
    public MyPracticeAnswerSheetAdapter(Context context,  List<MyPracticeAnswers> data) {
        super(R.layout.recyclerview_exam_answercard_item, data);
        this.data=data;
        this.context=context;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyPracticeAnswers answ) {
        TextView textView = holder.getView(R.id.exam_answer_questionindex);
        // Both branches set a color, so recycled cells lose the previous question's color.
        if (TextUtils.isEmpty(answ.useranswer)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // Cells are numbered from the layout position plus one, so position 0 shows "1".
        holder.setText(R.id.exam_answer_questionindex, "" + (holder.getLayoutPosition() + 1));
    }
}
