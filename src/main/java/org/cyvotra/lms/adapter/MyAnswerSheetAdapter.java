/*
 * Shows an exam answer card as a grid of numbered cells, one per MyTrainingExanAnsw, coloring each
 * number red when its order_name is empty and in the primary color otherwise.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;

public class MyAnswerSheetAdapter extends BaseAdapterReyclerview<MyTrainingExanAnsw, BaseViewHolder> {
    private Context  context;
    private List<MyTrainingExanAnsw> data;

    private  int layoutResId;
    public MyAnswerSheetAdapter(Context context,  List<MyTrainingExanAnsw> data) {
        super(R.layout.recyclerview_exam_answercard_item, data);
        this.data=data;
        this.context=context;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyTrainingExanAnsw answ) {
        // Both branches set a color on every bind, so a recycled cell never keeps the color of the
        // question it showed before.
        TextView textView = holder.getView(R.id.exam_answer_questionindex);
        if (TextUtils.isEmpty(answ.order_name)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // Cells are numbered from the layout position plus one, so position 0 shows "1".
        holder.setText(R.id.exam_answer_questionindex, "" + (holder.getLayoutPosition() + 1));
    }
}
