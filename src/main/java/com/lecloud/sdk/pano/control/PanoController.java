/*
 * Sits between an IPlayer and a panorama surface view, pushing projection and stereo modes, pixel
 * format, decoded frames and lifecycle calls into the view. Modes set before createSurfaceView are
 * only cached and are applied when the view is built; afterwards they go straight to the view. The
 * expected order is construct, createSurfaceView, registerPlayerCallbacks, enableVrMode, then
 * resume/pause, and finally release. Player callbacks then feed video size, decoder fallback and
 * raw frame pointers into the view.
 */
package com.lecloud.sdk.pano.control;

import android.app.Activity;
import android.content.Context;

import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.letv.pano.PanoListener;
import com.letvcloud.cmf.MediaPlayer;

public class PanoController {
    private static final String TAG = PanoController.class.getSimpleName();
    private Context context;
    private ISurfaceView surfaceView;

    private IPlayer player;
    private PanoListener panoListener;
    /**
     * Cached defaults, pushed by createSurfaceView. After that they hold whatever value the view
     * returned from the setter, not necessarily what the caller asked for.
     */
    private int projectionMode = 2;
    private int stereoMode = 101;
    public PanoController(Context context, PanoListener listener, IPlayer player) {
        this.context = context;
        this.player = player;
        this.panoListener = listener;
    }


    /**
     * Before a view exists the mode is stored as given. Afterwards the stored and returned value
     * is the view's own answer.
     */
    public int setProjectionMode(int mode){
        if(surfaceView == null){
            projectionMode = mode;
        }else{
            projectionMode = ((BasePanoSurfaceView)surfaceView).setControlMode(mode);
        }
        return projectionMode;
    }

    /**
     * Each call builds a new view and replaces the old reference without shutting it down. The
     * cached modes are re-applied to the new view.
     */
    public ISurfaceView createSurfaceView() {
        surfaceView = new BasePanoSurfaceView(context);
        projectionMode = ((BasePanoSurfaceView)surfaceView).setControlMode(projectionMode);
        stereoMode = ((BasePanoSurfaceView)surfaceView).setStereoMode(stereoMode);
        return surfaceView;
    }

    public int setStereoMode(int mode){
        if(surfaceView == null){
            stereoMode = mode;
        }else{
            stereoMode = ((BasePanoSurfaceView)surfaceView).setStereoMode(mode);
        }
        return stereoMode;
    }

    /**
     * The view must already exist and the context must be an Activity, or the casts fail.
     * Sustained performance is requested only when the view accepts async reprojection.
     */
    public void enableVrMode() {

        if (((BasePanoSurfaceView) surfaceView).setAsyncReprojectionEnabled(true)) {
            com.google.vr.ndk.base.AndroidCompat.setSustainedPerformanceMode((Activity) context, true);
        }

        com.google.vr.ndk.base.AndroidCompat.setVrModeEnabled((Activity) context, true);

        ((BasePanoSurfaceView) surfaceView).setListener(panoListener);
    }

    public void resume() {
        if (surfaceView != null) {
            ((BasePanoSurfaceView) surfaceView).onResume();
        }
    }

    /**
     * Any value other than 1 maps to format 0, so 1 gives 1 and 3 gives 0. The call does nothing
     * before a view exists.
     */
    public void setPixelFormat(int pixelFormat) {
        if (surfaceView != null) {
            if (pixelFormat == 1) {
                ((BasePanoSurfaceView) surfaceView).setFormat(1);
            } else {
                ((BasePanoSurfaceView) surfaceView).setFormat(0);
            }
        }
    }

    public void pause() {
        if (surfaceView != null) {
            ((BasePanoSurfaceView) surfaceView).onPause();
        }
    }

    /**
     * The three player callbacks are cleared first, so the player stops calling into this
     * controller before its view is shut down.
     */
    public void release() {
        if (player != null) {
            player.setOnVideoSizeChangedListener(null);
            player.setVideoRenderCallback(null);
            player.setOnTrySoftDecoderListener(null);
        }
        if (surfaceView != null) {
            ((BasePanoSurfaceView) surfaceView).shutdown();
        }
    }


    /**
     * Silently does nothing unless both the player and the view exist, so it must come after
     * createSurfaceView.
     */
    public void registerPlayerCallbacks() {
        if (player == null || surfaceView == null) {
            return;
        }
        player.setOnTrySoftDecoderListener(new MediaPlayer.OnTrySoftDecoderListener() {
            @Override
            public void onTrySoftDecoder(int pixelFormat) {
                // When the player falls back to soft decoding, auto decoder change is turned on
                // before the format is set. That lets the render callback below start forwarding
                // frames.
                player.setAutoChangeDecode(true);
                setPixelFormat(pixelFormat);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                if (surfaceView != null) {
                    ((BasePanoSurfaceView) surfaceView).setTextureSize(width, height);
                }
            }
        });
        player.setVideoRenderCallback(new MediaPlayer.VideoRenderCallback() {
            @Override
            public void videoRenderCallback(int pixelFormat, long yuvDataPointer, long mt_time, long vpts, long vdts) {
                // Frame pointers reach the view only in pixel format 1, and only when auto change
                // is on or the decoder type is 1. Every other frame is dropped.
                if (player.isAutoChangeDecode() || player.getDecoderType() == 1) {
                    if (pixelFormat == 1) {
                        if (surfaceView != null) {
                            ((BasePanoSurfaceView) surfaceView).setYUVData(yuvDataPointer);
                        }
                    }
                }
            }
        });
    }
}
