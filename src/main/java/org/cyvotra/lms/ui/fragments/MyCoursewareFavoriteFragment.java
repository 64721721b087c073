/*
 * Shows the user's favorited courseware in a list and opens each item in the viewer or player for
 * its type. On first visibility, getMyFavorites loads the favorites into courseList,
 * getCoursewareInfo fills in each entry's type, path and progress, and initAdapter binds the list
 * to the RecyclerView. A tap first checks that the user is enrolled in the item's course, via a
 * cached flag or getCourseInformation, and then openFlie picks an activity from cw_type, attr3,
 * location and the local download record. openFlie stores the tapped item and its download record
 * in fields that its dialog callbacks read later. Event-bus messages trigger a reload.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyCoureListAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CoursewareBean;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.MyCollectionBean;
import org.cyvotra.lms.bean.MyNewCourseIntroduceBean;
import org.cyvotra.lms.dao.CoursewareInfoManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.service.DownloadManagerService;
import org.cyvotra.lms.ui.activity.LeVideoPlayActivity;
import org.cyvotra.lms.ui.activity.MineDownloadMainActivity;
import org.cyvotra.lms.ui.activity.Mp3PlayerActivity;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.MyHtmlViewer;
import org.cyvotra.lms.ui.activity.ShowPdfActivity;
import org.cyvotra.lms.ui.activity.VideoNewPlayerActivity;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.FileUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * Description: 我的课件收藏列表
 */

public class MyCoursewareFavoriteFragment extends BaseFragment {
    /**
     * Inflated once and kept, so a repeated onCreateView returns the same view tree instead of
     * inflating it again.
     */
    private View mView;
    private RecyclerView recyclerView;
    /**
     * Sent as item_type on both the favorites query and the removal request, so both calls work
     * only on courseware favorites.
     */
    private final String type = "courseware";
    MyCoureListAdapter myCollectAdapter;
    /**
     * Cleared only after a load has been started, so a visibility change that arrives while
     * mContext is still null leaves it true and the next visible call loads instead.
     */
    private boolean firsttime = true;
    /**
     * Backing data shared by the adapter, the click handlers and every network callback, and all
     * of them index it by row position. getMyFavorites clears and refills it in place, which keeps
     * the adapter's reference to this same list.
     */
    List<CoursewareInfoBean> courseList = new ArrayList<>();
    private int index = 0;
    /**
     * Item chosen by the latest openFlie call; the dialog callbacks and playType read it after
     * openFlie has returned, so a newer tap replaces it.
     */
    CoursewareInfoBean flieInfo;
    /**
     * Local download record looked up in openFlie for flieInfo, or null when the item has none; it
     * is read together with flieInfo by the same delayed callbacks.
     */
    CoursewareInfoBean downloadpath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_course_favorite, container, false);
        }
        // Runs on every onCreateView, even when mView was reused, so the RecyclerView reference
        // always points into the returned view.
        initView();
        initData();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The favorites request needs mContext because it casts it to the hosting activity to show
        // the loading dialog.
        if (isVisibleToUser && firsttime && mContext != null) {
            getMyFavorites();
            firsttime = false;
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    public void initData() {

    }



    // 获取课件收藏列表数据
    public void getMyFavorites() {
        ((MyMainFravoriteActivity)mContext).showLoadDialog();
        String url = ApiEndpoints.myFavoritesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // The server's common parameters go in first and item_type second; only courseware
        // favorites are requested.
        params.put("item_type", type);

        LogUtils.debugWithTag("获取课件收藏URL", "" + url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                LogUtils.debug("TAG服务器成功返回数据" + mContext.getClass().getSimpleName() + "------" + response.body().toString());
                try {
                    // If parsing throws, the catch below runs before clear(), so the old rows stay
                    // in courseList and initAdapter redraws them.
                    MyCollectionBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyCollectionBean.class);
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter was built around this exact instance.
                    courseList.clear();
                    // A null bean or an empty data array takes the else branch and only closes the
                    // dialog, leaving courseList empty so the adapter shows its empty view. A null
                    // data array throws here and ends in the catch, which also closes the dialog.
                    if (bean != null&&bean.data.size()!=0) {
                        for (MyCollectionBean.DATA data : bean.data) {
                            // Entries without a title are dropped. For example, if the server
                            // returns three favorites and one has an empty title, courseList gets
                            // two rows and getCoursewareInfo sends two detail requests.
                            if (!TextUtils.isEmpty(data.title)) {
                                CoursewareInfoBean bean1 = new CoursewareInfoBean();
                                // ref_id becomes the courseware id that later goes out as cw_id
                                // and is matched against detail responses. The favorite record's
                                // own id is kept separately in item_id.
                                bean1.id = data.ref_id;
                                bean1.item_id = data.id;
                                bean1.title = data.title;
                                bean1.add_time = data.add_time;
                                bean1.course_code = data.course_code;
                                courseList.add(bean1);
                            }
                        }
                    }else{
                        ((MyMainFravoriteActivity)mContext).dismiss();
                    }
                    // Detail requests are sent before the adapter is built. Their responses come
                    // back later through callbacks, so by the time they are handled, initAdapter
                    // on the next line has already created myCollectAdapter.
                    getCoursewareInfo();
                    initAdapter();
                } catch (Exception e) {
                    // A parse failure leaves the list as it was before this call; the dialog is
                    // closed and the adapter redrawn with that list.
                    e.printStackTrace();
                    ((MyMainFravoriteActivity)mContext).dismiss();
                    initAdapter();
                }
            }
        });
    }
