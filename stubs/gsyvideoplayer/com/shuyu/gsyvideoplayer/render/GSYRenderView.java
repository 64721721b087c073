/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.GSYRenderView): the TextureView a
   player shows its video on, sized by the video and GSYVideoType. Written for this project from
   its callers. */
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class GSYRenderView {

    /** Told when the view's surface comes and goes. */
    public interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed(Surface surface);
    }

    private RenderTextureView mShowView;
    private Surface mSurface;

    /** Adds a new render view to container at index. */
    public void addView(Context context, ViewGroup container, int index, final SurfaceListener listener) {
        // This stub always renders on a TextureView, whereas the library's GSYRenderView can also
        // use a SurfaceView or a GL view, chosen by GSYVideoType's render type.
        mShowView = new RenderTextureView(context);
        mShowView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                listener.onSurfaceAvailable(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                Surface old = mSurface;
                mSurface = null;
                listener.onSurfaceDestroyed(old);
                if (old != null) {
                    old.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        container.addView(mShowView, index, layoutParamsFor(container, false));
    }

    /** Layout params for the show type: the full types take the whole container. */
    public void applyShowType() {
        if (mShowView != null && mShowView.getParent() instanceof ViewGroup) {
            int type = GSYVideoType.getShowType();
            boolean fill = type == GSYVideoType.SCREEN_TYPE_FULL || type == GSYVideoType.SCREEN_MATCH_FULL;
            mShowView.setLayoutParams(layoutParamsFor((ViewGroup) mShowView.getParent(), fill));
        }
    }

    private static ViewGroup.LayoutParams layoutParamsFor(ViewGroup container, boolean fill) {
        int size = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (container instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        } else if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            return lp;
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setVideoSize(int width, int height) {
        if (mShowView != null) {
            mShowView.videoWidth = width;
            mShowView.videoHeight = height;
            mShowView.requestLayout();
        }
    }

    /** Measures the view again, e.g. after GSYVideoType.setShowType. */
    public void requestLayout() {
        if (mShowView != null) {
            mShowView.requestLayout();
        }
    }

    public View getShowView() {
        return mShowView;
    }

    /** The surface to play on, or null while the view is not attached. */
    public Surface getSurface() {
        return mSurface;
    }

    static class RenderTextureView extends TextureView {
        int videoWidth;
        int videoHeight;

        RenderTextureView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int pw = MeasureSpec.getSize(widthMeasureSpec);
            int ph = MeasureSpec.getSize(heightMeasureSpec);
            int type = GSYVideoType.getShowType();
            if (type == GSYVideoType.SCREEN_MATCH_FULL || videoWidth <= 0 || videoHeight <= 0 || pw == 0 || ph == 0) {
                setMeasuredDimension(pw, ph);
                return;
            }
            float ratio;
            if (type == GSYVideoType.SCREEN_TYPE_16_9) {
                ratio = 16f / 9f;
            } else if (type == GSYVideoType.SCREEN_TYPE_4_3) {
                ratio = 4f / 3f;
            } else {
                ratio = videoWidth / (float) videoHeight;
            }
            boolean viewWider = pw / (float) ph > ratio;
            int w;
            int h;
            if (type == GSYVideoType.SCREEN_TYPE_FULL ? !viewWider : viewWider) {
                h = ph;
                w = Math.round(ph * ratio);
            } else {
                w = pw;
                h = Math.round(pw / ratio);
            }
            setMeasuredDimension(w, h);
        }
    }
}
