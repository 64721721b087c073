/*
 * Shows a course PDF stored in the app's private files directory, downloading it first when
 * needed, and tracks how long the user reads it. setData checks the intent extras and hands the
 * URL to showPDF. showPDF either opens a cached copy or goes through networkDownload and
 * downloadPdf, and openPdf then sets up the PDFView. While a document is open, LearnTimerTask adds
 * one second to learnTime each second and shows it in the toolbar; the timer is stopped and
 * restarted around pause, resume and each load. On back, the current page is saved to preferences,
 * and saveCoursewareLearning posts the position and learning time and then closes the screen,
 * waiting for the time request when one is sent.
 */
package org.cyvotra.lms.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.widgets.pdfscrollHandle.scrollHandle;

/**
 * 查看课件-PDF格式
 */
public class ShowPdfActivity extends BaseActivity {

    private final String TAG = "ShowPdfActivity";
    PDFView pdfView;
    private String course_code, cw_id;
    /**
     * Seconds counted by LearnTimerTask since the last load completed; it keeps adding across
     * pause and resume and is sent as learn_time.
     */
    private long learnTime = 0;
    private Toolbar toolbar;
    private Button tv_time_task;
    private Timer timer;
    private LearnTimerTask mTimerTask;
    private RelativeLayout tv_toolbar;
    private TextView text_page_number;
    private File pdfFile;
    private String url = "", filename = "";
    /**
     * Set true by loadComplete and false on a load error; it gates the timer restart in onResume
     * and any upload in saveCoursewareLearning.
     */
    private boolean isopen = false;// 是否已经打开PDF
    /**
     * Zero-based page index, restored from preferences under the trimmed URL and updated on every
     * page change.
     */
    private int pageNumber = 0;// 记录当前播放页数

    /**
     * Formats learnTime as minutes and seconds; initTimer sets it to UTC so that, e.g., 75 seconds
     * (75000 ms) prints 01:15 with no zone offset. The pattern has no hour field, so 3675 seconds
     * also prints 01:15.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    private long startTime;
    /**
     * Completion percentage as a string from the intent; exactly "100" marks a finished
     * courseware.
     */
    private String progress = "0";
    /**
     * When true no timer is ever created and the toolbar shows a finished label instead of a
     * clock.
     */
    private boolean isProgress = false;// 是否需要计时，针对完成的课件不需要计时。
    private EditText etEmail;


    /**
     * 初始化TimerTask
     */
    public void initTimer() {
        // Each call builds a fresh Timer and task, so callers run destroyTimer first to avoid two
        // tasks both incrementing learnTime.
        if (!isProgress) {// 不是完成的课件进行计时
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            mTimerTask = new LearnTimerTask();
            timer = new Timer();
            timer.schedule(mTimerTask, 1000, 1000);// 1s后启动任务，每1s执行一次
        }
    }

