/*
 * Shows a web page, or raw HTML when type is "news", and counts the seconds spent on it so they
 * can be uploaded on exit. onCreate reads the intent extras, configures the WebView and queues the
 * load. The first time loading reaches 100, a one-second Timer starts, and LearnTimerTask
 * increments learnTime on the UI thread and shows it as mm:ss. onPause stops the timer and
 * onResume restarts it once the page has opened. Every back path ends in saveCoursewareLearning,
 * which may post learnTime and closes the screen only after that request returns. When progress is
 * "100", isProgress turns both timer methods into no-ops, so nothing is counted.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.DoubleTapDetector;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.widgets.mywebview.ProgressWebView;

public class MyHtmlViewer extends BaseActivity {
    private ProgressWebView mWebView;
    RelativeLayout titletop;
    private String htmlUrl; // 当前访问的地址
    private ImageView back_btn;//返回按钮
    private String cw_id; // 当前课件编号
    private String title = "关于";
    /**
     * With "news", htmlUrl holds HTML markup that is loaded directly. Any other value treats it as
     * an address.
     */
    private String type = "url";

    private String course_code;  // 当前课程编号
    private TextView right_text;
    long preTouchTime = 0;

    /** 网页是否已加载完成 */
    private boolean isopen = false;
    /**
     * "100" marks the courseware as already completed. onCreate replaces an empty value with "0",
     * so later equals calls always have a value.
     */
    private String progress = "0";
    /**
     * Set only in onCreate, so initTimer and destroyTimer are gated the same way for the whole
     * life of the screen.
     */
    private boolean isProgress = false;

    private DoubleTapDetector doubleClick;


    /*------------------- 统计学习时间相关 -------------------*/

    /** 学习时间(单位:秒) */
    private int learnTime;

    /** 当前页面计数器 */
    private LearnTimerTask mTimerTask;
    private Timer timer;
    private long startTime;
    /**
     * The time zone is set to UTC in onCreate, so learnTime*1000 formats as elapsed minutes and
     * seconds. For example, 75 shows "01:15", and 3600 wraps to "00:00".
     */
    private SimpleDateFormat formatter=new SimpleDateFormat("mm:ss");




    /*------------------- 统计学习时间相关end -------------------*/

    public void initTimer(){
        if (!isProgress) {

            mTimerTask = new LearnTimerTask();
            timer = new Timer();
            // The first tick comes after one second and then once every second.
            timer.schedule(mTimerTask, 1000, 1000);
        }
    }
    public void destroyTimer(){
        if (!isProgress) {

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_viewer);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));


        Intent intent =getIntent();
		/* 获取 网页地址 */
        if(!TextUtils.isEmpty(getIntent().getStringExtra("htmlUrl"))){

            htmlUrl = intent.getStringExtra("htmlUrl");
            LogUtils.debug("当前网页地址"+htmlUrl);

            if(!TextUtils.isEmpty(intent.getStringExtra("type"))){ type = intent.getStringExtra("type"); }
            course_code = intent.getStringExtra("course_code");
            cw_id = intent.getStringExtra("cw_id");
            title = intent.getStringExtra("title");
            progress = intent.getStringExtra("progress");
            if (TextUtils.isEmpty(progress))
                progress = "0";
        }

        // 初始化网页加载器
        mWebView = (ProgressWebView) findViewById(R.id.webview);
        titletop=(RelativeLayout)findViewById(R.id.titletop);

        ((TextView) findViewById(R.id.center_title)).setText(""+title);
        back_btn=(ImageView) findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();

            }
        });
        right_text=(TextView) findViewById(R.id.right_text);

        // A completed courseware shows "已完成" and never starts the study timer.
        if (!TextUtils.isEmpty(progress) && progress.equals("100")) {
            isProgress = true;
            right_text.setText("已完成");
        }

        findViewById(R.id.exit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        WebSettings settings = mWebView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能

        settings.setSupportZoom(true);

        // Mixed-content mode is set only from Lollipop on, since earlier releases lack this
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setBackgroundColor(0X00000000);
        // Every touch is fed to this detector from dispatchTouchEvent. A double tap toggles the
        // title bar.
        doubleClick=new DoubleTapDetector(new DoubleTapDetector.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                if (titletop.getVisibility()==View.VISIBLE){
                    titletop.setVisibility(View.GONE);
                }else {
                    titletop.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setProgressChangedListen(new ProgressWebView.ProgressChanged() {
            @Override
            public void ProgressChanged(WebView view, int newProgress) {
                // isopen latches, so only the first full load resets learnTime and starts
                // counting; later page loads inside the WebView keep the running total.
                // destroyTimer runs first so two timers never tick at once.
                if (!isopen && newProgress == 100) {
                    isopen = true;
                    learnTime = 0;
                    destroyTimer();

                    initTimer();
                }

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.debug("网页地址"+ url);
                // Non-news links are loaded into this same WebView. Returning false also leaves
                // the request to the WebView's own handling.
                if (!type.equals("news")) {
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

            }

        });
        try {
            // The load is posted to the view's queue, so it runs after onCreate has finished
            // setting up the page.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (type.equals("news")) {
                        mWebView.loadData(htmlUrl, "text/html; charset=UTF-8", "UTF-8");

                    } else {

                        mWebView.loadUrl(htmlUrl);
                    }
                }
            });
        }catch (Exception e){

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (doubleClick==null){
            return super.dispatchTouchEvent(ev);
        }else {
            // The event still goes on to normal dispatch, so taps reach the page as well.
            doubleClick.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Counting resumes only once the page has fully loaded at least once; the old timer is
        // cancelled first.
        if (isopen) {

            destroyTimer();

            initTimer();
        }
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        destroyTimer();
        mWebView.pauseTimers();


        // When the screen is closing, the page is blanked and the layout replaced, so the WebView
        // is out of the view tree before onDestroy destroys it.
        if(isFinishing()){
            mWebView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }

        mWebView.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // Back never closes the screen directly; saveCoursewareLearning decides when it closes.
        saveCoursewareLearning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        learnTime = 0;
        mWebView.destroy();
        destroyTimer();
    }

    public void saveCoursewareLearning(){
        if (isopen) {
            // An upload needs both ids, more than 5 seconds, under six digits (at most 99999) and
            // an unfinished courseware. For example, 4 seconds closes at once, while 120 seconds
            // uploads first. In every other case the screen closes without a request.
            if (!TextUtils.isEmpty(cw_id) && !TextUtils.isEmpty(course_code) && learnTime > 5 && String.valueOf(learnTime).length() < 6 && !progress.equals("100")) {
                // 同步学习时间
                showLoadDialogNoCancelable("正在同步学习时间");
                String url = ApiEndpoints.saveLearningTrackingDataUrl();
                HttpParams params = new HttpParams();
                params.put("username",CommonUtils.getStringPreference(this,"username",""));
                params.put("token", CommonUtils.getStringPreference(this,"sessionId",""));
                params.put("user_id",CommonUtils.getIntPreference(this,"userId",0));
                params.put("course_code", course_code);
                params.put("cw_id", cw_id);
                // start_time is the current Unix time in seconds at upload, not when viewing
                // began.
                params.put("start_time", String.valueOf(new Date().getTime() / 1000));
                params.put("attempt", "1");
                params.put("learn_time", learnTime);

                LogUtils.debugWithTag("同步学习记录",url);

                NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // 通知刷新课件进度
                        EventBusHelper.postEvent(ECode.UPDATA_COURSEWARE_PROGRESS,"刷新课件进度成功");
                        super.onSuccess(response);
                        // Calling the superclass directly skips this class's override, which would
                        // otherwise start another upload.
                        MyHtmlViewer.super.onBackPressed();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(mContext,"同步学习时间失败!");
                        // A failed upload still closes the screen after the toast.
                        MyHtmlViewer.super.onBackPressed();
                    }
                });
            } else
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }


    }

    /**
     * 返回上一级界面
     */
    private void goBack() {
        // The header back button steps back through web history first, and saves and leaves only
        // when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            onBackPressed();
        }
    }

    /**
     * 前进到下一个网页
     */
    private void goForward() {
        // Moves only when the WebView has a forward history entry.
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }


    /**
     * Timer runs its tasks on a background thread, so each tick is posted to the UI thread;
     * learnTime and right_text are only touched there.
     */
    private class LearnTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    learnTime += 1;
                    right_text.setText(""+formatter.format(learnTime*1000));
                }
            });
        }
    }


}
