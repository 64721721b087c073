/*
 * Shows the images picked for an answer as thumbnails, each with a close button.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.ImageLoader2;

/**
 * Describe:添加图片
 */
public class SelectImgAdapter extends BaseAdapterReyclerview<String, BaseViewHolder> {

    private Context context;


    public SelectImgAdapter(Context context, List<String> data) {
        super(R.layout.answer_add_pic_item, data);
        this.context = context;

    }

    @Override
    protected void converts(BaseViewHolder helper, String item) {
        // The close button is registered as a child click, so the adapter's item-child listener
        // receives the tapped position. The path string is trimmed before it is loaded.
        helper.addOnClickListener(R.id.pic_add_close_img);
        ImageLoader2.displayPlain(context,item.toString().trim(), (ImageView) helper.getView(R.id.pic_add_image));

    }

}