    /**
     * 停止timer
     */
    public void destroyTimer() {
        if (!isProgress) {// 不是完成的课件进行计时
            // Timers are only cancelled once course_code is set, which setData does before any
            // load can start the timer.
            if (!TextUtils.isEmpty(course_code)) {
                if (timer != null) {
                    // Cancelling both the Timer and the task and nulling them lets the next
                    // initTimer start clean.
                    timer.cancel();
                    timer = null;
                }
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever the window regains focus, e.g. after a dialog closes, so the sticky
        // immersive full-screen mode returns on KITKAT and later.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_pdf);
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // When the check fails, setData runs only from onRequestPermissionsResult after a grant
        // for REQUEST_STORAGE.
        if (CommonUtils.checkStoragePermission(mContext)) {
            setData();
        }
    }

    public void setData() {
        Intent intent = getIntent();
        // All four extras must be non-empty, and filename plus .pdf must resolve inside
        // getFilesDir; e.g. a filename of ../x points outside and is rejected, so the screen is
        // left at once.
        if (TextUtils.isEmpty(intent.getStringExtra("url")) || TextUtils.isEmpty(intent.getStringExtra("filename")) || TextUtils.isEmpty(intent.getStringExtra("course_code")) || TextUtils.isEmpty(intent.getStringExtra("cw_id"))
                || !isInFilesDir(new File(getFilesDir(), intent.getStringExtra("filename") + ".pdf"))) {
            dismiss();
            ToastUtils.showToast(mContext, "获取参数失败!");
            onBackPressed();
            return;
        } else {
            showLoadDialogNoCancelable();
            url = intent.getStringExtra("url");
            filename = intent.getStringExtra("filename");
            course_code = intent.getStringExtra("course_code");
            cw_id = intent.getStringExtra("cw_id");
            // A missing progress extra becomes "0", so later equals calls on progress never see
            // null.
            progress = getIntent().getStringExtra("progress");
            if (TextUtils.isEmpty(progress)) {
                progress = "0";
            }
            LogUtils.debugWithTag("---++++++++++-", url + filename + course_code + cw_id);
        }
        ToolbarUtils.initToolbar(mContext, toolbar, filename);
        tv_time_task = ToolbarUtils.setRightButtonText(toolbar, "00:00");
        tv_time_task.setBackgroundResource(R.color.white);
        tv_time_task.setTextColor(ContextCompat.getColor(mContext, R.color.colorSubtitle));
        // Only exactly "100" counts as completed; any other value keeps timing on.
        if (!TextUtils.isEmpty(progress)) {
            if (progress.equals("100")) {
                isProgress = true;
                tv_time_task.setText("已完成");
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_toolbar = (RelativeLayout) findViewById(R.id.tv_toolbar);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        text_page_number = (TextView) findViewById(R.id.text_page_number);
        pdfFile = new File(getFilesDir().getAbsolutePath() + File.separator + filename + ".pdf");

        // url serves as the source path and filename as the cache name under getFilesDir.
        showPDF(url, filename);
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, against the files
     * directory plus a separator, so a sibling directory such as files2 does not match by prefix.
     * Any IOException counts as outside.
     */
    private boolean isInFilesDir(File file) {
        try {
            String base = getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 直接打开当path不为uri
     *
     * @param path Uri or file path as String
     */
    public void showPDF(String path, String name) {
        try {
            // For an http or https URL this File is never checked; it only matters in the
            // local-path branch.
            File NewFile = new File(path);
            pdfFile = new File(getFilesDir().getAbsolutePath() + File.separator + name + ".pdf");
            if (path.startsWith("http://") || path.startsWith("https://")) {// 网络文件
                // A zero-length file counts as absent, so an empty cached copy is fetched again.
                if (pdfFile.exists() && pdfFile.length() > 0) {// 内存中存在此文件，则打开
                    openPdf(pdfFile);
                } else {// 内存中不存在此文件，需要重新下载
                    networkDownload(path);
                }
            } else {// 本地文件路径
                // A local path is opened directly, then the cached copy in the files directory is
                // tried, and only then a download.
                if (NewFile.exists()) {// 本地文件存在则直接打开
                    openPdf(NewFile);
                } else if (pdfFile.exists()) {// 文件不存在则判断下载文件是否存在
                    openPdf(pdfFile);
                } else {// 下载文件不存在，则重新下载
                    networkDownload(path);
                }
            }

        } catch (Exception e) {
            // Any exception while checking files falls back to a download of the same path.
            e.printStackTrace();
            networkDownload(path);
        }
    }

    /**
     * 判断网络打开方式
     */
    private void networkDownload(final String path) {
        // The loading dialog is closed first; with no connection at all only a toast is shown and
        // the screen stays open without a document.
        dismiss();
        // Wi-Fi downloads at once; other connections need the user's consent in a dialog, where
        // the exit button leaves through onBackPressed.
        if (NetworkHelper.isWifiConnected(mContext)) {
            downloadPdf(path, filename);
        } else if (!NetworkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "无任何网络连接", Toast.LENGTH_SHORT).show();
        } else {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("您正在使用移动网络(2G/3G/4G)，继续观看会产生流量费用，是否继续？");
            builder.setTitle("提示");

            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadPdf(path, filename);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            builder.show();
        }
    }

    /**
     * 下载Pdf
     */
    private void downloadPdf(final String path, final String name) {
        LogUtils.debugWithTag("下载地址", String.valueOf(path));
        try {
            // OkGo writes the body into getFilesDir as name plus .pdf, the same path showPDF
            // checks for a cached copy, and tags the request with this activity.
            GetRequest request = OkGo.get(path);
            request.tag(this)
                    .execute(new FileCallback(getFilesDir().getAbsolutePath(), name + ".pdf") {
                        @Override
                        public void onSuccess(Response<File> response) {
                            dismiss();
                            // response.body() is the saved file, so openPdf loads it straight
                            // away.
                            openPdf(response.body());
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                            try {
                                LogUtils.debugWithTag("showPDF", String.valueOf(progress.currentSize + "---------------" + progress.totalSize));
                                // Percent is currentSize * 100 / totalSize in whole numbers, e.g.
                                // 512000 of 2048000 bytes gives 25%. A zero totalSize throws
                                // ArithmeticException, which the catch absorbs so the dialog text
                                // is just not updated.
                                showLoadDialogNoCancelable("PDF打开中..." + String.valueOf(progress.currentSize * 100 / progress.totalSize) + "%");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response response) {
                            super.onError(response);
                            ToastUtils.showToast(mContext, "文件打开失败...");
                            // Failure offers a retry through loadError rather than closing the
                            // screen.
                            loadError();
                        }
                    });
        } catch (Exception e) {
            // A failure while building the request leaves the screen through onBackPressed.
            ToastUtils.showToast(mContext, "打开文件失败！");
            onBackPressed();
            e.printStackTrace();
        }
    }

    private void showView() {
        // Visibility is checked first so repeated calls do not replay the slide-in animation.
        if (tv_toolbar.getVisibility() != View.VISIBLE) {
            tv_toolbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.open_top_to_bottom));
            tv_toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void hideView() {
        // Same guard as showView, with the exit animation.
        if (tv_toolbar.getVisibility() != View.GONE) {
            tv_toolbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.exit_bottom_to_topt));
            tv_toolbar.setVisibility(View.GONE);
        }
    }

    private void openPdf(File file) {
        try {
            LogUtils.debugWithTag("已下载文件地址", file.getAbsolutePath());
            // A missing file triggers a download using the url and filename fields, not the passed
            // file.
            if (!file.exists()) {
                downloadPdf(url, filename);
            } else {
                // Only a non-negative stored value replaces pageNumber; the key is the trimmed URL
                // that onBackPressed writes.
                if (PrefsHelper.getInstance(mContext).getInt(url.trim()) >= 0) {
                    pageNumber = PrefsHelper.getInstance(mContext).getInt(url.trim());
                }
                LogUtils.debugWithTag("ShowPdfActivity", "上次观看进度" + pageNumber);

                // Each load installs fresh listeners; defaultPage opens at the restored zero-based
                // index and pages scroll vertically.
                pdfView.fromFile(file)
                        .defaultPage(pageNumber)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .enableAnnotationRendering(true)
                        .scrollHandle(new scrollHandle(mContext) {
                            @Override
                            public void show() {
                                super.show();
                                // The page counter text follows the scroll handle, shown and
                                // hidden with it.
                                text_page_number.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void hide() {
                                super.hide();
                                text_page_number.setVisibility(View.GONE);
                            }
                        })
                        .onPageScroll(new OnPageScrollListener() {
                            @Override
                            public void onPageScrolled(int page, float positionOffset) {
                                LogUtils.error("--------" + page + "-----------" + positionOffset);
                            }
                        })
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, final int pageCount) {
                                LogUtils.debugWithTag("pdfView", "onPageChanged" + (page + 1) + "-----------" + pageCount);
                                // pageNumber tracks the zero-based page that onBackPressed stores
                                // and the jump dialog prefills.
                                pageNumber = page;
                                // The label is one-based, e.g. index 2 of 10 pages gives "3 / 10".
                                final SpannableString string = new SpannableString((page + 1) + " / " + pageCount);
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.WHITE);//设置文字颜色
                                        ds.setUnderlineText(true);//设置下划线
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        etEmail = new EditText(mContext);
                                        etEmail.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(10, 2, 10, 2);
                                        etEmail.setLayoutParams(params);
                                        etEmail.setTextSize(20);
                                        // Prefills the one-based current page.
                                        etEmail.setText(pageNumber + 1 + "");
                                        DialogUtils.showViewDialog(mContext, etEmail, "跳转页面（输入页面数值）\n(1 - " + pageCount + ")", "确定", "取消", new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onPositiveClick(DialogInterface dialog, int which) {
                                                // 未输入页数时不跳转
                                                if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                                                    return;
                                                }
                                                // Input is one-based and jumpTo is zero-based, so 1
                                                // is subtracted; typing 3 jumps to page index 2. A
                                                // value above pageCount or below 1 is rejected with a toast.
                                                int inputPage;
                                                try {
                                                    inputPage = Integer.parseInt(etEmail.getText().toString().trim());
                                                } catch (NumberFormatException e) {
                                                    // A non-numeric or overflowing entry becomes
                                                    // Integer.MAX_VALUE, which exceeds any real page
                                                    // count and so is rejected below.
                                                    inputPage = Integer.MAX_VALUE;
                                                }
                                                if (inputPage > pageCount || inputPage < 1) {
                                                    ToastUtils.showToast(mContext, "页数超过最大值,请重新输入!");
                                                } else {
                                                    pdfView.jumpTo(inputPage - 1);
                                                }
                                            }
                                        });
                                    }
                                };
                                // The span runs from index 0 up to, not including, the slash, so
                                // in "3 / 10" only "3 " is clickable.
                                string.setSpan(clickableSpan, 0, string.toString().indexOf("/"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                text_page_number.setHighlightColor(0); //完全透明，不显示点击时候的黄色
                                text_page_number.setText(string);
                                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                                text_page_number.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        })
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                dismiss();
                                // The counter is reset to page 1 of nbPages on each load.
                                text_page_number.setText("1 / " + nbPages);
                                // The restore toast appears only on the first successful load and
                                // when the saved page is past the first.
                                if (!isopen && pageNumber > 0) {
                                    ToastUtils.showToast(mContext, "恢复观看进度 第" + (pageNumber + 1) + "页");
                                }
                                isopen = true;
                                // Each load restarts the clock from zero; destroyTimer runs first
                                // so a reload does not leave two tasks running.
                                learnTime = 0;
                                destroyTimer();
                                initTimer();
                            }
                        })
                        .onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int nbPages) {
                                // Fits the page width once pages are first rendered, keeping the
                                // restored page.
                                pdfView.fitToWidth(pageNumber);
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // Clearing isopen stops onResume restarting the timer and makes
                                // back skip all uploads.
                                isopen = false;
                                loadError();
                            }
                        }).load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载失败时提示是否重新下载
     */
    private void loadError() {
        // Confirm downloads url again under filename; cancel closes the loading dialog and leaves
        // the screen.
        DialogUtils.showConfirmDialog(mContext, "提示", "重新加载", "取消", "加载失败!当前文件不存在或PDF文件损坏，是否要重新加载 ?", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                downloadPdf(url, filename);
            }
        }, new DialogUtils.CancelListener() {
            @Override
            public void onCancel() {
                dismiss();
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Time only counts while the screen is in the foreground.
        destroyTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts timing only after a document has opened; learnTime is kept, so time keeps
        // accumulating across pauses.
        if (isopen) {
            destroyTimer();
            initTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // The zero-based page is stored under the trimmed URL that openPdf reads; closing is left
        // to saveCoursewareLearning, whose every branch ends in super.onBackPressed, in the
        // tracking branch only once the request's callback runs.
        PrefsHelper.getInstance(mContext).putInt(url.trim(), pageNumber);

        saveCoursewareLearning();
    }

    @Override
    public void onDestroy() {
        // Stops further timer ticks before the activity is destroyed.
        destroyTimer();
        super.onDestroy();
    }

    /*
     * 保存课件学习数据
     */
    public void saveCoursewareLearning() {
        // Nothing is sent unless a document loaded; the screen then closes at once.
        if (isopen) {
            /*
             * 用于从断开的地方继续播放，本地计算方便用户维护
             */
            if (!TextUtils.isEmpty(course_code) && pageNumber > 0) {
                // This local url shadows the field; the field still keys the saved page.
                String url = ApiEndpoints.saveCoursewareLearningLocationUrl();

                HttpParams params = new HttpParams();
                params.put("course_code", course_code);
                params.put(ApiEndpoints.buildCommonParams(mContext));
                params.put("cw_id", cw_id);
                // getTime() / 1000 turns the current time from milliseconds into whole seconds.
                params.put("start_time", String.valueOf(new Date().getTime() / 1000));
                params.put("attempt", "1");
                // location carries the zero-based page index.
                params.put("location", pageNumber);
                Log.i("同步保存课件播放位置", url + "当前课件播放位置(秒)" + pageNumber);
                NetworkHelper.getInstance().post(mContext, url, params, null);
            }// 课件位置

            /**
             * 完成时提交已经播放的总时间 用于计算进度 时间不大于5秒则不提交
             */
            if (!TextUtils.isEmpty(cw_id) && !TextUtils.isEmpty(course_code) && learnTime > 5 && String.valueOf(learnTime).length() < 6 && !progress.equals("100")) {
                // A non-cancelable loading dialog covers the wait, since the screen closes only in
                // the callbacks.
                showLoadDialogNoCancelable("正在同步学习时间");
                String url2 = ApiEndpoints.saveLearningTrackingDataUrl();

                HttpParams params2 = new HttpParams();
                params2.put("username", CommonUtils.getStringPreference(this, "username", ""));
                params2.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
                params2.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
                params2.put("course_code", course_code);
                params2.put("cw_id", cw_id);
                params2.put("start_time", String.valueOf(new Date().getTime() / 1000));
                params2.put("attempt", "1");
                params2.put("learn_time", learnTime);
                LogUtils.debugWithTag("同步学习记录", url2);
                NetworkHelper.getInstance().post(mContext, url2, params2, new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // On success other screens are told through the event bus to refresh
                        // progress before this one closes.
                        EventBusHelper.postEvent(ECode.UPDATA_COURSEWARE_PROGRESS, "刷新课件进度成功");
                        super.onSuccess(response);
                        // ShowPdfActivity.super reaches the base onBackPressed, skipping this
                        // class's override so the page save and uploads do not run again.
                        ShowPdfActivity.super.onBackPressed();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showToast(mContext, "同步学习时间失败!");
                        // A failed upload still closes the screen after a toast.
                        ShowPdfActivity.super.onBackPressed();
                    }
                });
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CommonUtils.REQUEST_STORAGE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setData();
                } else {
                    ToastUtils.showToast(mContext, "打开失败，请到系统设置打开文件读写权限");
                    // Without permission the screen finishes without saving anything.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // pdfView is null until setData runs, e.g. while permission is pending.
        if (pdfView != null)
            pdfView.fitToWidth(pageNumber);
    }

    /**
     * Timer fires on its own background thread; the work is posted to the UI thread so learnTime
     * and the button text are only changed there.
     */
    private class LearnTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    learnTime = learnTime + 1;
                    // learnTime is in seconds, so it is multiplied by 1000 for the formatter, e.g.
                    // 9 becomes 00:09.
                    tv_time_task.setText("" + formatter.format(learnTime * 1000));
                }
            });
        }
    }
}
