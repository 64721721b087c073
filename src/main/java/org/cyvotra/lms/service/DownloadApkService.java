/*
 * Downloads an APK in the background and passes it to the system installer. onHandleIntent reads
 * the "url" and "fileName" extras, makes sure the target directory exists and starts an
 * asynchronous OkGo GET. The FileCallback built by setCall writes the file, keeps a progress
 * notification up to date and posts progress and result events. On success, downloadOk opens the
 * file with an ACTION_VIEW intent. The service subscribes to its own result events, and on either
 * result it cancels the notification and the tagged request, then unregisters.
 */
package org.cyvotra.lms.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NotificationHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.eventbus.EventMsg;

public class DownloadApkService extends IntentService {
    /**
     * Directory under external storage, with a trailing slash; the saved file is fileName plus
     * ".apk" inside it.
     */
    public String fliePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VisionLMS/download/";
    public File files;
    FileCallback fileCallback;

    /**
     * Set again for each intent from the current time cut down to int; every notify and cancel
     * call uses this slot.
     */
    private int notificationId;
    private String fileUrl;
    public String fileName;
    /**
     * Progress notification builder; it stays null until the first downloadProgress callback
     * creates it.
     */
    private NotificationCompat.Builder builder;
    NotificationManager mNotifyMgr;
    private Context mContext;

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registered here; unregistered after a result event and again in onDestroy.
        EventBusHelper.register(this);  //订阅
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            this.mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationId = (int) System.currentTimeMillis();
            fileUrl = intent.getStringExtra("url");
            fileName = intent.getStringExtra("fileName");
            LogUtils.debugWithTag("下载链接----------------", fileUrl);

            // An empty or missing url ends the intent with a toast and sends no request; fileName
            // is not checked, so a missing one gives a file named "null.apk".
            if (TextUtils.isEmpty(fileUrl)) {
                ToastUtils.showToast(this, "下载地址错误!");
            } else {
                FileUtils.createDir(fliePath);
                LogUtils.debugWithTag("APP更新下载目录", "" + fliePath.toString());

                DownloadApk();
            }
        }
    }

    //下载APK
    public void DownloadApk() {
        // The callback must exist before execute below, which hands this.fileCallback to OkGo.
        setCall();

        // Each download gets its own client: read and write timeouts of 3 * 60 * 1000 = 180000 ms
        // (three minutes), and a 20000 ms connect timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);

        OkGo.getInstance();
        GetRequest<File> request = OkGo.get(fileUrl);//链接
        // Tagging the request with the service instance lets onEventMainThread cancel exactly this
        // request through cancelTag.
        request.tag(this);//下载任务唯一标示，可以根据tag取消 任务
        request.client(builder.build());
        request.execute(this.fileCallback);//执行
    }

    private void setCall() {

        this.fileCallback = new FileCallback(DownloadApkService.this.fliePath.toString().trim(), DownloadApkService.this.fileName + ".apk") {
            @Override
            public void onSuccess(Response<File> response) {
                try {
                    LogUtils.errorWithTag("下载", "下载成功");
                    // The service's own subscriber reacts to this code by cancelling the
                    // notification and the request, then unregistering.
                    EventBusHelper.postEvent(ECode.APK_DOWNLOAD_OK, "下载成功");
                    //下载完成调用 安装APK
                    File file = response.body();

                    // The installer starts before the notification is updated, so if a
                    // notification call below throws, the catch absorbs it and installation still
                    // goes ahead.
                    downloadOk(file);
                    DownloadApkService.this.builder.setContentText("下载成功");
                    DownloadApkService.this.builder.setProgress(0, 0, false);
                    // The final text is posted and the notification is removed right after, so
                    // nothing is left in the shade once the installer opens.
                    DownloadApkService.this.mNotifyMgr.notify(DownloadApkService.this.notificationId, DownloadApkService.this.builder.build());
                    DownloadApkService.this.mNotifyMgr.cancel(DownloadApkService.this.notificationId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                try {
                    super.downloadProgress(progress);
                    //更新进度
                    if (builder == null) {
                        // Created on the first progress report, with fileName as its title.
                        builder = NotificationHelper.showProgressNotification(notificationId, mContext, fileName, "下载中......");
                    }
                    builder.setContentText("下载中......" + Formatter.formatFileSize(mContext, progress.currentSize) + " / " + Formatter.formatFileSize(mContext, progress.totalSize));
                    // Sizes are cast to int for setProgress; for example, 3145728 of 10485760
                    // bytes draws the bar at 30%.
                    builder.setProgress((int) progress.totalSize, (int) progress.currentSize, false);
                    mNotifyMgr.notify(notificationId, builder.build());

                    //通知更新UI
                    Bundle bundle = new Bundle();
                    // UI subscribers to UPDATE_PROGRESS_VALUE read these two keys, which hold the
                    // values after CommonUtils.bytesToKb.
                    bundle.putLong("currentSize", CommonUtils.bytesToKb((int) progress.currentSize));
                    bundle.putLong("totalSize", CommonUtils.bytesToKb((int) progress.totalSize));
                    EventBusHelper.postEvent(ECode.UPDATE_PROGRESS_VALUE, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response) {
                LogUtils.infoWithTag("下载", "失败" + response.getException());   //打印错误消息
                try {
                    super.onError(response);
                    // The failure event triggers the same cleanup in onEventMainThread as success
                    // does.
                    EventBusHelper.postEvent(ECode.APK_DOWNLOAD_FAILED, "下载失败");
                    DownloadApkService.this.mNotifyMgr.cancel(DownloadApkService.this.notificationId);

                    ToastUtils.showToast(mContext, "文件下载失败...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void downloadOk(File file) {
        Toast.makeText(DownloadApkService.this, "下载完成", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri = FileProvider.getUriForFile(DownloadApkService.this, "org.nanmu.lms.fileprovider", file);//通过FileProvider创建一个content类型的Uri

            //通过ContentResolver取得MimeType
            intent.setDataAndType(apkUri, getContentResolver().getType(apkUri));
        } else {
            //7.0以下版本
            intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
        }
        startActivity(intent);
    }

    /**
     * Takes the text after the last dot, lowercased, and looks it up in MimeTypeMap; for example,
     * "App.APK" gives "apk". A name with no dot makes lastIndexOf return -1, so the whole name is
     * used, and an unknown extension yields null.
     */
    public String getMIMEType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //在主线程接收事件
    public void onEventMainThread(EventMsg message) {
        // APK_DOWNLOAD_OK has no body of its own and falls through, so both results share the
        // cleanup; other flags are ignored.
        switch (message.getFlag()) {
            case ECode.APK_DOWNLOAD_OK:

            case ECode.APK_DOWNLOAD_FAILED:
                try {
                    mNotifyMgr.cancel(notificationId);
                    // Stops any request still tagged with this service instance.
                    OkGo.getInstance().cancelTag(DownloadApkService.this);  //取消该任务
                    EventBusHelper.unregister(this);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }


    @Override
    public void onDestroy() {
        // IntentService stops itself once onHandleIntent returns, while the asynchronous download
        // may still be running, so this unregister can come before any result event.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
