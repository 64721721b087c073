/*
 * Lists question pools from the wrong-answer bank. Each row is numbered by its position and titled
 * with the pool name converted from HTML.
 */
package org.cyvotra.lms.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.WrongExamBean;

/**
 * Describe:错题
 */
public class WrongBankAdapter extends BaseAdapterReyclerview<WrongExamBean.DATA, BaseViewHolder> {

    public WrongBankAdapter(List<WrongExamBean.DATA> data) {
        super(R.layout.recyclerview_my_wrongback, data);
    }

    @Override
    protected void converts(BaseViewHolder holder, WrongExamBean.DATA item) {
        // At position 0, a blank name shows 1 and a name of <b>A</b> shows 1、A. The styling is
        // lost when the Spanned is concatenated into a string.
        holder.setText(R.id.title, TextUtils.isEmpty(item.pool_name) ? ""  + (holder.getLayoutPosition() + 1) : (holder.getLayoutPosition() + 1) + "、" + Html.fromHtml(item.pool_name));
    }


}
