/*
 * Lists courseware that CoursewareInfoManager records as downloaded, in reverse of the query
 * order. It fills in each item's progress, resume position, type and course code by asking the
 * server about that item. initData is the one reload path: the first visible call,
 * pull-to-refresh, deletion and two EventBus flags all run it, and it re-queries, re-requests
 * details and rebinds the adapter. A tap opens the local file in a PDF, MP3 or video activity
 * chosen by cw_type. A long press offers delete, re-download through DownloadManagerService, the
 * related course, or the local file path.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.BaseAdapterReyclerview;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CoursewareBean;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.dao.CoursewareInfoManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.service.DownloadManagerService;
import org.cyvotra.lms.ui.activity.MineDownloadMainActivity;
import org.cyvotra.lms.ui.activity.Mp3PlayerActivity;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.ShowPdfActivity;
import org.cyvotra.lms.ui.activity.VideoNewPlayerActivity;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.ImageLoader2;

public class MineDownloadedFragment extends BaseFragment {
    private View mView;
    private RecyclerView recyclerView;
    private  CoursewareAdapter myAdapter ;
    /**
     * Public path string under the external storage root. Opening and deleting use each item's own
     * fliepath.
     */
    public String fliePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VisionLMS/download/";
    /**
     * Cleared only after the first initData call, so the first load runs once. Later reloads come
     * from refresh, deletion or events.
     */
    private boolean firsttime = true;
    /**
     * Replaced by a fresh query result on every initData call rather than cleared in place, so the
     * adapter has to be handed the new list each time.
     */
    private List<CoursewareInfoBean> coursewareList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept for later calls. The forced visibility hint below then triggers
        // the first initData.
        if (mView == null) mView = inflater.inflate(R.layout.activity_mine_download, container, false);
        initView();
        setUserVisibleHint(true);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires a context. While mContext is null the flag stays set, so a later call can still
        // load.
        if (isVisibleToUser && firsttime) {
            if (mContext != null) {
                initData();
                firsttime = false;
            }
        }
    }

    public void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
               // Reloads from the local store and re-asks the server for details. dismiss() runs
               // straight after, without waiting for the per-item replies.
               initData();
               dismiss();
            }
        });
    }


    public  void  initData(){
        coursewareList  = CoursewareInfoManager.getInstance(mContext).queryDownloaded();
        // Reversing flips the query order, so the last row returned is shown first.
        Collections.reverse(coursewareList);
        // Requests go out before initAdapter runs; their replies update rows later through
        // myAdapter.
        getCoursewareInfo();
        initAdapter();

    }

    public void getCoursewareInfo() {
        // Sends one POST per item, carrying the common params and that item's cw_id. For N items
        // this makes N independent requests, whose replies can arrive in any order.
        for (int i = 0; i < coursewareList.size(); i++) {
            String url = ApiEndpoints.coursewareInfoUrl();
            HttpParams params = new HttpParams();
            params.put(ApiEndpoints.buildCommonParams(mContext));
            params.put("cw_id", coursewareList.get(i).id);
            Log.i("获取某一课程件细信息URL", url);
            NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response response) {
                    super.onSuccess(response);
                    try {
                        CoursewareBean bean = JsonUtils.parse(mContext, response.body().toString(), CoursewareBean.class);
                        // Replies are matched back by id, not by the loop index, and against
                        // whatever list the field holds when the reply arrives. A reload in
                        // between therefore still updates the row with that id if it is present.
                        for (int i = 0; i < coursewareList.size(); i++) {
                            if (coursewareList.get(i).id.equals(bean.data.id)) {
                                coursewareList.get(i).progress = bean.data.progress;
                                coursewareList.get(i).position = bean.data.position;
                                // mp3 courseware is marked through attr3
                                if(!TextUtils.isEmpty(bean.data.attr3) && bean.data.attr3.equals("mp3") ){
                                    coursewareList.get(i).cw_type = bean.data.attr3;
                                }else{
                                    // Any other or empty attr3 keeps the server's cw_type, which
                                    // openFlie then matches against pdf, mp3 or media.
                                    coursewareList.get(i).cw_type = bean.data.cw_type;
                                }

                                coursewareList.get(i).course_code = bean.data.course_code;
                                // Refreshes only row i with the updated item instead of rebinding
                                // the whole list.
                                myAdapter.notifyDataSetChanged(i, coursewareList.get(i));
                            }
                        }
                    } catch (Exception e) {
                        // A failed parse or missing data is only logged, and that row keeps the
                        // values from the local store.
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public void  initAdapter(){
        // The adapter, listeners and layout manager are set up once. Later reloads only hand the
        // adapter the newly queried list.
        if(myAdapter == null){
            myAdapter = new CoursewareAdapter(mContext, coursewareList);
            myAdapter.setEmptyView(((MineDownloadMainActivity)  mContext).getEmptyView("当前无缓存文件"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(myAdapter);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openFlie(position);
                }
            });

            myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The chosen option index arrives as which and selects the case below: 0
                    // delete, 1 re-download, 2 related course, 3 local path.
                    DialogUtils.showListDialog(mContext, "操作", new String[]{"删除", "重新下载","查看关联课程信息","查看文件本地路径"}, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    DialogUtils.showConfirmDialog(mContext, "提示!", "确定", "取消", "是否确定删除", new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, int which) {
                                            deleteFile(position);
                                        }
                                    }, null);
                                    break;

                                case 1:
                                    DialogUtils.showConfirmDialog(mContext, "提示!", "重新下载", "取消", "是否确定重新下载？", new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, int which) {
                                            // Any existing download task for the item's path is
                                            // removed before the service starts the download
                                            // again, and the row is taken out of this list
                                            // straight away.
                                            com.lzy.okserver.download.DownloadTask downloadTask = com.lzy.okserver.OkDownload.getInstance().getTask( coursewareList.get(position).path);
                                            if (downloadTask != null) {
                                                downloadTask.remove(true);
                                            }

                                            startService( coursewareList.get(position));
                                            myAdapter.remove(position);
                                        }
                                    }, null);
                                    break;
                                case 2:
                                    // Needs course_code, which getCoursewareInfo copies from the
                                    // server reply. Without it a toast is shown instead.
                                    if(!TextUtils.isEmpty(coursewareList.get(position).course_code)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("course_code", coursewareList.get(position).course_code);
                                        CommonUtils.startActivity(mContext, MyCourseCenterActivity.class,false, bundle);
                                    }else{
                                        ToastUtils.showToast(mContext,"课程编号获取失败!");
                                    }
                                    break;

                                case 3:
                                    try {
                                        // An empty fliepath gives an empty path and shows the
                                        // missing-file message. A null one makes new File throw,
                                        // which the catch logs without showing any dialog.
                                        String pathText = TextUtils.isEmpty(new File(coursewareList.get(position).fliepath).getPath()) ? "本地文件不存在或已移除，请长按重新下载"
                                                : new File(coursewareList.get(position).fliepath).getPath();
                                        DialogUtils.showAlertDialog(mContext, "文件路径", "确定", pathText, false, null);
                                        Log.i("download", "文件路径：" + coursewareList.get(position).fliepath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    // Returning true consumes the long press so it is not also handled as a click.
                    return true;
                }
            });
        }else{
            myAdapter.notifyDataSetChanged( coursewareList);
        }
    }




    /**
     * Asks DownloadManagerService to download the item again, passing cw_id and is_restart set to
     * true.
     */
    public  void  startService( CoursewareInfoBean  bean){
        Bundle bundle = new Bundle();
        bundle.putString("cw_id", bean.id);
        bundle.putBoolean("is_restart", true);
        Intent intent = new Intent(mContext, DownloadManagerService.class);
        intent.putExtras(bundle);
        mContext.startService(intent);
        ToastUtils.showToast(mContext, "正在重新下载(请勿退出APP)");

    }


    public  void  openFlie(int position ){
        CoursewareInfoBean bean = coursewareList.get(position);
        Log.e("当前课件本地地址",""+bean.fliepath);
        // An empty path, or a file no longer on disk, stops here with a hint to re-download from
        // the long-press menu.
        if(TextUtils.isEmpty(bean.fliepath) || !new File(bean.fliepath).exists()){
            ToastUtils.showToast(mContext, "本地文件不存在或已移除，请长按重新下载");
            return;
        }
        Bundle mBundle = new Bundle();
        // Each supported type opens its viewer with request code 111 and passes progress and the
        // resume position. Position goes through Integer.parseInt, so "120" becomes location 120
        // and a non-numeric value throws.
        if (bean.cw_type.equals("pdf")) {
            Intent intent = new Intent(mContext, ShowPdfActivity.class);
            mBundle.putString("url",bean.fliepath);
            mBundle.putString("filename", bean.title);
            mBundle.putString("course_code",bean.course_code);
            mBundle.putString("cw_id",bean.id);
            mBundle.putString("progress",bean.progress);
            mBundle.putInt("location", Integer.parseInt(bean.position));
            intent.putExtras(mBundle);
            startActivityForResult(intent, 111);

        } else if (bean.cw_type.equals("mp3")) {
            Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
            mBundle.putString("path", bean.fliepath);
            mBundle.putString("course_code", bean.course_code);
            mBundle.putString("cw_id", bean.id);
            mBundle.putString("attr3", bean.attr3);
            mBundle.putString("title", bean.title);
            mBundle.putString("progress",bean.progress);
            mBundle.putInt("location", Integer.parseInt(bean.position));
            intent.putExtras(mBundle);
            startActivityForResult(intent, 111);
        }else if (bean.cw_type.equals("media")) {
            Intent intent = new Intent(mContext, VideoNewPlayerActivity.class);
            mBundle.putString("path", bean.fliepath);
            mBundle.putString("course_code", bean.course_code);
            mBundle.putString("cw_id", bean.id);
            mBundle.putString("title", bean.title);
            mBundle.putString("progress",bean.progress);
            mBundle.putInt("location", Integer.parseInt(bean.position));
            intent.putExtras(mBundle);
            startActivityForResult(intent, 111);
        } else {
            ToastUtils.showToast(mContext, R.string.not_support_cw_type);

        }

    }

    /**
     * Binds each row's title, cover image and study progress. converts casts the item to
     * CoursewareInfoBean and forwards it to bindItem.
     */
    private class CoursewareAdapter extends BaseAdapterReyclerview {
        private Context context;
        public CoursewareAdapter(Context context, List<CoursewareInfoBean> coursewareList) {
            super(R.layout.list_of_mine_downloaded_item, coursewareList);
            this.context = context;
        }
        @Override
        protected void converts(BaseViewHolder helper, Object item) {
            bindItem(helper, (CoursewareInfoBean) item);
        }

        protected void bindItem(BaseViewHolder holder, CoursewareInfoBean item) {
            holder.setText(R.id.download_title, item.title)
                    .setText(R.id.study_progress_text, TextUtils.isEmpty(item.progress) ? " 0%" : item.progress+" %");


            Log.e("图片地址","图片地址"+item.courseimg);
            ImageLoader2.display(context,item.courseimg, (ImageView) holder.getView(R.id.download_cover));
            ProgressBar progressBar = (ProgressBar) holder.getView(R.id.study_progress);
            // A progress that is not an integer, such as "45.5", makes parseInt throw. The catch
            // logs it, and the bar keeps whatever value the reused view already had.
            try{
                progressBar.setProgress(TextUtils.isEmpty(item.progress) ? 0:Integer.parseInt(item.progress));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Removes one item in order: its database row, its download task, then the local file, then it
     * posts an event and reloads. The success toast appears only when the file existed and was
     * deleted. Any exception along the way shows a failure toast and skips the reload.
     */
    public  void  deleteFile(int position){

        try {
            //删除数据库
            CoursewareInfoManager.getInstance(mContext).deleteById(coursewareList.get(position).id);
            //删除任务
            com.lzy.okserver.download.DownloadTask downloadTask = com.lzy.okserver.OkDownload.getInstance().getTask(coursewareList.get(position).path);
            if (downloadTask != null) {
                downloadTask.remove();
            }
            //删除本地文件
            File file = new File(coursewareList.get(position).fliepath);
            if (file.exists() && file.isFile()) {
                if (file.delete()) {
                    ToastUtils.showToast(mContext, "删除 " + coursewareList.get(position).title + " 成功!");
                }
            }
            // This flag is not among those handled in onEventMainThread below, so the explicit
            // initData call is what refreshes this list.
            EventBusHelper.postEvent(ECode.DELETE_COURSEWARE_SUCCESSFUL,"删除文件");
            initData();
        }catch (Exception e){
            ToastUtils.showToast(mContext, "删除失败!");
            e.printStackTrace();
        }
    }


    /**
     * Opens a local file with an external ACTION_VIEW handler as video/mp4. setDataAndType sets
     * the same URI again together with the type.
     */
    private void goVideo(String path) {
        Uri uri = Uri.parse("file://" + path);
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
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        // Finished downloads and progress updates both trigger a full reload, which re-queries the
        // store and re-requests details for every item. Other flags are ignored.
        switch (msg.getFlag()) {
            case ECode.COURSE_DOWNLOAD_STATUS_SUCCESSFUL:
                initData();
                break;

           case  ECode.UPDATA_COURSEWARE_PROGRESS:

                initData();
                break;
            default:
                break;
        }

    }

}
