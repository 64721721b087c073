/*
 * Lists surveys by title, with the row layout chosen by the caller instead of fixed in the class.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MySurveyBD;

public class MySurveyAdapter extends BaseAdapterReyclerview<MySurveyBD.DATA.DATALIST, BaseViewHolder> {
    private Context context;
    private int layoutResId;

    public MySurveyAdapter(Context context, int layoutResId, List<MySurveyBD.DATA.DATALIST> data) {
        // The layout passed in must contain R.id.survey_name, which converts fills; a null title
        // shows as "null".
        super(layoutResId, data);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    protected void converts(BaseViewHolder holder, MySurveyBD.DATA.DATALIST datastruc) {
        holder.setText(R.id.survey_name, "" + datastruc.title);
    }
}
