/*
 * Live player view that puts a LetvLiveUICon control skin over the SDK's MobileLiveVideoView and
 * passes the skin's callbacks on to the player. Ordinary streams play in a VideoDragSurfaceView
 * inside a HorizontalScrollView, so a picture wider than the view can be dragged sideways. Each
 * measure pass and each size event work out the scaled width again and recenter the picture.
 * Panorama streams use a surface from mPanoEvent instead, and touches are forwarded to it. Player
 * events from notifyPlayerEvent update the skin's play state, loading indicator and panel.
 */
package com.lecloud.skin.mobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.sdk.videoview.mobile.MobileLiveVideoView;
import com.lecloud.skin.ui.LetvLiveUIListener;
import com.lecloud.skin.ui.LiveUiController;
import com.lecloud.skin.ui.gesture.ScreenUtils;
import com.lecloud.skin.ui.impl.LetvLiveUICon;
import com.lecloud.skin.ui.view.VideoNoticeView;

/**
 * 类描述：移动直播器
 */
public class UIMobileLiveVideoView extends MobileLiveVideoView implements MeasureListener {

    /**
     * Surface now shown. It is set by setVideoView (including the panorama path of
     * prepareVideoSurface) and is cast to BaseSurfaceView or BasePanoSurfaceView where it is used.
     */
    private ISurfaceView surfaceView;

    protected LiveUiController liveUi;

    /**
     * True between the skin's seek start and seek end callbacks; player event 209 also clears it.
     */
    boolean isDragging = false;

    /**
     * Horizontal scroller around the drag surface. It stays null until a VideoDragSurfaceView is
     * set, and while null no measuring or recentering happens.
     */
    private HorizontalScrollView scrollView;

    /**
     * Video size from the last event 210 bundle; a width of zero makes onSurfaceMeasured do
     * nothing.
     */
    private int videoWidth, videoHeight;

    public UIMobileLiveVideoView(Context context, String uuid, boolean isLive) {
        super(context, uuid, isLive);
        initView(context);
    }

