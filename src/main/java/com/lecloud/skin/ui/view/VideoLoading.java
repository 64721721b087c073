/*
 * Loading overlay with two modes. showStartLoading shows the start-loading panel with an animated
 * line and hides the progress bar. showProgress shows the progress bar and hides that panel.
 * hideLoading hides the whole overlay; child views are bound once in the constructor.
 */
package com.lecloud.skin.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lecloud.skin.R;

public class VideoLoading extends RelativeLayout {

    private WaterMarkImageView loadingImage;

    private ProgressBar progressBar;

    private RelativeLayout startLoadingView;

    private ImageView loadingLine;

    public VideoLoading(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.letv_skin_v4_video_loading, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        startLoadingView = (RelativeLayout) findViewById(R.id.video_start_loading);
        loadingLine = (ImageView) findViewById(R.id.line_loading);
        loadingImage = (WaterMarkImageView) findViewById(R.id.image_loading);
    }

    /**
     * Passes the URL to the watermark image view inside the overlay. It can be called any time
     * after construction, because that view is bound in the constructor.
     */
    public void setLoadingUrl(String waterMarkUrl) {
        applyWaterMarkUrl(waterMarkUrl);
    }

    private void applyWaterMarkUrl(String url) {
        loadingImage.setWaterMarkUrl(url);
    }

    /**
     * The line image's drawable must be an AnimationDrawable supplied by the layout, or the cast
     * throws. The animation is started here, and no method in this class stops it.
     */
    public void showStartLoading() {
        ((AnimationDrawable)loadingLine.getDrawable()).start();
        this.setVisibility(VISIBLE);
        startLoadingView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showProgress() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        startLoadingView.setVisibility(GONE);
    }

    public void hideLoading() {
        this.setVisibility(GONE);
    }
}
