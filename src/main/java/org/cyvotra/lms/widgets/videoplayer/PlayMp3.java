/*
 * An audio player that reuses the GSY standard player with its own layout. A layoutAutoHide flag,
 * on by default, controls whether the controls auto-hide and whether touches reach the base
 * player.
 */
package org.cyvotra.lms.widgets.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.cyvotra.lms.R;

public class PlayMp3  extends StandardGSYVideoPlayer{
    /**
     * When set to false, startDismissControlViewTimer starts no timer and onTouch returns false,
     * so the controls stay shown and touches are ignored.
     */
    public boolean layoutAutoHide = true;
    public PlayMp3(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PlayMp3(Context context) {
        super(context);
    }

    public PlayMp3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public int getLayoutId(){
        return R.layout.play_mp3_layout;
    }


    public void setlayoutAutoHide(boolean b) {
        layoutAutoHide = b;
    }

    @Override
    protected void startDismissControlViewTimer() {
        // Skipping the base call means no hide timer ever runs, so the controls stay on screen.
        if (layoutAutoHide) {
            super.startDismissControlViewTimer();
        }

    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When enabled, the callback receives the source URL before normal touch handling. When
        // disabled, the touch is left unconsumed.
        if (layoutAutoHide) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl);
            }
            return super.onTouch(v, event);
        }
        return false;
    }
}
