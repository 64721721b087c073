/*
 * Displays a list of image URLs, each loaded together with its row's progress bar, and can overlay
 * a play icon on every item. StudyShareListAdapter uses it both for picture grids and for video
 * posters.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.ImageLoader2;

public class ShowImgAdapter extends BaseAdapterReyclerview<String, BaseViewHolder> {

    private Context context;
    /**
     * When true, every row shows the play icon, marking the image as a video poster.
     */
    private Boolean isshow = false;

    public ShowImgAdapter(Context context, List<String> data, boolean isshow) {
        super(R.layout.img_show, data);
        this.context = context;
        this.isshow = isshow;
    }

    @Override
    protected void converts(BaseViewHolder helper, String item) {
        ImageView play_normal = helper.getView(R.id.play_normal);
        // The icon's visibility is set both ways on every bind, so recycled rows match the flag.
        if (isshow) {
            play_normal.setVisibility(View.VISIBLE);
        } else {
            play_normal.setVisibility(View.GONE);
        }
        // The loader receives the trimmed URL, the target image view and the same row's progress
        // bar. It uses the base adapter's mContext.
        ImageLoader2.displayWithProgress(mContext, item.toString().trim(), (ImageView) helper.getView(R.id.pic_add_image), (ProgressBar) helper.getView(R.id.progressbar));

    }

}
