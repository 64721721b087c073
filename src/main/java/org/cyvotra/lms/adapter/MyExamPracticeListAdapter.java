/*
 * Lists practice question pools by pool_name, using the same row layout as the exam list.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyExamPracticeBean;

public class MyExamPracticeListAdapter extends BaseQuickAdapter<MyExamPracticeBean.DATA, BaseViewHolder> {

    private Context context;

    public MyExamPracticeListAdapter(Context context, List<MyExamPracticeBean.DATA> list) {
        super(R.layout.recyclerview_my_training_exanlist, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyExamPracticeBean.DATA datalistBean) {
        // The name is passed as it is, with no "" prefix, unlike the exam list's title.
        holder.setText(R.id.exan_list, datalistBean.pool_name);
    }

    /**
     * Replaces the adapter's data with list through BaseQuickAdapter's setNewData, which redraws
     * every row.
     */
    public void notifyDataChanged(List<MyExamPracticeBean.DATA> list) {
        setNewData(list);
    }


}
