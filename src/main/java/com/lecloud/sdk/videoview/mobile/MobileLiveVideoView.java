/*
 * A live-stream video view that can also record and push a stream, and that switches to a panorama
 * surface when isPanorama is set. initPlayer creates a MobileLivePlayer and a PanoController that
 * reports back to this view as its PanoListener. Buffer settings from the setters are only stored
 * in fields and are handed to the player when player event 200 arrives. Pause, resume and destroy
 * reach the panorama controller only in panorama mode, and always after the base class has handled
 * them.
 */
package com.lecloud.sdk.videoview.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.pano.control.PanoController;
import com.lecloud.sdk.player.IMobileLivePlayer;
import com.lecloud.sdk.player.live.MobileLivePlayer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.letv.pano.PanoListener;

public class MobileLiveVideoView extends BaseMediaDataVideoView implements
        IMobileLiveVideoView, PanoListener {
    /**
     * Defaults used when event 200 arrives. A setter called after that event changes nothing until
     * the next one.
     */
    private int mWaterMarkHight = 500;
    private int mWaterMarkLow = 100;
    private int mCachePreSize = 200;
    private int mMaxDelayTime = 1000;
    private int mCacheMaxSize = 10 * 1000;
    protected PanoController mPanoEvent;

    public MobileLiveVideoView(Context context, String skinName) {
        super(context);
        setCustomId(skinName);
    }

    public MobileLiveVideoView(Context context, String skinName,
                               boolean ignoreWater) {
        super(context, ignoreWater);
        setCustomId(skinName);
    }

    @Override
    protected void prepareVideoSurface() {
        // Order matters here: registerPlayerCallbacks and enableVrMode both need the view that
        // createSurfaceView has just built. Every touch on this view is forwarded to the panorama
        // surface and consumed.
        if (isPanorama && mPanoEvent != null) {
            surfaceView = mPanoEvent.createSurfaceView();
            mPanoEvent.registerPlayerCallbacks();
            setVideoView(surfaceView);
            mPanoEvent.enableVrMode();
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ((BasePanoSurfaceView) surfaceView).dispatchTouch(view, motionEvent);
                    return true;
                }
            });
        } else {
            super.prepareVideoSurface();
        }
    }

    @Override
    protected void initPlayer() {
        player = new MobileLivePlayer(context, streamer);
        // The controller keeps this view as its listener and the player it serves, so it must be
        // built after the player.
        mPanoEvent = new PanoController(context, this, player);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        // Event 200 is the point where the stored watermark, pre-size and delay values are applied
        // to the player.
        if (event == 200) {
            // 设置直播水位线
            player.setCacheWatermark(mWaterMarkHight, mWaterMarkLow);
            // 设置预加载缓存大小
            player.setCachePreSize(mCachePreSize);
            // 设置最大延迟时间
            player.setMaxDelayTime(mMaxDelayTime);
        }
    }

    @Override
    public void setCacheWatermark(int hight, int low) {
        mWaterMarkHight = hight;
        mWaterMarkLow = low;
    }

    @Override
    public void setCachePreSize(int presize) {
        this.mCachePreSize = presize;
    }

    @Override
    public void setCacheMaxSize(int maxSize) {
        this.mCacheMaxSize = maxSize;
    }

    @Override
    public void setMaxDelayTime(int delaytime) {
        this.mMaxDelayTime = delaytime;
    }

    @Override
    public int startStreamer(String rtmpUrl, String tempPath) {
        // Returns -1 when no player exists. Otherwise it returns the player's own result.
        if (player != null) {
            return ((IMobileLivePlayer) player).startRecordStreamer(rtmpUrl,
                    tempPath);
        }
        return -1;
    }

    @Override
    public int stopStreamer() {
        if (player != null) {
            return ((IMobileLivePlayer) player).stopRecordStreamer();
        }
        return -1;
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setDisplay(surface);
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {

    }

    public void onNotSupport(int i) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPanorama && mPanoEvent != null) {
            mPanoEvent.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPanorama && mPanoEvent != null) {
            mPanoEvent.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isPanorama && mPanoEvent != null) {
            mPanoEvent.release();
        }
    }
}
