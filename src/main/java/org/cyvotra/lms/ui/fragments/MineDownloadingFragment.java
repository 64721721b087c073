/*
 * Lists the in-progress downloads from OkDownload's task database and keeps them current from
 * event-bus messages. initData restores the tasks and hands the list to DownloadAdapter, which
 * draws each task's name, percent, size, speed or status text, and cover image. A tap pauses a
 * running task or asks DownloadManagerService to start it; a long press offers delete,
 * re-download, or opening the related course. Progress events replace a row's Progress in place,
 * success events remove rows, and other events reload the list. A DOWNLOAD_ERROR for a record with
 * downloadType 1 runs getCoursewareInfo, then leDownload, then showDownloadRate, which saves the
 * chosen quality's URL and restarts the download.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.OkDownload;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.BaseAdapterReyclerview;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CoursewareBean;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.bean.LedownloadBean;
import org.cyvotra.lms.dao.CoursewareInfoManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.service.DownloadManagerService;
import org.cyvotra.lms.ui.activity.MineDownloadMainActivity;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.PermissionHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class MineDownloadingFragment extends BaseFragment {
    private DownloadManager downloadManager;
    /**
     * Rows shown by the adapter, matched to courseware by progress.extra1; reassigned from the
     * database by initData and by showDownloadRate.
     */
    private List<DownloadTask> coursewareList = new ArrayList<>();
    private DownloadAdapter adapter;
    private RecyclerView recyclerView;
    private Button startAll;
    private Button stopAll;
    private Button removeAll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<DownloadTask> listAll;
    private List<String> downloadId;
    /**
     * Inflated only once and reused, so a second onCreateView returns the same view tree and
     * rebinds it.
     */
    private View mView;
    /**
     * Index of the row last tapped or long-pressed; written by both touch listeners.
     */
    public int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_mine_download, container, false);
        }
        // These run on every onCreateView, even when mView is reused, so the list is reloaded from
        // the database each time.
        initView();
        initData();
        setUserVisibleHint(true);

        return mView;
    }

    public void initView() {
        swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        // The refresh gesture is turned off, so the list changes only through events, taps and
        // dialogs.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = mView.findViewById(R.id.recyclerView);
    }

    public void initData() {
        // getDownloading gives the unfinished records, and restore turns each into a DownloadTask;
        // the list of all tasks below is only logged.
        coursewareList = OkDownload.restore(com.lzy.okgo.db.DownloadManager.getInstance().getDownloading());
        listAll = OkDownload.restore(com.lzy.okgo.db.DownloadManager.getInstance().getAll());
        for (DownloadTask task : listAll) {
            LogUtils.debug("正在下载状态---" + task.progress.fileName + "---" + task.progress.status);
        }
        // The rows appear in the reverse of the order the database returned them.
        Collections.reverse(coursewareList);
        // On the first call this builds the adapter; later calls pass the new list to the existing
        // one.
        initAdapter();
    }

    /**
     * Copies an incoming Progress into every row whose extra1 equals its extra1 and redraws each
     * such row by index. There is no break, so duplicate rows for one courseware all update. A
     * Progress whose extra1 matches no row changes nothing.
     */
    public void getdownloadIdInfo(Progress progress) {
        if (coursewareList == null || coursewareList.size() == 0) {
            return;
        }
        for (int i = 0; i < coursewareList.size(); i++) {
            if (coursewareList.get(i).progress.extra1.equals(progress.extra1)) {
                Log.e("当前下载速度", "" + progress.fraction);
                coursewareList.get(i).progress = progress;
                adapter.notifyDataSetChanged(i, coursewareList.get(i));
            }

        }
    }

    public void downloadSuccessful(String tag) {
        try {
            if (coursewareList == null || coursewareList.size() == 0) {
                return;
            }
            // The loop runs backwards so removing a row does not shift rows still to be checked.
            // For [A, B, A] with tag A: i=2 is removed, i=1 is kept, and i=0 is removed, leaving
            // [B].
            for (int i = coursewareList.size() - 1; i >= 0; i--) {
                if (coursewareList.get(i).progress.extra1.equals(tag)) {
                    adapter.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            case ECode.COURSE_DOWNLOAD_LOADING:
                Progress progress = (Progress) msg.getData();
                // An empty list is reloaded first, so progress for a task started since the last
                // load can find its row.
                if (coursewareList == null || coursewareList.size() == 0) {
                    initData();
                }
                getdownloadIdInfo(progress);
                break;
            case ECode.COURSE_DOWNLOAD_STATUS_SUCCESSFUL:
                String cw_id = (String) msg.getData();
                downloadSuccessful(cw_id);
                break;
            case ECode.COURSE_DOWNLOAD_START:
                initData();
                break;
            case ECode.DOWNLOAD_ERROR:
                // String.valueOf accepts any payload type, unlike the String cast in the success
                // case.
                String cwId = String.valueOf(msg.getData());
                CoursewareInfoBean coursewareInfoBean = CoursewareInfoManager.getInstance(mContext).queryById(cwId);
                // Without a local record, or for any downloadType other than 1, the list is just
                // reloaded; downloadType 1 goes through the quality-selection flow.
                if (coursewareInfoBean == null || coursewareInfoBean.downloadType != 1) {
                    initData();
                } else {
                    getCoursewareInfo(cwId);
                }
                break;
        }
    }

    /**
     * Dialog labels whose indexes 0, 1 and 2 match video_1, video_2 and video_3 in
     * showDownloadRate. That method overwrites them with sizes, so they keep the last texts
     * written.
     */
    String[] qualityLabels = {"标清", "高清", "超清"};

    /**
     * Posts the common parameters plus cw_id to the courseware info endpoint. The address flow
     * continues only when the parsed data is of type media and its location equals the specific
     * value checked below; any other response shows a failure toast.
     */
    public void getCoursewareInfo(final String cwId) {
        showLoadDialog();
        String utlm = ApiEndpoints.coursewareInfoUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("cw_id", cwId);
        Log.i("获取某一课件件细信息URL", utlm);
        NetworkHelper.getInstance().post(mContext, utlm, params, new JsonStringCallback() {
            @Override
            public void onSuccess(final com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    CoursewareBean bean = JsonUtils.parse(mContext, response.body().toString(),
                            CoursewareBean.class);
                    // A null bean throws here; the catch only prints it, so no toast appears in
                    // that case.
                    if (bean.data != null && bean.data.cw_type.equals("media") && !TextUtils.isEmpty(bean.data.location) && bean.data.location.equals("letvcloud")) {
                        leDownload(cwId, bean.data.attribute);
                    } else {
                        ToastUtils.showToast(mContext, "获取信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets up the RecyclerView and both touch listeners only once. The cast in the empty-view line
     * requires the host activity to be MineDownloadMainActivity.
     */
    public void initAdapter() {
        if (null == adapter) {
            adapter = new DownloadAdapter(mContext, coursewareList);
            adapter.setEmptyView(((MineDownloadMainActivity) mContext).getEmptyView("当前没有下载任务"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            // With no item animator, the frequent per-row refreshes from progress events redraw
            // without change animations.
            recyclerView.setItemAnimator(null);
            //单击
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    currentPosition = position;
                    // The status is read from OkDownload's live task for the row's tag, not from
                    // the row's own copy.
                    DownloadTask task = OkDownload.getInstance().getTask(coursewareList.get(position).progress.tag);
                    // Paused, idle and failed tasks are restarted through the service, a running
                    // task is paused, and waiting or finished tasks ignore the tap.
                    switch (task.progress.status) {
                        case Progress.PAUSE:
                        case Progress.NONE:
                        case Progress.ERROR:
                            startService(coursewareList.get(position));
                            break;
                        case Progress.LOADING:
                            task.pause();
                            // The qualified name is needed because the listener's adapter
                            // parameter shadows the field.
                            MineDownloadingFragment.this.adapter.notifyDataSetChanged(position, task);
                            // Flag 126 is posted with the courseware id after task.pause() is called
                            // on a running task.
                            EventBusHelper.postEvent(ECode.STOP_INTENTSERVICE, coursewareList.get(position).progress.extra1);
                            break;

                    }
                }
            });
            //长按
            recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
                @Override
                public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Long press opens the operation list for that row.
                    currentPosition = position;
                    coursewareOperation(position);
                }
            });
        } else {
            adapter.notifyDataSetChanged(coursewareList);
        }
    }

    /**
     * 课件操作列表
     */
    private void coursewareOperation(final int position) {
        // The row is read when the long press happens, so the dialog callbacks below act on that
        // entry even if the list changes meanwhile.
        final DownloadTask selected = coursewareList.get(position);
        // The which index follows the array order: 0 deletes after confirmation, 1 re-downloads
        // after confirmation, and 2 opens the course.
        DialogUtils.showListDialog(mContext, "操作", new String[]{"删除", "重新下载", "查看关联课程信息"}, new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                if (which == 0) {
                    DialogUtils.showConfirmDialog(mContext, "提示!", "确定", "取消", "是否确定要删除？", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            // The entry is the one taken from coursewareList at the long press.
                            deleteFile(selected);
                        }
                    }, null);
                }
                if (which == 1) {
                    DialogUtils.showConfirmDialog(mContext, "提示!", "重新下载", "取消", "是否确定重新下载？", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            startServiceRestart(selected);
                        }
                    }, null);

                }
                if (which == 2) {
                    // The courseware id in extra1 is looked up in the local table to find its
                    // course_code, which is passed in a Bundle to MyCourseCenterActivity.
                    CoursewareInfoBean coursewareInfoBean = CoursewareInfoManager.getInstance(mContext).queryById(String.valueOf(selected.progress.extra1));
                    if (coursewareInfoBean != null && !TextUtils.isEmpty(coursewareInfoBean.course_code)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("course_code", coursewareInfoBean.course_code);
                        CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, bundle);
                    } else {
                        ToastUtils.showToast(mContext, "课程编号获取失败!");
                    }

                }
            }
        });
    }

    /**
     * Once storage permission is granted, this starts DownloadManagerService with the task's URL,
     * its cw_id and is_restart true, then shows a toast.
     */
    public void startServiceRestart(final DownloadTask task) {
        PermissionHelper.getInstance().requestStoragePermission(mContext, new PermissionHelper.GrantCallback() {

            @Override
            public void onGranted() {
                super.onGranted();
                Bundle bundle = new Bundle();
                bundle.putString("url", task.progress.url);
                bundle.putString("cw_id", String.valueOf(task.progress.extra1));
                bundle.putBoolean("is_restart", true);
                Intent intent = new Intent(mContext, DownloadManagerService.class);
                intent.putExtras(bundle);
                mContext.startService(intent);
                ToastUtils.showToast(mContext, "正在重新下载(请勿退出APP)");
            }
        });
    }

    /**
     * Unlike startServiceRestart, this sends only cw_id with is_restart false, with no URL.
     */
    public void startService(final DownloadTask task) {
        PermissionHelper.getInstance().requestStoragePermission(mContext, new PermissionHelper.GrantCallback() {

            @Override
            public void onGranted() {
                super.onGranted();
                Bundle bundle = new Bundle();
                bundle.putString("cw_id", String.valueOf(task.progress.extra1));
                bundle.putBoolean("is_restart", false);
                Intent intent = new Intent(mContext, DownloadManagerService.class);
                intent.putExtras(bundle);
                mContext.startService(intent);
            }
        });
    }

    public void deleteFile(DownloadTask task) {
        try {
            // extra1 holds the courseware id, which keys the local record, the bus messages and
            // the rows.
            String cw_id = String.valueOf(task.progress.extra1);
            // Order: post flag 126, delete the database record, post flag 130, cancel the
            // notification, then call task.remove(true) and reload the list.
            EventBusHelper.postEvent(ECode.STOP_INTENTSERVICE, cw_id);
            // The id is trimmed only for the database delete; the bus message above carries it
            // untrimmed.
            CoursewareInfoManager.getInstance(mContext).deleteById(cw_id.trim());
            EventBusHelper.postEvent(ECode.DELETE_COURSEWARE_SUCCESSFUL, "删除文件");
            // The NotificationManager is looked up on first use and cached in mNotifyMg.
            if (null == mNotifyMg) {
                mNotifyMg = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mNotifyMg != null) {
                // extra3 is cast to Integer and used as the notification id; a null or non-Integer
                // value throws into the catch, which shows the failure toast and skips the
                // remaining steps.
                mNotifyMg.cancel((Integer) task.progress.extra3);
            }
            // OkServer's remove with true also deletes the downloaded file; initData then rebuilds
            // the rows from the database.
            task.remove(true);
            initData();
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "删除失败!");
            e.printStackTrace();
        }
    }

    /**
     * Binds each DownloadTask row through bindProgress; converts is the base class's per-row hook
     * and casts the item back to DownloadTask.
     */
    private class DownloadAdapter extends BaseAdapterReyclerview {
        private Context context;
        private NumberFormat percentFormat;

        @Override
        protected void converts(BaseViewHolder holder, Object object) {
            bindProgress(holder, (DownloadTask) object);
        }

        public DownloadAdapter(Context context, List<DownloadTask> data) {
            super(R.layout.recyclerview_download_list, data);
            this.context = context;
            // The percent format keeps at least two decimals, so a fraction of 0.1234 shows as
            // 12.34%.
            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMinimumFractionDigits(2);
        }

        protected void bindProgress(BaseViewHolder holder, DownloadTask task) {
            Progress progress = task.progress;
            // The size text is downloaded bytes over total bytes; with 5 MB of 20 MB done it reads
            // "5.00 MB/20.00 MB", depending on how Formatter rounds for the locale.
            String networkRate = Formatter.formatFileSize(context, progress.currentSize);
            String currentSize = Formatter.formatFileSize(context, progress.totalSize);
            holder.setText(R.id.download_title, progress.fileName)
                    .setText(R.id.progress_fraction_text, percentFormat.format(progress.fraction))
                    .setText(R.id.downloadSize_text, networkRate + "/" + currentSize);
            ProgressBar progressBar = holder.getView(R.id.study_progress);
            // A max of 10000 keeps two decimal places of the percent. A fraction of 0.1234 gives
            // progress 1234, matching the 12.34% text.
            progressBar.setMax(10000);
            progressBar.setProgress((int) (progress.fraction * 10000));
            TextView textView = holder.getView(R.id.download_speed_text);
            // Only a loading task shows a speed, formatted per second; every other status shows a
            // fixed label, and an unlisted status leaves the previous text in place.
            switch (progress.status) {
                case Progress.NONE:
                    textView.setText("停止");
                    break;
                case Progress.PAUSE:
                    textView.setText("暂停中");
                    break;
                case Progress.LOADING:
                    textView.setText(String.format("%s/s", Formatter.formatFileSize(context, progress.speed)));

                    break;
                case Progress.WAITING:
                    textView.setText("等待中");
                    break;
                case Progress.ERROR:
                    textView.setText("下载出错");
                    break;
                case Progress.FINISH:
                    textView.setText("下载完成");
                    break;
            }
            LogUtils.debug("状态" + progress.status);

            // extra2 is passed to the image loader as the cover source for the row.
            ImageLoader2.display(mContext, String.valueOf(progress.extra2), (ImageView) holder.getView(R.id.download_cover));
        }
    }

    /**
     * Cached by deleteFile for cancelling the notifications of deleted tasks.
     */
    NotificationManager mNotifyMg;

    private void goVideo(String pathurl) {
        // The path is made into a file URI and opened with ACTION_VIEW as video/mp4;
        // setDataAndType sets the same URI again together with the type.
        Uri uri = Uri.parse("file://" + pathurl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a non-cancelable loading dialog is shown, posts the video id under the key vedio_vu.
     * Only response code 0 with a non-null video_list reaches the quality dialog; any other
     * response or a parse exception shows a failure toast.
     */
    private void leDownload(final String cwid, String videoVu) {
        ((MineDownloadMainActivity) mContext).showLoadDialogNoCancelable("正在获取下载地址...");
        String utlm = ApiEndpoints.cwDownloadUrlLetvUrl();
        HttpParams params = new HttpParams();
        params.put("vedio_vu", videoVu);
        Log.i("实时请求乐视视频下载接口", utlm);
        NetworkHelper.getInstance().post(mContext, utlm, params, new JsonStringCallback() {
            @Override
            public void onSuccess(final com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optInt("code") == 0) {
                        LedownloadBean bean = JsonUtils.parse(mContext, response.body().toString(),
                                LedownloadBean.class);
                        if (bean != null && bean.data != null && bean.data.video_list != null) {
                            showDownloadRate(cwid, bean.data.video_list);
                        } else {
                            ToastUtils.showToast(mContext, "获取下载地址失败!");
                        }
                    } else {
                        ToastUtils.showToast(mContext, "获取下载地址失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "失败!");
                }
            }
        });
    }

    private void showDownloadRate(final String cwId, final LedownloadBean.DataBean.VideoListBean videoList) {
        try {
            ((MineDownloadMainActivity) mContext).showLoadDialogNoCancelable("正在获取下载地址...");
            // The sizes and final URLs come from blocking network calls, so they run on a new
            // thread. The dialog is built afterwards on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each of the three qualities needs two lookups, so six requests run one after
                    // another before the dialog can appear.
                    final long video_1 = NetworkHelper.getFileSize(videoList.video_1.main_url);
                    final long video_2 = NetworkHelper.getFileSize(videoList.video_2.main_url);
                    final long video_3 = NetworkHelper.getFileSize(videoList.video_3.main_url);
                    final String url_1 = NetworkHelper.getFinalUrl(videoList.video_1.main_url);
                    final String url_2 = NetworkHelper.getFinalUrl(videoList.video_2.main_url);
                    final String url_3 = NetworkHelper.getFinalUrl(videoList.video_3.main_url);

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty main_url labels that quality as having no address;
                            // otherwise the label shows the size found for it. The entry can still
                            // be picked either way.
                            if (TextUtils.isEmpty(videoList.video_1.main_url)) {
                                qualityLabels[0] = "标清(暂无地址)";
                            } else {
                                qualityLabels[0] = "标清 (" + Formatter.formatFileSize(mContext, video_1) + ")";
                            }
                            if (TextUtils.isEmpty(videoList.video_2.main_url)) {
                                qualityLabels[1] = "高清(暂无地址)";
                            } else {
                                qualityLabels[1] = "高清 (" + Formatter.formatFileSize(mContext, video_2) + ")";
                            }
                            if (TextUtils.isEmpty(videoList.video_3.main_url)) {
                                qualityLabels[2] = "超清(暂无地址)";
                            } else {
                                qualityLabels[2] = "超清 (" + Formatter.formatFileSize(mContext, video_3) + ")";
                            }

                            ((MineDownloadMainActivity) mContext).dismiss();
                            // The loading dialog is dismissed just before this list opens; the
                            // chosen index picks which resolved URL is stored.
                            DialogUtils.showListWithCancelDialog(mContext, "选择视频下载类型！", qualityLabels, "取消", true, new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    // The record is read again at selection time. Its path is set
                                    // to the chosen final URL and written back with insert, so the
                                    // service started with only the cw_id can read it from the
                                    // local record.
                                    final CoursewareInfoBean coursewareInfoBean = CoursewareInfoManager.getInstance(mContext).queryById(cwId);

                                    switch (which) {
                                        case 0://标清
                                            coursewareInfoBean.path = url_1;
                                            break;
                                        case 1://高清
                                            coursewareInfoBean.path = url_2;
                                            break;
                                        case 2://超清
                                            coursewareInfoBean.path = url_3;
                                            break;
                                    }
                                    CoursewareInfoManager.getInstance(mContext).insert(coursewareInfoBean);
                                    // Rows for this courseware have task.remove(true) called before the
                                    // service is started with only the cw_id.
                                    for (DownloadTask task : coursewareList) {
                                        if (((String) task.progress.extra1).equals(cwId)) {
                                            task.remove(true);
                                        }
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cw_id", cwId);
                                    Intent intent = new Intent(mContext, DownloadManagerService.class);
                                    intent.putExtras(bundle);
                                    mContext.startService(intent);
                                    // The rows are rebuilt from the database, since the tasks for
                                    // this courseware were removed just above.
                                    coursewareList = OkDownload.restore(com.lzy.okgo.db.DownloadManager.getInstance().getDownloading());
                                    adapter.notifyDataSetChanged(coursewareList);
                                }
                            }, null);
                        }
                    });
                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, "失败!");
        }
    }

}