    private void initView(final Context context) {
        liveUi = new LetvLiveUICon(context);
        // Seeking stays off for live playback; the panorama path turns it off again after
        // resetLayout.
        liveUi.setSeekEnabled(false);

        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(liveUi.getView(), params);
        liveUi.setRePlayListener(new VideoNoticeView.ReplayListener() {
            @Override
            public Bundle getReportParams() {
                return ((IMediaDataPlayer) player).getReportParams();
            }

            @Override
            public void onReplay() {
                player.retry();
            }
        });
        liveUi.setLetvLiveUIListener(new LetvLiveUIListener() {
            @Override
            public void onSeekRequest(float time) {
                if (player != null) {
                    player.seekTo((long) time);
                }
            }

            @Override
            public void onSeekEnd() {
                isDragging = false;
            }

            @Override
            public void onSeekStart() {
                isDragging = true;
            }

            @Override
            public void onDisplayModeChanged(int value) {
            }

            @Override
            public void onVideoSizeSelected(int type) {
            }

            @Override
            public void onPlayToggle() {
                // Without a connection the toggle only shows a toast and leaves player and skin
                // state as they were.
                if (!NetworkUtils.hasConnect(context)) {
                    Toast.makeText(context, "没有网络,不能播放..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The skin's play state is flipped before the branch, based on the state the
                // player had before the toggle.
                liveUi.setPlayState(!player.isPlaying());
                // Pausing tears the player down fully (stop, reset, release); resuming goes
                // through retry.
                if (player.isPlaying()) {
                    releaseAudioFocus();
                    mVideoPlaying = false;
                    player.stop();
                    player.reset();
                    player.release();
                    liveUi.setPlaying(false);
                } else {
                    player.retry();
                    liveUi.setPlaying(true);
                }
            }

            @Override
            public int getPanoMaxAngle(int value) {
                // Both pano queries return a fixed fallback value when mPanoEvent is null.
                return mPanoEvent != null ? mPanoEvent.setStereoMode(value) : 101;
            }

            @Override
            public int getPanoDisplayMode(int value) {
                return mPanoEvent != null ? mPanoEvent.setProjectionMode(value) : 2;
            }

            @Override
            public void onPanelHidden() {
            }

            @Override
            public void onOrientationRequest(int orientation) {
                // Orientation requests are applied only when the context is an Activity; otherwise
                // they are dropped.
                if (context instanceof Activity) {
                    ((Activity) context).setRequestedOrientation(orientation);
                }
            }
        });
        liveUi.setVrDisplayMode(false);
    }


    /**
     * Measured width of the scroll view, and the video width scaled to the scroll view's height,
     * from the last onSurfaceMeasured. Event 208 reuses them to recenter.
     */
    private int scrollWidth, scaledWidth;

    /**
     * Sizes recorded only in landscape. The portrait width takes the landscape height and the
     * portrait height is 9/16 of it. They are restored in onConfigurationChanged while VR is
     * active.
     */
    private int initPortraitSize, initPortraitHeight, initLandSize, initLandHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldh) {
        super.onSizeChanged(w, h, oldW, oldh);
        // 横屏时记录尺寸，竖屏宽度取横屏时的高度
        if (ScreenUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a 1920x1080 landscape size gives portrait 1080 by 1080*9/16 = 607 (integer
            // division), and landscape 1920 by 1080.
            initPortraitSize = h;
            initPortraitHeight = h * 9 / 16;
            initLandSize = w;
            initLandHeight = h;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // With VR active, the view is resized to the sizes recorded in onSizeChanged and super is
        // not called. Fields never recorded in landscape are still zero.
        final boolean vrActive = liveUi != null && liveUi.isVrActive();
        if (vrActive) {
            if (ScreenUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                getLayoutParams().width = initPortraitSize;
                getLayoutParams().height = initPortraitHeight;
            } else {
                getLayoutParams().width = initLandSize;
                getLayoutParams().height = initLandHeight;
            }
        } else {
            // Outside VR, the skin applies the orientation, panorama VR display and pano controls
            // are turned off, and then the base class handles the change.
            if (ScreenUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                liveUi.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, this);
            } else {
                liveUi.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this);
            }
            if (isPanorama) {
                liveUi.setVrDisplayMode(false);
                liveUi.setPanoControlEnabled(false);
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        // Base handling and the skin's own event handling run before the code-specific steps
        // below.
        super.notifyPlayerEvent(event, bundle);
        liveUi.onPlayerEvent(event, bundle);
        // For any event, if the skin reports playback stopped, its play state is forced to not
        // playing.
        if (liveUi.isPlayStopped()) {
            liveUi.setPlayState(false);
        }
        switch (event) {
            case 205:
                bundle.getInt("status_code");
                liveUi.hideLoading();
                break;
            case 206:
                // Status 500004 sets mVideoPlaying and shows the hidden panel if a connection
                // exists. Statuses 500005 and 500006 both mark playing and hide loading.
                switch (bundle.getInt("status_code")) {
                    case 500004:
                        if (NetworkUtils.hasConnect(context)) {
                            if (!liveUi.isPanelShowing()) {
                                liveUi.showPanel();
                            }
                        }
                        mVideoPlaying = true;
                        break;
                    case 500005:
                        liveUi.setPlayState(true);
                        liveUi.hideLoading();
                        break;
                    case 500006:
                        liveUi.setPlayState(true);
                        liveUi.hideLoading();

                        break;
                }
                break;
            case 202:
                liveUi.setPlayState(false);
                mVideoPlaying = false;
                break;
            case 208:
                if (NetworkUtils.hasConnect(context)) {
                    if (!liveUi.isPanelShowing()) {
                        liveUi.showPanel();
                    }
                }
                // Recenters the wide picture using the widths from the last onSurfaceMeasured; for
                // example, 1280 scaled inside 1080 scrolls to 100.
                if (scrollView != null) {
                    scrollView.scrollTo((scaledWidth - scrollWidth) / 2, 0);
                }
                break;
            case 209:
                isDragging = false;
                break;
            case 210:
                // Stores the new video size and works out the surface layout at once, without
                // waiting for the next measure pass.
                videoWidth = bundle.getInt("width");
                videoHeight = bundle.getInt("height");
                onSurfaceMeasured();
                break;
            default:
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onSurfaceMeasured() {
        // Does nothing until the scroll view exists and a nonzero video width has arrived.
        if (scrollView != null && videoWidth != 0) {
            scrollWidth = scrollView.getMeasuredWidth();
            // Scales the video to the scroll view's height while keeping its aspect ratio; for
            // example, height 720 with a 1920x1080 video gives 720*1920/1080 = 1280.
            scaledWidth = scrollView.getMeasuredHeight() * videoWidth / videoHeight;

            // A picture narrower than the scroller is centered horizontally. A wider one keeps
            // default gravity and the scroller moves to its middle, for example (1280-1080)/2 =
            // 100.
            if (scaledWidth < scrollWidth) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                ((BaseSurfaceView) surfaceView).setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                ((BaseSurfaceView) surfaceView).setLayoutParams(layoutParams);
                scrollView.scrollTo((scaledWidth - scrollWidth) / 2, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void prepareVideoSurface() {
        // Panorama needs both the flag and a pano handler; otherwise the draggable surface is
        // used.
        if (isPanorama && mPanoEvent != null) {
            surfaceView = mPanoEvent.createSurfaceView();
            mPanoEvent.registerPlayerCallbacks();
            setVideoView(surfaceView);
            mPanoEvent.enableVrMode();
            liveUi.resetLayout();
            liveUi.setSeekEnabled(false);
            liveUi.setPanorama(true);
            ((LetvLiveUICon) liveUi).setOnTouchListener(new OnTouchListener() {

                // Each touch on the skin goes to the pano surface and is consumed, so the skin
                // does not handle it itself.
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ((BasePanoSurfaceView) surfaceView).dispatchTouch(view, event);
                    return true;
                }
            });
        } else {
            setVideoView(new VideoDragSurfaceView(context));
        }
    }

    @Override
    public void setDataSource(String mUuidString) {
        // The first-play orientation is applied before the base class loads the source.
        applyInitialOrientation();
        super.setDataSource(mUuidString);
    }

    private void applyInitialOrientation() {
        if (isFirstPlay) {
            // Landscape is used only when the skin requested it; any other requested orientation
            // ends up as portrait.
            if (liveUi.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                liveUi.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this);
            } else {
                liveUi.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, this);
            }
            isFirstPlay = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        liveUi.setPlaying(true);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void setVideoView(ISurfaceView surfaceView) {
        // Stored before the branch so onSurfaceMeasured and the pano touch listener see the new
        // surface.
        this.surfaceView = surfaceView;

        if (surfaceView instanceof VideoDragSurfaceView) {
            // Replacing the surface first stops and releases the player and detaches the old
            // surface callback, then empties the container.
            stopAndRelease();
            removeSurfaceCallback();
            videoContiner.removeAllViews();
            surfaceView.getHolder().addCallback(surfaceCallback);

            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // WRAP_CONTENT width lets the surface grow wider than the scroller so it can be
            // dragged sideways.
            FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            scrollView = new HorizontalScrollView(context);
            scrollView.addView((View) surfaceView, surfaceParams);
            videoContiner.addView(scrollView, params);
            ((VideoDragSurfaceView) surfaceView).setListener(this);
        } else {
            super.setVideoView(surfaceView);
        }

        if (surfaceView instanceof VideoDragSurfaceView) {
            // 当画面可拖动的时候，其控制栏要特殊处理
            ((View) surfaceView).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    liveUi.performClick();
                }
            });
        } else {
            // Any other surface turns video dragging off in the skin and resets its layout.
            liveUi.setVideoDrag(false);
            liveUi.resetLayout();
        }
    }

    public ISurfaceView getSurfaceView() {
        return surfaceView;
    }

    public int getCacheDuration() {
        // Returns 0 while no player exists.
        return player != null ? player.getCachedDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is handed to the player only while a network connection exists; otherwise
        // the display stays unset.
        if (NetworkUtils.hasConnect(context)) {
            player.setDisplay(surface);
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        liveUi.performClick();
    }

    @Override
    public void onNotSupport(int mode) {
        Toast.makeText(context, "not support current mode " + mode, Toast.LENGTH_LONG).show();
    }
}
