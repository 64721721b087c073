/*
 * Shows one image per row from a list of image address strings. Each address is loaded into
 * boss_img through ImageLoader2 and logged under an error-level tag.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.LogUtils;

public class CourseIssueImgAdapter extends BaseAdapterReyclerview<String, BaseViewHolder> {
private Context context;

    public CourseIssueImgAdapter(Context context, List<String> data) {
        super(R.layout.recyclerview_img, data);
        this.context=context;
    }

    @Override
    protected void converts(BaseViewHolder helper, String item) {
            // Surrounding whitespace is trimmed before loading, and a null entry in the list
            // throws at trim().
            ImageLoader2.display(context,item.trim(),(ImageView) helper.getView(R.id.boss_img));
            LogUtils.errorWithTag("答疑回复图片地址",item+"");
    }
}
