/*
 * Downloads one courseware file per intent with OkDownload and mirrors its progress into a
 * status-bar notification, the local courseware table and EventBus events. Each intent looks up
 * the courseware record by id and rejects paths that do not start with "http". It then reuses the
 * existing task for that URL or creates and saves a new one, and registers a fresh listener either
 * way. The listener updates the database, the notification and the bus as the download advances.
 * Stopping is cooperative: a STOP_INTENTSERVICE event only sets isStopService, and the next
 * progress callback pauses the task. Finishing, failing, or a courseware-deleted event unregisters
 * from the bus and calls stopSelf.
 */
package org.cyvotra.lms.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.dao.CoursewareInfoManager;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NotificationHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.http.EmptyDownloadListener;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MineDownloadMainActivity;

/**
 * Function:使用OkDownload下载
 */
public class DownloadManagerService extends IntentService {
    /**
     * Directory created before each download is set up; the folder OkDownload actually writes to
     * is read from OkDownload itself.
     */
    public String fliePath = FileUtils.DOWNLOAD_DIR;
    /**
     * Overwritten by every handled intent, so after a second intent it names the latest courseware
     * rather than the one an earlier listener serves.
     */
    private String cw_id; // 课件id
    private boolean is_restart; // 是否重新开始
    private NotificationManager mNotifyMgr;
    /**
     * Starts as the current time cut to an int, but becomes the id saved in a task's extra3 when
     * that task already exists.
     */
    private int notificationId;
    private NotificationCompat.Builder builder;// 长时间栏通知
    private DownloadTask task;// 下载任务
    private CoursewareInfoBean infoBean;
    private String status = "...";
    /**
     * Written on the main thread by the EventBus handler and read in progress callbacks. Nothing
     * shown sets it back to false.
     */
    private boolean isStopService = false;
    private EmptyDownloadListener listener;
    protected Context mContext;
    public DownloadManagerService() {
        // The name passed to IntentService is used for its worker thread.
        super("DownloadManagerService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set before any intent is handled, because the listener callbacks and
        // the database helper use it.
        mContext = this;
        // Registers this instance for STOP_INTENTSERVICE and DELETE_COURSEWARE_SUCCESSFUL events;
        // stopService is the place that unregisters it.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread. Any exception here, such as a null infoBean when no
     * record matches cw_id, ends in the same "download address error" toast.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            cw_id = intent.getStringExtra("cw_id");
            // Defaults to true, so an intent without this extra makes an existing task restart
            // instead of continuing.
            is_restart = intent.getBooleanExtra("is_restart", true);
            infoBean = CoursewareInfoManager.getInstance(mContext).queryById(cw_id);
            LogUtils.debugWithTag("课件下载信息", "路径：" + infoBean.path + "   标题：" + infoBean.title);
            // An empty path, or one not starting with "http", stops the service before any
            // notification or task is created.
            if (TextUtils.isEmpty(infoBean.path)) {
                ToastUtils.showToast(this, "下载地址错误!");
                stopService();
                return;
            } else {
                if(!infoBean.path.startsWith("http") && !infoBean.path.startsWith("https")){
                    ToastUtils.showToast(this, "下载地址错误!");
                    stopService();
                    return;
                }
            }
            mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The cast keeps only the low 32 bits of the millisecond clock, which is enough to
            // give each new download its own notification.
            notificationId = (int) System.currentTimeMillis();
            FileUtils.createDir(fliePath);// 创建文件夹
            LogUtils.debug(String.format("下载路径: %s", OkDownload.getInstance().getFolder()));
            // Tasks are keyed by download URL, so a second intent for the same courseware finds
            // the task the first one saved.
            task = OkDownload.getInstance().getTask(infoBean.path);
            // Reusing the id saved at creation makes a resumed download update its old
            // notification instead of adding another one.
            if (task != null && task.progress.extra3 !=null)
                notificationId = (int) task.progress.extra3;
            // Must run after the notification id is settled, because the listener copies infoBean,
            // notificationId and cw_id at this moment. Both branches below register it.
            registerLlistener();
            if (task == null) {
                // extra1 carries cw_id, which onStart posts; extra3 keeps the notification id for
                // later getTask lookups. save() stores the task so those lookups can find it.
                GetRequest<File> request = OkGo.get(infoBean.path);
                // 任务不存在时新建下载任务并开始下载
                OkDownload.request(infoBean.path, request)
                        .fileName(infoBean.title)
                        .extra1((Serializable)cw_id)
                        .extra2((Serializable)infoBean.courseimg)
                        .extra3(notificationId)
                        .save()
                        .register(listener).start();
            } else {
                // restart() is used when is_restart is true; otherwise start() continues the task
                // from its saved progress.
                if (is_restart){
                    task.register(listener).restart();
                }else
                    task.register(listener).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "下载地址错误!");
        }
    }

