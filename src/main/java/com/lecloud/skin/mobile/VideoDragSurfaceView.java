/*
 * Surface view that reports each measure pass to a MeasureListener, so the owner can resize and
 * recenter the picture once its size is known.
 */
package com.lecloud.skin.mobile;

import android.content.Context;

import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;

public class VideoDragSurfaceView extends BaseSurfaceView {

    private MeasureListener listener;

    public void setListener(MeasureListener listener) {
        this.listener = listener;
    }

    public VideoDragSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setListener must be called before the view is first measured.
        listener.onSurfaceMeasured();
    }
}
