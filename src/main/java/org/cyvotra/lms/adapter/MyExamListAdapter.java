/*
 * Lists exam titles from ExamListBean data using BaseQuickAdapter directly, with one title per
 * recyclerview_my_training_exanlist row.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.ExamListBean;

public class MyExamListAdapter extends BaseQuickAdapter<ExamListBean.DataBean.DatalistBean, BaseViewHolder> {

    private Context context;

    public MyExamListAdapter(Context context, List<ExamListBean.DataBean.DatalistBean> list) {
        super(R.layout.recyclerview_my_training_exanlist, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamListBean.DataBean.DatalistBean datalistBean) {
        // Concatenating with "" shows a null title as the text "null" instead of failing.
        holder.setText(R.id.exan_list, "" + datalistBean.title);
    }

    /**
     * Hands the list to setNewData, which replaces the adapter's data and refreshes the whole
     * list.
     */
    public void notifyDataChanged(List<ExamListBean.DataBean.DatalistBean> list) {
        setNewData(list);
    }


}
