/*
 * Plays a courseware video full screen from a local file or a web URL, resumes from a saved
 * position, and counts seconds of active playback as learning time. onCreate reads the intent
 * extras and initView picks a route: an existing file goes straight to initData, and anything else
 * goes through checkNetwork, which may ask for confirmation on mobile data first. Player callbacks
 * start and stop a one-second Timer that increments learnTime, and pause and destroy cancel it.
 * Leaving through onBackPressed stores the position in preferences, then saveCoursewareLearning
 * posts position and learning time before the superclass back handler runs.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.widgets.videoplayer.FullScreenVideo;

public class VideoNewPlayerActivity extends BaseActivity {
    private final String TAG = VideoNewPlayerActivity.class.getSimpleName();
    FullScreenVideo videoPlayer;
    OrientationUtils orientationUtils;
    /**
     * Video source from the intent. Its trimmed form is also the preferences key for the resume
     * position, so writer and reader must trim identically.
     */
    private String path = "";
    private String cw_id = "";

    /**
     * Start position from the intent, handed to setSeekOnStart. saveCoursewareLearning later
     * overwrites it with the current playback position before posting it.
     */
    private long location = 0;
    /**
     * The value "100" marks the courseware as complete. initView then sets isProgress, and
     * saveCoursewareLearning skips the learning-time sync.
     */
    private String progress = "0";
    /**
     * When true, initTimer and destroyTimer both do nothing, so no learning time is counted for
     * completed courseware.
     */
    private boolean isProgress = false;
    private String title = "";
    private String course_code;
    private LinearLayout layout_bottom;
    private TextView tv_time_task, net_speed;

    private long learnTime = 0; // 当前学习时间 单位：秒
    private Timer timer;
    /**
     * Set on the first onPrepared. Until then the fullscreen button does not rotate, and neither
     * server post in saveCoursewareLearning is sent.
     */
    private boolean istime = false;
    private LearnTimeTask mTimerTask;
    /**
     * Formats elapsed learning time. Minutes wrap after 59: 3725 s gives 3725000 ms, which is 62
     * min 5 s and shows as "02:05".
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    private int mSeekOnStart;
    public final static int REFRESH_PROGRESS = 2;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On API 19 and above the immersive flags are re-applied on every focus gain, keeping the
        // system bars hidden while the player has focus.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // UTC keeps formatting of an elapsed duration from being shifted by the device's zone
        // offset.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Without a path there is nothing to play, so this shows a toast and leaves, and the
        // return stops initView from running.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
            path = getIntent().getStringExtra("path");
            LogUtils.errorWithTag("视频路径：", path + "");

            course_code = getIntent().getStringExtra("course_code");
            cw_id = getIntent().getStringExtra("cw_id");
            // Defaults to 0, meaning no intent position. initData then seeks only if preferences
            // hold a saved position.
            location = getIntent().getIntExtra("location", 0); // 从上一次离开时的播放位置开始播放

            title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "" : getIntent().getStringExtra("title");
            if (TextUtils.isEmpty(progress))
                progress = "0";
        } else {
            ToastUtils.showToast(mContext, "获取视频地址失败!");
            onBackPressed();
            return;
        }

        initView();
    }

    public void initView() {
        try {
            videoPlayer = (FullScreenVideo) findViewById(R.id.video_player);

            tv_time_task = (TextView) videoPlayer.findViewById(R.id.tv_time_task);
            // A completed courseware shows a finished label in place of the timer and disables
            // counting.
            if (!TextUtils.isEmpty(progress) && progress.equals("100")) {
                isProgress = true;
                tv_time_task.setText("已完成");
            }

            // An existing local file plays without any network checks. Any other path is treated
            // as remote and validated in checkNetwork.
            File file = new File(path);
            if (file.exists()) {
                initData();
            } else {
                checkNetwork(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "打开失败!");
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoPlayer != null) {
                // Pausing the video and cancelling the timer keeps time spent in the background
                // out of learnTime.
                videoPlayer.onVideoPause();
            }

            destroyTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
            // The timer is cancelled before it is recreated, so resuming never stacks a second
            // Timer. It restarts only if the player reports the playing state.
            destroyTimer();

            // 2 = 正在播放
            if (videoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING)
                initTimer();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // learnTime is reset here. Any sync must already have happened in onBackPressed.
        learnTime = 0;
        destroyTimer();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        if (videoPlayer != null) {
            videoPlayer.removeAllViews();
        }
    }


    public void destroyTimer() {
        // Timers are cancelled only while the courseware is unfinished, the only case in which they start.
        if (!isProgress) {
            if (timer != null) {
                timer.cancel();
                // The reference is dropped because a cancelled java.util.Timer cannot schedule new
                // tasks. initTimer always builds a fresh one.
                timer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the right-side settings panel is open, Back only closes it and the screen stays.
        if (videoPlayer != null && videoPlayer.right_set.getVisibility() == View.VISIBLE) {
            videoPlayer.dissSetWin(videoPlayer.right_set);
        } else {
            try {
                if (videoPlayer != null) {
                    // Stores the position in milliseconds under the trimmed path. initData reads
                    // this key first, so it overrides the intent's location on the next open.
                    PrefsHelper.getInstance(mContext).putInt(path.trim(), videoPlayer.getCurrentPositionWhenPlaying());
                    LogUtils.error("播放进度" + PrefsHelper.getInstance(mContext).getInt(path.trim()));

                    // Clearing the callback stops player events during teardown from restarting
                    // the timer or showing toasts.
                    videoPlayer.setVideoAllCallBack(null);
                    videoPlayer.removeAllViews();
                }

                // Each outcome of saveCoursewareLearning ends in the superclass back handler, so
                // this override never calls it directly. Exceptions from it are swallowed here.
                saveCoursewareLearning();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer's own thread. The work is posted to the UI thread so that learnTime and
     * the label change only on the main thread.
     */
    private class LearnTimeTask extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    learnTime++;
                    tv_time_task.setText(formatter.format(learnTime * 1000L) + "");
                }
            });
        }
    }

    public void initTimer() {
        // The first tick comes after 1 s, then one every second. Callers run destroyTimer first,
        // because a second call would overwrite the references while the old Timer kept running.
        if (!isProgress) {
            mTimerTask = new LearnTimeTask();
            timer = new Timer();
            timer.schedule(mTimerTask, 1000, 1000);
        }
    }

    private void checkNetwork(Context context) {
        // With no connection at all the screen is left at once.
        if (!NetworkHelper.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(context, "网络未连接.......");
            onBackPressed();
        } else {
            // The whole path must match Patterns.WEB_URL; a partial match fails and the screen is
            // left with a toast.
            if (Patterns.WEB_URL.matcher(path).matches()) {
                // 监听网络是否为WIFI连接
                // 判断WiFi是否连接状态
                if (!NetworkHelper.isWifiConnected(mContext)) { // 在移动网络环境下播放视频，消耗流量？是否继续
                    // On mobile data, confirming starts playback through initData and cancelling
                    // leaves the screen.
                    DialogUtils.showConfirmDialog(mContext, "提示!", "继续", "取消", "您正在使用移动网络(2G/3G/4G)，继续观看会产生流量费用，是否继续？",
                            new DialogUtils.ConfirmListener() {

                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    initData();
                                }
                            }, new DialogUtils.CancelListener() {

                                @Override
                                public void onCancel() {
                                    onBackPressed();
                                }
                            });
                } else { // Wi-Fi网络
                    initData();
                }
            } else {
                ToastUtils.showToast(mContext, "服务器连接失败，或视频地址不正确!");
                onBackPressed();
            }
        }
    }

    public void initData() {
        // A nonzero saved position wins over the intent's value. For example, saved 90000 with
        // location 30000 seeks to 90000.
        mSeekOnStart = PrefsHelper.getInstance(mContext).getInt(path.trim());
        if (mSeekOnStart != 0) {
            videoPlayer.setSeekOnStart(mSeekOnStart);
        } else {
            if (location != 0)
                videoPlayer.setSeekOnStart(location); // 设置从第几毫秒开始播放视频
        }

        layout_bottom = (LinearLayout) videoPlayer.findViewById(R.id.layout_bottom);
        net_speed = (TextView) videoPlayer.findViewById(R.id.net_speed);
        GSYVideoManager.instance().setTimeOut(20 * 1000, true);
        GSYVideoManager.instance().setLogLevel(8);
        // The trimmed path is the one that gets played, the same string used as the preferences
        // key.
        videoPlayer.setUp(path.trim(), false, title);

        //增加tittle
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回按键功能
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Automatic rotation is off. Landscape comes only from the fullscreen button.
        orientationUtils.setEnable(false);
        videoPlayer.setRotateWithSystem(false);
        // 设置触摸显示控制ui的消失时间
        videoPlayer.setDismissControlTime(3000);
        //不要根据视频宽高自动横竖屏设置
        videoPlayer.setRotateViewAuto(false);
        //锁屏触摸功能
        videoPlayer.setNeedLockFull(true);
        // The view starts in fullscreen mode without a separate fullscreen transition.
        videoPlayer.setIfCurrentIsFullscreen(true);
        videoPlayer.setHideKey(false);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            // Rotation on this button is allowed only after the video has been prepared once
            // (istime).
            @Override
            public void onClick(View v) {
                //直接横屏
                if (istime)
                    orientationUtils.resolveByClick();

            }
        });

        //锁屏事件
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the controls also stops the orientation helper from following system
                // rotation.
                orientationUtils.setRotateWithSystem(!lock);
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These callbacks drive the learning timer: prepare and resume start it, while stop and
        // completion cancel it.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String s, Object... objects) {
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "加载成功");
                // On the first prepare the code shows a resume toast if an intent position was
                // given, marks the video as prepared and resets learnTime. Later prepares only
                // restart the timer.
                if (!istime) {
                    if (location != 0)
                        ToastUtils.showToast(mContext, "已恢复上次播放进度....");
                    istime = true;
                    learnTime = 0;
                    destroyTimer();
                    initTimer();
                } else {
                    destroyTimer();
                    initTimer();
                }

                // Every destroyTimer and initTimer pair cancels before it creates, so the repeated
                // pairs still leave exactly one running timer, or none when isProgress is set.
                destroyTimer();
                initTimer();

                // After a prepare the time label follows the visibility of the bottom bar.
                showTimeTask();
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了开始按键播放");
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了错误状态下的开始按键");
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                try {
                    // Stopping playback cancels counting but keeps learnTime for the sync on exit.
                    destroyTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.debugWithTag("播放状态---", "点击了播放状态下的开始按键" + "----" + objects[1] + "-----" + videoPlayer.isIfCurrentIsFullscreen());
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了全屏播放状态下的开始按键");
                try {
                    destroyTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                // Resuming from pause restarts counting from the current learnTime; no reset
                // happens here.
                destroyTimer();
                initTimer();
                LogUtils.debugWithTag("播放状态---", "点击了暂停状态下的开始按键" + "---" + objects[1] + "-----" + videoPlayer.isIfCurrentIsFullscreen());
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                destroyTimer();
                initTimer();
                LogUtils.debugWithTag("播放状态---", "点击了全屏暂停状态下的开始按键");
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了空白弹出seekbar");
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了全屏的seekbar");
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // On completion counting stops and the thumbnail is cleared. The accumulated
                // learnTime is kept for the sync on exit.
                try {
                    ToastUtils.showToast(mContext, "播放完成,可点击播放按钮重新播放！");
                    videoPlayer.clearThumbImageView();
                    destroyTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.debugWithTag("播放状态---", "播放完了");
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "进去全屏");
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "退出全屏");
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "进入小窗口");
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "退出小窗口");
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "触摸调整声音");
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "触摸调整进度");
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
                Log.d("播放状态---", "触摸调整亮度");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "播放错误");
                ToastUtils.showToast(mContext, "播放错误,服务器连接失败，或视频地址不正确!");
                // Finishes through ActivityStack rather than onBackPressed, so neither the
                // position nor the learning time is saved.
                ActivityStack.getInstance().finishActivity((Activity) mContext);
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了空白区域开始播放");
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了播放中的空白区域");
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                // A tap on the blank area in fullscreen can toggle the controls, so the time label
                // is synced to the bottom bar again.
                showTimeTask();
                LogUtils.debugWithTag("播放状态---", "点击了全屏播放中的空白区域");
            }
        });

        // Only http or https sources get the speed readout. Other paths are labelled as local.
        if (path.startsWith("http:") || path.startsWith("https:")) {
            videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    // Speed text appears only while the bottom bar is visible and the speed is
                    // nonzero. Otherwise the label reads OK.
                    if (layout_bottom.getVisibility() == View.VISIBLE && videoPlayer.getNetSpeed() != 0 &&
                            net_speed != null)
                        net_speed.setText(videoPlayer.getNetSpeedText() + "");
                    else
                        net_speed.setText("OK");
                }
            });
        } else {
            if (net_speed != null)
                net_speed.setText("本地");
        }

        // Starts playback only after every option and listener above is set, so the seek position
        // and callbacks apply to this start.
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);

        switch (msg.getFlag()) {
            // This event carries a Bitmap that becomes the player's thumbnail. A wrong payload
            // type fails the cast and is caught.
            case ECode.VIDEO_IMG_SUCCESS:
                try {
                    imageView = new ImageView(VideoNewPlayerActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap((Bitmap) msg.getData());
                    videoPlayer.setThumbImageView(imageView);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null) {
            // The settings button appears only in landscape. Portrait and undefined orientations
            // hide it.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoPlayer.isShowSetBtn(true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoPlayer.isShowSetBtn(false);
            } else {
                videoPlayer.isShowSetBtn(false);
            }
        }
    }

    /**
     * 显示学习时间任务
     */

    private void showTimeTask() {
        // The learning-time label is shown only for courseware that has a course code, and it is
        // hidden together with the bottom bar.
        if (!TextUtils.isEmpty(course_code)) {
            if (layout_bottom.getVisibility() == View.VISIBLE) {
                tv_time_task.setVisibility(View.VISIBLE);
            } else {
                tv_time_task.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Thumbnail view created from the image event and handed to the player.
     */
    ImageView imageView;

    private void saveCoursewareLearning() throws Exception {
        // Reads the position before any other step, so the value posted below is the one at exit.
        location = videoPlayer.getCurrentPositionWhenPlaying();
        // The playback position is posted only after the video has been prepared at least once
        // (`istime`) and a course code is set. No callback is passed, so the reply is ignored.
        if (istime && !TextUtils.isEmpty(course_code)) {
            String url = ApiEndpoints.saveCoursewareLearningLocationUrl();
            HttpParams params = new HttpParams();
            params.put("course_code", course_code);
            params.put(ApiEndpoints.buildCommonParams(mContext));
            params.put("cw_id", cw_id);
            // Start time is in whole seconds since the epoch. For example, 12345 ms becomes "12".
            params.put("start_time", String.valueOf(new Date().getTime() / 1000));
            params.put("attempt", "1");
            // 记录当前的课件播放位置
            params.put("location", location);
            Log.i("同步保存课件播放位置", url + "当前课件播放位置(秒)" + location);
            NetworkHelper.getInstance().post(mContext, url, params, null);
        }

        Log.i("同步课件学习数据", "当前学习时间---" + learnTime);
        // Sync requires more than 5 s of learning and fewer than six digits, so the limit is 99999
        // s. For example, 5 is skipped and 100000 has six digits and is skipped. Completed
        // courseware is never synced.
        if (!TextUtils.isEmpty(course_code) && !TextUtils.isEmpty(cw_id) &&
                learnTime > 5 && istime && String.valueOf(learnTime).length() < 6 && !progress.equals("100")) {

            // A non-cancelable dialog holds the screen until one of the callbacks below runs.
            showLoadDialogNoCancelable("正在同步学习时间");
            String url = ApiEndpoints.saveLearningTrackingDataUrl();
            HttpParams params = new HttpParams();
            params.put("course_code", course_code);
            params.put(ApiEndpoints.buildCommonParams(mContext));
            params.put("cw_id", cw_id);
            params.put("start_time", String.valueOf(new Date().getTime() / 1000));
            params.put("attempt", "1");
            params.put("learn_time", learnTime);
            NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // On success the code broadcasts a progress refresh and resets learnTime
                    // before leaving through the superclass back handler.
                    EventBusHelper.postEvent(ECode.UPDATA_COURSEWARE_PROGRESS, "刷新课件进度成功");
                    learnTime = 0;
                    super.onSuccess(response);
                    VideoNewPlayerActivity.super.onBackPressed();
                }

                @Override
                public void onError(Response<String> response) {
                    // On failure the user sees a toast and the screen still closes, so the unsent
                    // learnTime is lost.
                    super.onError(response);
                    ToastUtils.showToast(mContext, "同步学习时间失败!");
                    VideoNewPlayerActivity.super.onBackPressed();
                }
            });
        } else {
            // With nothing to sync, the screen is left immediately.
            VideoNewPlayerActivity.super.onBackPressed();
        }
    }
}