    /**
     * 注册监听
     *
     * @throws Exception
     */
    private void registerLlistener() throws Exception {
        // Builds the listener, tagged with the URL that stopDownload later unregisters. Its own
        // final copies keep each listener tied to the intent that created it even after the
        // service fields change. Each listener also gets its own lazily created notification
        // builder.
        listener = new EmptyDownloadListener(infoBean.path) {
            private final CoursewareInfoBean infoBean = DownloadManagerService.this.infoBean;
            private final int notificationId = DownloadManagerService.this.notificationId;
            private final String cw_id = DownloadManagerService.this.cw_id;
            private NotificationCompat.Builder builder;

            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);
                // The same bean is written back at every stage (start, progress, finish, error),
                // so downloadstate always holds the latest state.
                infoBean.downloadstate = LOADING;
                CoursewareInfoManager.getInstance(mContext).insert(infoBean);
                // progress.extra1 is the cw_id stored when the task was created.
                EventBusHelper.postEvent(ECode.COURSE_DOWNLOAD_START, progress.extra1);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                try {
                    LogUtils.debug("下载进行时回调----"+progress.status);
                    // The status stored here and compared in the switch uses this service's
                    // NONE..FINISH constants. Their values need to match the codes OkDownload puts
                    // in progress.status.
                    infoBean.downloadstate = progress.status;
                    CoursewareInfoManager.getInstance(mContext).insert(infoBean);
                    // Once a stop is requested, every later progress callback pauses and
                    // unregisters instead of updating the notification.
                    if (isStopService) {
                        stopDownload();
                    } else {
                        // The notification is built on the first callback whose status is not
                        // ERROR and then reused for this listener.
                        if (builder == null) {
                            if (progress.status != ERROR) {
                                builder = NotificationHelper.showProgressNotification(notificationId, getBaseContext(),
                                        infoBean.title, "下载中......");
                                // 设置通知不能被取消
                                builder.setAutoCancel(false);
                                // 点击通知打开下载管理界面
                                Intent resultIntent = new Intent(mContext,
                                        MineDownloadMainActivity.class);
                                // MAIN/LAUNCHER together with NEW_TASK lets the notification open
                                // the download screen from a non-activity context. NEW_TASK is
                                // needed when starting from a service.
                                resultIntent.setAction(Intent.ACTION_MAIN);
                                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                // Request code 0 with FLAG_UPDATE_CURRENT means every download
                                // notification shares one PendingIntent, updated in place.
                                PendingIntent resultPendingIntent = PendingIntent
                                        .getActivity(mContext, 0, resultIntent,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(resultPendingIntent);
                            }
                        }
                        status = "......";
                        // Unknown status codes keep the plain "......" prefix set just above.
                        switch (progress.status) {
                            case DownloadManagerService.NONE:
                                status = "已停止......";
                                break;
                            case DownloadManagerService.WAITING:
                                status = "等待中......";
                                break;
                            case DownloadManagerService.LOADING:
                                status = "下载中......";
                                break;
                            case DownloadManagerService.PAUSE:
                                status = "下载暂停......";
                                break;
                            case DownloadManagerService.ERROR:
                                status = "下载错误......";
                                break;
                            case DownloadManagerService.FINISH:
                                status = "下载完成......";
                                break;
                            default:
                                break;
                        }
                        // For example, LOADING with 1.2 MB of 10 MB shows "下载中......1.2 MB  / 10
                        // MB".
                        builder.setContentText(status +
                                Formatter.formatFileSize(mContext,
                                        progress.currentSize) +
                                "  / " + Formatter.formatFileSize(mContext,
                                progress.totalSize)
                        );
                        // setProgress takes ints, so the bar is driven by the fraction as a
                        // percentage, which stays in range for any file size.
                        builder.setProgress(100, (int) (progress.fraction * 100), false);
                        // Posting with the same id replaces the previous notification, so the
                        // progress bar moves in place.
                        mNotifyMgr.notify(notificationId, builder.build());// 更新进度
                        // The whole Progress object is posted so screens can show size and
                        // fraction themselves.
                        EventBusHelper.postEvent(ECode.COURSE_DOWNLOAD_LOADING, progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                super.onFinish(file, progress);
                // 下载完成最后一次回调
                if (builder != null) {
                    builder.setContentText("下载成功");
                    builder.setProgress(0, 0, false);
                    mNotifyMgr.notify(notificationId, builder.build());// 更新进度
                    mNotifyMgr.cancel(notificationId);
                }
                ToastUtils.showToast(getApplicationContext(),
                        infoBean.title + "下载完成,请到离线缓存查看!");
                // 下载的文件存储路径
                infoBean.fliepath = file.getAbsolutePath();
                infoBean.fileSize = file.length();
                infoBean.downloadstate = FINISH;
                CoursewareInfoManager.getInstance(mContext).insert(infoBean);
                // Posts infoBean.id, while the error path posts cw_id.
                EventBusHelper.postEvent(ECode.COURSE_DOWNLOAD_STATUS_SUCCESSFUL, infoBean.id);
                LogUtils.errorWithTag("下载成功地址", "地址" + file.getAbsolutePath());
                stopService();
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                LogUtils.debugWithTag("下载失败错误信息", progress.exception +"");
                ToastUtils.showToast(mContext, "下载失败!");
                infoBean.downloadstate = ERROR;
                CoursewareInfoManager.getInstance(mContext).insert(infoBean);
                // The service-level mNotifyMgr is used here, so a failure also clears a
                // notification built by this listener.
                mNotifyMgr.cancel(notificationId);
                EventBusHelper.postEvent(ECode.DOWNLOAD_ERROR, cw_id);
                stopService();
            }
        };
    }

    /**
     * 停止Service
     */
    private void stopService() {
        // Unregisters from EventBus, clears this download's notification, and calls stopSelf()
        // without a start id, which asks the whole service to stop.
        try {
            EventBusHelper.unregister(this);
            if (mNotifyMgr != null)
                mNotifyMgr.cancel(notificationId);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止下载
     */
    private void stopDownload() {
        // Pauses only a task that is waiting or loading, then detaches the listener by its URL
        // tag. Any failure, such as no task being found for the path, is only printed.
        try {
            if (mNotifyMgr != null)
                mNotifyMgr.cancel(notificationId);
            if (task != null) {
                if (task.progress.status == Progress.WAITING
                        || task.progress.status == Progress.LOADING) {
                    task.pause();
                }
            }
            OkDownload.getInstance().getTask(infoBean.path).unRegister(infoBean.path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread while downloads progress elsewhere; a stop request only raises a
     * flag that the progress callback acts on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThead(EventMsg msg) {
        switch (msg.getFlag()) {
            case ECode.STOP_INTENTSERVICE:
                // 停止当前下载课件
                if (cw_id.equals(String.valueOf(msg.getData()))) {
                    try {
                        if (!TextUtils.isEmpty(cw_id)){
                            isStopService = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A deletion event stops the service whichever courseware was deleted.
            case ECode.DELETE_COURSEWARE_SUCCESSFUL:
                if (mNotifyMgr!=null)
                    mNotifyMgr.cancel(notificationId);
                stopService();
                break;
            default:
                break;
        }
    }
    // Progress Status
    public static final int NONE = 0x0;
    /**
     * WAITING through FINISH follow NONE as 1 to 5; these numbers are what downloadstate stores.
     */
    public static final int WAITING = 0x1;
    public static final int LOADING = 0x2;
    public static final int PAUSE = 0x3;
    public static final int ERROR = 0x4;
    public static final int FINISH = 0x5;

}
