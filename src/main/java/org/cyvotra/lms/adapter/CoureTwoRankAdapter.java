/*
 * Binds second-level category rows, each showing a name, an optional count and a selection marker
 * taken from a CoureTwoRankDB.DATA item. notifyDataChanged swaps in a new list through the
 * library's setNewData.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.CoureTwoRankDB;

public class CoureTwoRankAdapter extends BaseQuickAdapter<CoureTwoRankDB.DATA,BaseViewHolder> {
    private Context context;
    private int layoutResId;
    List<CoureTwoRankDB.DATA> data;

    public CoureTwoRankAdapter(Context context,List<CoureTwoRankDB.DATA> data) {
        super(R.layout.recyclerview_item_two_category, data);
        this.context=context;
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CoureTwoRankDB.DATA item) {
        // The name falls back to category_name when name is empty or null. course_number first
        // receives pId, but the next lines either replace that text with count or hide the view,
        // so the visible number comes only from count.
        helper.setText(R.id.course_category_name,TextUtils.isEmpty(item.name)?item.category_name:item.name).setText(R.id.course_number,""+item.pId);
        TextView tv = helper.getView(R.id.course_number);
        // An empty or null count hides the number with INVISIBLE, which keeps the view's space so
        // rows stay aligned.
        if (TextUtils.isEmpty(item.count)){
            tv.setVisibility(View.INVISIBLE);
        }else {
            tv.setText(item.count);
            tv.setVisibility(View.VISIBLE);
        }
        View checker = helper.getView(R.id.checker);
        // Visibility is set in both branches because a recycled holder keeps whatever state the
        // previous row left.
        if (item.ischecker){
            checker.setVisibility(View.VISIBLE);
        }else{
            checker.setVisibility(View.INVISIBLE);
        }

    }
    public  void notifyDataChanged(List<CoureTwoRankDB.DATA> mDatas){
        setNewData(mDatas);
    }
}
