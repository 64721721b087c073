/*
 * Plays a live stream full screen. The intent's "live_id" goes to the view and its "location" is
 * the address played, and the activity hands its resume, pause and destroy to the view so playback
 * follows its life.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;

import com.lecloud.skin.mobile.UIMobileLiveVideoView;

import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 观看直播：在乐视云直播播放器里播放直播列表项的流地址(location)
 */
public class LivePlayActivity extends BaseActivity {

    private UIMobileLiveVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new UIMobileLiveVideoView(this, getIntent().getStringExtra("live_id"), true);
        setContentView(videoView);
        videoView.setDataSource(getIntent().getStringExtra("location"));
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before the activity's own destroy runs.
        videoView.onDestroy();
        super.onDestroy();
    }
}
