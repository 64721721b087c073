/*
 * Shows points-mall items. Each row has a name, a credits value, a remaining quantity and a
 * picture, plus an exchange button whose clicks are delivered through the adapter's child-click
 * callback.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.IntegralMallDB;
import org.cyvotra.lms.util.ImageLoader2;

public class MyIntegralMallAdapter extends BaseQuickAdapter<IntegralMallDB.DATA, BaseViewHolder> {

    private Context context;

    public MyIntegralMallAdapter(Context context, List<IntegralMallDB.DATA> list) {
        super(R.layout.recyclerview_item_lntegralmall, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, IntegralMallDB.DATA data) {
        // study_path_name is the name view's id in recyclerview_item_lntegralmall. For credits 200
        // and remnants 5, the row reads "积分：200" and "数量：5".
        holder.setText(R.id.study_path_name, data.name)
                .setText(R.id.integral_number, "积分：" + data.credits)
                .setText(R.id.number, "数量：" + data.remnants)
                .addOnClickListener(R.id.btn_exchange);

        ImageLoader2.display(context, data.picture, (ImageView) holder.getView(R.id.img_lntegral_mall));

    }

}
