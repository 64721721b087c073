/*
 * Plays an audio course file from a local path or a URL passed in the launching Intent, and counts
 * learning seconds with a one-second Timer shown in the player's bottom bar. setView reads the
 * extras, then initView plays an existing local file directly or goes through checkNetwork, which
 * can ask for mobile-data confirmation, before initData configures the PlayMp3 player and its
 * callbacks and starts playback. Player callbacks restart the timer on prepare and resume and stop
 * it on stop, pause and completion. learnTime keeps accumulating across restarts until destroy. On
 * back, the position is stored locally under the trimmed path and saveCoursewareLearning reports
 * learning time and position to the server.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.widgets.videoplayer.PlayMp3;

public class Mp3PlayerActivity extends BaseActivity {

    PlayMp3 videoPlayer;
    private String path = "";
    private String cw_id = "";
    private String course_code;
    /**
     * Resume position from the Intent, used as a seek fallback in initData; saveCoursewareLearning
     * overwrites it with the current player position before uploading it.
     */
    private int location = 0;
    /**
     * Defaults to "0" when the extra is empty; a value of "100" suppresses the learning-time
     * upload in saveCoursewareLearning.
     */
    private String progress = "0";
    private LinearLayout layout_bottom;
    private Timer timer;
    private LearnTimeTask mTimerTask;
    private String title = "";
    private TextView net_speed;
    private TextView tv_time_task;
    /**
     * Seconds counted by LearnTimeTask. destroyTimer(false) leaves it untouched, so the count
     * continues across pause and resume. It is cleared by destroyTimer(true) when course_code is
     * set, or after a successful learning-time upload.
     */
    private long learnTime = 0;
    /**
     * Set by the first onPrepared callback and never cleared; both server uploads require it, so
     * nothing is sent if playback never got prepared.
     */
    private boolean istime = false;
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");


    /**
     * 起始播放位置
     */
    private int mSeekOnStart = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_player);
        // UTC keeps the formatter from adding a local offset when learnTime * 1000 is formatted as
        // a duration. For example, 75 seconds gives 75000 ms and the text "01:15". Because the
        // pattern has only minutes and seconds, 3600 seconds shows as "00:00".
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        setView();
    }

    private void setView() {
        if (TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
            ToastUtils.showToast(mContext, "获取播放地址失败!");
            finish();
        } else {
            path = getIntent().getStringExtra("path");
            course_code = getIntent().getStringExtra("course_code");
            cw_id = getIntent().getStringExtra("cw_id");
            location = getIntent().getIntExtra("location", 0);
            title = getIntent().getStringExtra("title");
            // getStringExtra is called twice here; an absent or empty extra becomes "0".
            progress = TextUtils.isEmpty(getIntent().getStringExtra("progress")) ? "0" : getIntent().getStringExtra("progress");
            LogUtils.debugWithTag("播放mp3地址", "" + path);
        }
        initView();
    }

    public void initView() {
        try {
            videoPlayer = (PlayMp3) findViewById(R.id.video_player);
            tv_time_task = (TextView) videoPlayer.findViewById(R.id.tv_time_task);
            // An existing local file plays at once, with no connectivity or URL checks.
            if (new File(path).exists()) {//先加载缓存
                initData();
            } else {//再加载网络数据
                checkNetwork(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "打开失败!");
            onBackPressed();
        }
    }

    /**
     * Builds a new Timer and task on each call. Callers run destroyTimer(false) first so that only
     * one task increments learnTime at a time; without that, seconds would be counted twice.
     */
    public void initTimer() {
        mTimerTask = new LearnTimeTask();
        timer = new Timer();
        //每间隔1秒执行一次
        timer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * 检测网络
     *
     * @param context
     */
    private void checkNetwork(Context context) {
        if (!NetworkHelper.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(context, "网络未连接.......");
            onBackPressed();
        } else {
            // 检查当前播放url是否是网络url
            if (Patterns.WEB_URL.matcher(path).matches()) {
                // 如果当前正在使用移动网络
                if (!NetworkHelper.isWifiConnected(mContext)) {
                    DialogUtils.showConfirmDialog(mContext, "提示!", "继续", "取消", "您正在使用移动网络(2G/3G/4G)，继续播放会产生流量费用，是否继续？",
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

                } else {
                    initData();
                }
            } else {
                ToastUtils.showToast(mContext, "服务器连接失败，或视频地址不正确!");

                onBackPressed();
            }
        }
    }

    public void initData() {
        /*设置播放位置*/
        mSeekOnStart = PrefsHelper.getInstance(mContext).getInt(path.trim());
        if (mSeekOnStart != 0) {
            videoPlayer.setSeekOnStart(mSeekOnStart);
        } else {
            if (location != 0) {
                videoPlayer.setSeekOnStart(location);
            }
        }
        layout_bottom = (LinearLayout) videoPlayer.findViewById(R.id.layout_bottom);
        net_speed = (TextView) videoPlayer.findViewById(R.id.net_speed);
        GSYVideoManager.instance().setTimeOut(20000, true);
        //底部横条不自动隐藏
        videoPlayer.setlayoutAutoHide(false);
        GSYVideoManager.instance().setLogLevel(View.GONE);
        //设置播放路径
        videoPlayer.setUp(path.trim(), false, title);
        //显示标题
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        ImageView back = videoPlayer.getBackButton();
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.exit_img);
        videoPlayer.setHideKey(false);
        //隐藏全屏按钮
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //增加视屏回调
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

                LogUtils.debugWithTag("播放状态---", "加载成功");

                //显示恢复上次播放进度
                if (!istime) {
                    if (location != 0) {
                        ToastUtils.showToast(mContext, "已恢复上次播放进度....");
                    }
                    istime = true;
                }
                // Destroy-then-init guarantees a single running task when the player prepares
                // again, for example after replaying a completed file.
                destroyTimer(false);//销毁计时器
                initTimer();//初始化计时器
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
                    destroyTimer(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reads objects[1] for the log message, so this relies on the player passing at
                // least two extra arguments.
                LogUtils.debugWithTag("播放状态---", "点击了播放状态下的开始按键----" + objects[1] + "-----" + videoPlayer.isIfCurrentIsFullscreen());
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                LogUtils.debugWithTag("播放状态---", "点击了全屏播放状态下的开始按键");
                try {
                    destroyTimer(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                // Restarting here resumes counting from the current learnTime, because
                // destroyTimer(false) leaves the total in place.
                destroyTimer(false);
                initTimer();
                LogUtils.debugWithTag("播放状态---", "点击了暂停状态下的开始按键---" + objects[1] + "-----" + videoPlayer.isIfCurrentIsFullscreen());
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                destroyTimer(false);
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
                try {
                    ToastUtils.showToast(mContext, "播放完成,可点击播放按钮重新播放！");
                    videoPlayer.clearThumbImageView();
                    // Stops counting but keeps learnTime, so the completed session can still be
                    // uploaded when the user goes back.
                    destroyTimer(false);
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
                // Closes through ActivityStack rather than onBackPressed, so this path does not
                // run the local position save or the server sync.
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
                // Besides onPrepared, this is the only callback that refreshes the timer label's
                // visibility.
                showTimeTask();
                LogUtils.debugWithTag("播放状态---", "点击了全屏播放中的空白区域");
            }
        });

        // The speed label updates only for http/https paths; local files get a fixed label
        // instead.
        if (path.startsWith("http:") ||path.startsWith("https:")) {
            videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    // Shows the measured speed only while the bottom bar is visible and the speed
                    // is nonzero; otherwise it shows "OK".
                    if (layout_bottom.getVisibility() == View.VISIBLE && videoPlayer.getNetSpeed() != 0 && net_speed != null) {
                        net_speed.setText(videoPlayer.getNetSpeedText() + "");
                    } else {
                        net_speed.setText("OK");
                    }
                }
            });
        } else {
            if (net_speed != null) {
                net_speed.setText("本地");
            }
        }
        // Starts playback; onPrepared later starts the learning timer.
        videoPlayer.startPlayLogic();
    }

    /**
     * 销毁计时器
     */
    public void destroyTimer(boolean cleanhistory) {
        if (!TextUtils.isEmpty(course_code)) {
            if (cleanhistory) {
                learnTime = 0;
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Adds one second to learnTime per tick and renders it as mm:ss in tv_time_task.
     */
    private class LearnTimeTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Incrementing on the main thread keeps learnTime on the same thread that
                    // reads it in onBackPressed and in the upload callbacks.
                    learnTime++;
                    tv_time_task.setText(formatter.format(learnTime * 1000) + "");
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
            }
            // Pausing stops counting, so time in the background is not added to learnTime.
            destroyTimer(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
            destroyTimer(false);
            //正在播放
            if (videoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                initTimer();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        try {
            if (videoPlayer != null) {
                //保存播放进度
                PrefsHelper.getInstance(mContext).putInt(path.trim(), videoPlayer.getCurrentPositionWhenPlaying());
                LogUtils.error("播放进度" + PrefsHelper.getInstance(mContext).getInt(path.trim()));
                // Detaches the callbacks before the views are removed and the upload runs, so
                // player events no longer touch the timer or fields.
                videoPlayer.setVideoAllCallBack(null);
                videoPlayer.removeAllViews();
            }
            //保存课件学习数据
            saveCoursewareLearning();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁计时器并清零学习用时
        destroyTimer(true);
        if (videoPlayer != null) {
            videoPlayer.removeAllViews();
        }
    }

    /**
     * 显示隐藏定时器
     */
    private void showTimeTask() {
        // Applies only to course playback and makes the timer label follow the bottom bar's
        // visibility.
        if (!TextUtils.isEmpty(course_code)) {
            if (layout_bottom.getVisibility() == View.VISIBLE) {
                tv_time_task.setVisibility(View.VISIBLE);
            } else {
                tv_time_task.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 保存课件进度
     */
    private void saveCoursewareLearning() throws Exception {

        // Uses the player's position at exit, replacing the value that came from the Intent.
        location = videoPlayer.getCurrentPositionWhenPlaying();
        Log.i("同步课件学习数据", "当前学习时间---" + learnTime);

        //学习时间同步
        if (!TextUtils.isEmpty(course_code) && !TextUtils.isEmpty(cw_id) && learnTime > 5 && istime && String.valueOf(learnTime).length() < 6 && !progress.equals("100")) {
            String url = ApiEndpoints.saveLearningTrackingDataUrl();

            HttpParams params = new HttpParams();
            params.put("course_code", course_code);
            params.put(ApiEndpoints.buildCommonParams(mContext));
            params.put("cw_id", cw_id);
            // Current time in Unix seconds.
            params.put("start_time", String.valueOf(new Date().getTime() / 1000));
            params.put("attempt", "1");
            params.put("learn_time", learnTime);

            NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    super.onSuccess(response);
                    EventBusHelper.postEvent(ECode.UPDATA_COURSEWARE_PROGRESS, "刷新课件进度成功");
                    // Zeroing after success prevents the same seconds being sent again on a later
                    // upload in this session.
                    learnTime = 0;
                }
            });
        }

        //播放位置同步
        if (istime && !TextUtils.isEmpty(course_code)) {
            String url = ApiEndpoints.saveCoursewareLearningLocationUrl();

            HttpParams params = new HttpParams();
            params.put("course_code", course_code);
            params.put(ApiEndpoints.buildCommonParams(mContext));
            params.put("cw_id", cw_id);
            params.put("start_time", String.valueOf(new Date().getTime() / 1000));
            params.put("attempt", "1");
            params.put("location", location);

            Log.i("同步保存课件播放位置", url + "当前课件播放位置(秒)" + location);


            // No callback is passed, so the result of this request is not handled here.
            NetworkHelper.getInstance().post(mContext, url, params, null);

        }
    }

}