//取消收藏请求
    public void cancelCollectCourseware(String itemId,final int  position) {
        ((MyMainFravoriteActivity)mContext).showLoadDialog();
        String removeUrl = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", type);
        // The row's id, the courseware ref_id copied in getMyFavorites, is sent as item_id.
        params.put("item_id", itemId);

        Log.i("取消收藏课件url", removeUrl);

        NetworkHelper.getInstance().post(mContext, removeUrl, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    CurrencyBean bean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    // Only code 1 counts as success; any other code shows the server's message and
                    // leaves the row in place. A null bean throws, and the catch shows the generic
                    // failure toast.
                    if (bean.code==1) {
                        ToastUtils.showToast(mContext,bean.message);
                        // The row is removed by the position captured when the long-press menu
                        // opened.
                        myCollectAdapter.remove(position);
                    } else {
                        ToastUtils.showToast(mContext,bean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext,"取消失败!");
                }
            }
        });
    }
    //根据课件id获取课件学习信息
    public void getCoursewareInfo(){
        // Sends one detail request per entry, all in flight at once, and shows the loading dialog
        // before each one.
        for (int i = 0; i < courseList.size(); i++) {
            ((MyMainFravoriteActivity)mContext).showLoadDialog();
            String url = ApiEndpoints.coursewareInfoUrl();
            HttpParams params = new HttpParams();
            params.put(ApiEndpoints.buildCommonParams(mContext));
            // The courseware id copied from the favorite's ref_id selects which detail record the
            // server returns.
            params.put("cw_id", courseList.get(i).id);

            Log.i("获取某一课件件细信息URL", url);

            NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response response) {
                    super.onSuccess(response);
                    try {
                        CoursewareBean bean = JsonUtils.fromJson(mContext, response.body().toString(), CoursewareBean.class);
                        // Responses can arrive in any order, so each one is matched to rows by
                        // courseware id rather than by the loop index i that sent it.
                        if (bean.data!=null) {
                            for(int j=0;j<courseList.size();j++) {
                                // Every row with a matching id is updated, so two favorites that
                                // point at the same courseware both get the new details.
                                if(courseList.get(j).id.equals(bean.data.id)) {
                                    courseList.get(j).progress = bean.data.progress;
                                    courseList.get(j).cw_type = bean.data.cw_type ;
                                    courseList.get(j).attr3 = bean.data.attr3;
                                    courseList.get(j).path = bean.data.path;
                                    courseList.get(j).course_code = bean.data.course_code;
                                    courseList.get(j).position = bean.data.position;
                                    courseList.get(j).location = bean.data.location  ;
                                    courseList.get(j).attribute = bean.data.attribute;
                                    courseList.get(j).is_user_subscribe = bean.data.is_user_subscribe;
                                    // Redraws only row j with its updated bean, using the
                                    // adapter's two-argument notify method.
                                    myCollectAdapter.notifyDataSetChanged(j,courseList.get(j));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    public void initAdapter() {
        // The adapter and its listeners are set up once; later calls skip this block and only
        // refresh the rows from courseList.
        if (myCollectAdapter == null) {
            myCollectAdapter = new MyCoureListAdapter(recyclerView,mContext, courseList);
            myCollectAdapter.isFirstOnly(true);
            myCollectAdapter.setEmptyView(getEmptyView());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(myCollectAdapter);
            //单击查看
            myCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Every tap goes through the enrollment check before anything is opened.
                    checkCoursewareQuiz(position);
                }
            });
            //长按事件
            myCollectAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Menu index 0 removes the favorite, 1 opens the related course center, and 2
                    // hands the path to an outside app; the third option does not go through the
                    // in-app viewers.
                    DialogUtils.showListDialog(mContext, "操作", new String[]{"取消收藏", "查看关联课程信息", "其他方式打开(不记录学习时间)"},new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface di, int which) {
                            switch (which){
                                case 0:
                                    // Passes the row's courseware id, the ref_id copied in
                                    // getMyFavorites, together with its position.
                                    cancelCollectCourseware(courseList.get(position).id,position);
                                    break;
                                case 1:
                                    Bundle bundle = new Bundle();
                                    bundle.putString("course_code", courseList.get(position).course_code);
                                    CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, bundle);
                                    break;
                                case 2:
                                    // A row whose details have not arrived yet has no path, so it
                                    // stops here with a toast.
                                    if (TextUtils.isEmpty(courseList.get(position).path)) {
                                        ToastUtils.showToast(mContext, "地址为空!");
                                        return;
                                    }

                                    // The MIME type is worked out from the path, and the system
                                    // chooses a matching app; if no app can handle it,
                                    // startActivity throws ActivityNotFoundException and a toast
                                    // is shown instead.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(courseList.get(position).path), FileUtils.getMimeType(courseList.get(position).path));
                                    LogUtils.debugWithTag("后缀名",FileUtils.getMimeType(courseList.get(position).path)+"");
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        ToastUtils.showToast(mContext, "没有可以打开该文件的应用!");
                                    }


                                        break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Returning true marks the long press as handled.
                    return true;
                }
            });
        }
        // Runs on both the first build and every later call, pushing the current contents of
        // courseList to the adapter.
        myCollectAdapter.notifyDataSetChanged(courseList);
    }
    //已报名则直接打开课件，否则先查询课程报名状态
    public void checkCoursewareQuiz(int position){
        // final, so the row's bean can be used from inside the try block.
        final CoursewareInfoBean bean = courseList.get(position);
        try {
            // Only the exact string "1" counts as enrolled. An empty flag, null or "0" leads to a
            // server query. Any exception from the open path, such as a call on a cw_type that is
            // still null, is caught below, and the tap then does nothing.
            if(!TextUtils.isEmpty(bean.is_user_subscribe)&&bean.is_user_subscribe.equals("1")) {
                openFlie(position);
            }else{
               getCourseInformation(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //报名提示
    private void signUpPopups(final int position){
        // Only a confirm listener is passed; the "取消" button just closes the dialog.
        DialogUtils.showConfirmDialog(mContext, "提示！", "去报名", "取消", "检测到当前课件不能参与学习，请先报名！", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface di, int which) {
                // The course center is opened with the row's course_code so the user can enroll
                // there.
                Intent intent = new Intent(getActivity(),MyCourseCenterActivity.class);
                intent.putExtra("course_code", courseList.get(position).course_code);
                startActivity(intent);
            }
        }, null);
    }

    //action:检测通过
    public void openFlie(final int position){
        // Stored in fields rather than locals because the dialog listeners below and playType run
        // after this method returns.
        flieInfo = courseList.get(position);
        // Looks up the local download record by courseware id; null means no download record
        // exists.
        downloadpath = CoursewareInfoManager.getInstance(mContext).queryById(flieInfo.id);
        // One Bundle is shared by all branches and their callbacks, and each path fills in its own
        // keys before starting an activity.
        final Bundle bundle = new Bundle();
        // The branch order decides the viewer. For example, cw_type "media" with location
        // "letvcloud" and attr3 "mp3" opens LeVideoPlayActivity, because that check comes before
        // the mp3 check.
        if(courseList.get(position).cw_type.equals("pdf")){
            //先判断是不是已经下载
            if(downloadpath!=null&&!TextUtils.isEmpty(downloadpath.fliepath)){
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "本地打开", "在线打开", "取消","检测到该课件已下载到本地，请选择打开方式？",  true, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface di, int which) {
                        // The file may have been deleted since it was recorded, so it is checked
                        // again when the user picks the local option.
                        if(!TextUtils.isEmpty(downloadpath.fliepath)&&new File(downloadpath.fliepath).exists()){
                            Intent intent = new Intent(mContext, ShowPdfActivity.class);
                            bundle.putString("url", downloadpath.fliepath);
                            bundle.putString("filename", flieInfo.title);
                            bundle.putString("course_code", flieInfo.course_code);
                            bundle.putString("cw_id", flieInfo.id);
                            bundle.putString("progress", flieInfo.progress);
                            // position must be a decimal integer string, because it is parsed into
                            // the int "location" extra that every player receives.
                            bundle.putInt("location", Integer.parseInt(flieInfo.position));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 111);
                        }else{
                            ToastUtils.showToast(mContext,"本地文件不存在或已移除，请重新下载或在线打开");
                        }
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        // The online choice needs a non-empty path; an empty one shows a toast
                        // instead of opening a blank viewer.
                        if(TextUtils.isEmpty(flieInfo.path)){
                            ToastUtils.showToast(mContext,"没有文件链接地址!");
                        }else{
                            Intent intent = new Intent(mContext, ShowPdfActivity.class);
                            bundle.putString("url", flieInfo.path);
                            bundle.putString("filename", flieInfo.title);
                            bundle.putString("course_code", flieInfo.course_code);
                            bundle.putString("cw_id",flieInfo.id);
                            bundle.putString("progress", flieInfo.progress);
                            bundle.putInt("location", Integer.parseInt(flieInfo.position));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 111);
                        }
                    }
                },null);
            }else{
                // With no usable download record, the PDF opens from its online path without
                // asking.
                Intent intent = new Intent(mContext, ShowPdfActivity.class);
                bundle.putString("url", flieInfo.path);
                bundle.putString("filename", flieInfo.title);
                bundle.putString("course_code", flieInfo.course_code);
                bundle.putString("cw_id", flieInfo.id);
                bundle.putString("progress", flieInfo.progress);
                bundle.putInt("location", Integer.parseInt(flieInfo.position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 111);
            }
        }else if(flieInfo.cw_type.equals("media")&&!TextUtils.isEmpty(flieInfo.location)&&flieInfo.location.equals("letvcloud")){
            Intent intent = new Intent(mContext, LeVideoPlayActivity.class);
            bundle.putString("type",  "letvcloud");
            bundle.putString("vuid", flieInfo.attribute);
            bundle.putString("course_code", flieInfo.course_code);
            bundle.putString("title", "" + flieInfo.title);
            bundle.putString("progress", flieInfo.progress);
            bundle.putString("cw_id", flieInfo.id);
            bundle.putInt("location", Integer.parseInt(flieInfo.position));
            intent.putExtras(bundle);
            startActivityForResult(intent,111);
        }else if(flieInfo.cw_type.startsWith("media")&&!TextUtils.isEmpty(courseList.get(position).attr3)&&flieInfo.attr3.equals("mp3")){
            // Three cases: a finished download with a path offers local or online play; a record
            // that is not finished offers the download manager or streaming; anything else streams
            // directly. A record in the finished state with an empty path falls to the last case.
            if(downloadpath!=null&&!TextUtils.isEmpty(downloadpath.fliepath)&&downloadpath.downloadstate==DownloadManagerService.FINISH){
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "播放离线音频", "在线播放", "取消","检测到该课件已下载到本地，请选择播放方式",  true, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface di, int which) {
                        // Checks that the file still exists before offering offline playback.
                        if(!TextUtils.isEmpty(downloadpath.fliepath)&&new File(downloadpath.fliepath).exists()){
                            Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                            bundle.putString("path", downloadpath.fliepath);
                            bundle.putString("course_code", flieInfo.course_code);
                            bundle.putString("cw_id", flieInfo.id);
                            bundle.putString("attr3", flieInfo.attr3);
                            bundle.putString("title", flieInfo.title);
                            bundle.putString("progress", flieInfo.progress);
                            bundle.putInt("location", Integer.parseInt(flieInfo.position));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 111);
                        }else{
                            ToastUtils.showToast(mContext,"本地文件不存在或已移除，请重新下载或在线观看");
                        }

                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                        bundle.putString("path", flieInfo.path);
                        bundle.putString("course_code", flieInfo.course_code);
                        bundle.putString("cw_id", flieInfo.id);
                        bundle.putString("attr3", flieInfo.attr3);
                        bundle.putString("title", flieInfo.title);
                        bundle.putString("progress", flieInfo.progress);
                        bundle.putInt("location", Integer.parseInt(flieInfo.position));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 111);
                    }
                },null);
            }else if(downloadpath!=null&&downloadpath.downloadstate!=DownloadManagerService.FINISH){
                // The confirm listener opens the download manager and the cancel listener streams
                // the file from its online path.
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "查看下载", "在线打开", "取消","检测到当前课件下载未完成，是否在线打开（消耗流量）？或查看下载管理!",  true, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface di, int which) {
                        CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                        bundle.putString("path", flieInfo.path);
                        bundle.putString("course_code", flieInfo.course_code);
                        bundle.putString("cw_id", flieInfo.id);
                        bundle.putString("attr3", flieInfo.attr3);
                        bundle.putString("title", flieInfo.title);
                        bundle.putString("progress", flieInfo.progress);
                        bundle.putInt("location", Integer.parseInt(flieInfo.position));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 111);
                    }
                },null);
            }else{
                // Reached when there is no download record, or when a finished record has an empty
                // path.
                Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                bundle.putString("path", flieInfo.path);
                bundle.putString("course_code", flieInfo.course_code);
                bundle.putString("cw_id", flieInfo.id);
                bundle.putString("attr3", flieInfo.attr3);
                bundle.putString("title", flieInfo.title);
                bundle.putString("progress", flieInfo.progress);
                bundle.putInt("location", Integer.parseInt(flieInfo.position));
                intent.putExtras(bundle);
                startActivityForResult(intent,111);
            }
        }else if(courseList.get(position).cw_type.equals("media")){
            // The video branch uses the same three-way split as audio; a finished local copy hands
            // off to playType, which offers the offline or online choice.
            if(downloadpath!=null&&!TextUtils.isEmpty(downloadpath.fliepath)&&downloadpath.downloadstate==DownloadManagerService.FINISH){
                playType();
            }else if(downloadpath!=null&&downloadpath.downloadstate!=DownloadManagerService.FINISH){
                // While a download is incomplete, the user can go to the download manager or
                // stream the video instead.
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "查看下载", "在线打开", "取消","检测到当前课件下载未完成，是否在线打开（消耗流量）？或查看下载管理!",  true, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface di, int which) {
                        CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        videoPlayer(flieInfo);
                    }
                },null);
            }else{
                // No download record: the video streams through videoPlayer, which checks for an
                // empty path.
                videoPlayer(flieInfo);
            }
        }else if(courseList.get(position).cw_type.equals("link")||courseList.get(position).cw_type.equals("html")){
            // Web and link items go to the HTML viewer with request code 0 instead of 111, and no
            // location extra is sent.
            Intent intent = new Intent(mContext, MyHtmlViewer.class);
            intent.putExtra("htmlUrl", flieInfo.path);
            intent.putExtra("title", flieInfo.title);
            intent.putExtra("cw_id", flieInfo.id);
            intent.putExtra("progress", flieInfo.progress);
            intent.putExtra("course_code", flieInfo.course_code);
            startActivityForResult(intent,0);
        }else if(courseList.get(position).cw_type.equals("scorm")){
            // SCORM items are recognised but cannot be opened here.
            ToastUtils.showToast(mContext,"scorm课件，不支持打开!");
        }else{
            // Any other type, including an empty one, ends with the generic unsupported message.
            ToastUtils.showToast(mContext,R.string.not_support_cw_type);
        }
    }
    private void playType() {
        // Reads the flieInfo and downloadpath fields that openFlie set just before calling this
        // method.
        DialogUtils.showThreeButtonDialog(mContext, "提示!", "播放离线视频", "在线播放", "取消","检测到该课件已下载到本地，请选择播放方式",  true, new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface di, int which) {
                // The stored path may point to a removed file, so it is checked for existence
                // before playing offline.
                if(!TextUtils.isEmpty(downloadpath.fliepath)&&new File(downloadpath.fliepath).exists()){
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, VideoNewPlayerActivity.class);
                    bundle.putString("path", downloadpath.fliepath);
                    bundle.putString("course_code", flieInfo.course_code);
                    bundle.putString("cw_id", flieInfo.id);
                    bundle.putString("title", flieInfo.title);
                    bundle.putString("progress", flieInfo.progress);
                    bundle.putInt("location", Integer.parseInt(flieInfo.position));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 111);
                }else{
                    ToastUtils.showToast(mContext,"本地文件不存在或已移除，请重新下载或在线观看");
                }
            }
        }, new DialogUtils.CancelListener() {
            @Override
            public void onCancel() {
                videoPlayer(flieInfo);
            }
        },null);
    }
    private void videoPlayer(CoursewareInfoBean bean) {
        // Used by every online video path; an empty path shows a toast instead of launching the
        // player.
        if(TextUtils.isEmpty(bean.path)){
            ToastUtils.showToast(mContext,"没有视频播放地址!");
        }else{
            Intent intent = new Intent(mContext, VideoNewPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", bean.path);
            bundle.putString("course_code", bean.course_code);
            bundle.putString("cw_id", bean.id);
            bundle.putString("title", bean.title);
            bundle.putString("progress", bean.progress);
            bundle.putInt("location", Integer.parseInt(bean.position));
            intent.putExtras(bundle);
            startActivityForResult(intent,111);
        }
    }
    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        // Reload events call getMyFavorites directly, skipping the firsttime check in
        // setUserVisibleHint.
        switch (msg.getFlag()){
            // A favorites-change event reloads the list from the server.
            case ECode.COLL_MYFAVORITE:
                getMyFavorites();
                break;
            case 114:
                if(index==courseList.size()){
                    initAdapter();
                }
                break;
            // A progress update also reloads the whole list, because progress comes from the
            // detail requests that getMyFavorites triggers.
            case ECode.UPDATA_COURSEWARE_PROGRESS:
                getMyFavorites();
                break;
            default:
                break;
        }
    }
    // 查询课件所属课程的报名状态
    public void getCourseInformation(final int position){
        // Uses the base fragment's dialog, not the hosting activity's cast dialog used by the
        // other requests.
        showLoadDialog();
        String url = ApiEndpoints.courseInformationUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Enrollment is checked by the row's course_code, which getMyFavorites copied from the
        // favorite record.
        params.put("course_code", courseList.get(position).course_code);
        Log.i("获取某一课程详细信息URL", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    MyNewCourseIntroduceBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyNewCourseIntroduceBean.class);
                    // The server returns a boolean, which is cached on the row as "0" or "1". A
                    // later tap on a row cached as "1" opens it directly without calling the
                    // server.
                    if (!bean.data.is_user_subscribe) {
                        courseList.get(position).is_user_subscribe = "0";
                        signUpPopups(position);
                    } else {
                        // The flag is set before openFlie runs, so if openFlie throws, the catch
                        // below sees "1" and does not show the enrollment prompt.
                        courseList.get(position).is_user_subscribe = "1";
                        openFlie(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure, the prompt is shown unless the row is already known to
                    // be enrolled.
                    if (!"1".equals(courseList.get(position).is_user_subscribe)) {
                        signUpPopups(position);
                    }
                }
            }
        });
    }


}
