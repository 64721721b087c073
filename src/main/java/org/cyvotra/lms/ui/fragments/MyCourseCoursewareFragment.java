/*
 * Shows one course's details and its courseware list, and lets an enrolled user open, download,
 * favourite, enroll in, leave or apply to graduate from that course. When the fragment first
 * becomes visible, and again on swipe refresh, it posts two requests keyed by course_code. The
 * course-information reply fills the header, sets the enrollment flag that gates opening and
 * downloading, and stores info, which later downloads read. The courseware-list reply replaces
 * CoursewareList, takes each item's download state from the local CoursewareInfoManager records,
 * and hands the list to the adapter. Row taps, long presses, child clicks and event-bus messages
 * all index into CoursewareList by adapter position, so the list and the adapter must stay in
 * step.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyCoureListAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.bean.LedownloadBean;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyNewCourseCoursewareBean;
import org.cyvotra.lms.bean.MyNewCourseInfoBean;
import org.cyvotra.lms.bean.MyNewCourseIntroduceBean;
import org.cyvotra.lms.bean.MySubscribeCourseBean;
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
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.PermissionHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 课程课件详情---Fragment
 */
public class MyCourseCoursewareFragment extends BaseFragment {

    private static final String TAG = "MyCourseCoursewareFragment";


    /**
     * Root view cached across onCreateView calls, so the layout is inflated and the views are
     * bound only once per fragment instance.
     */
    private View mView;
    /**
     * Static toolbar title, shared by every instance of this fragment; it is replaced by the
     * course title once course information arrives.
     */
    protected static String titlebar_content = "课程中心";

    private AppCompatButton btn_study;
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    /**
     * Course identifier read from the host activity's intent and sent with every course and list
     * request; it stays empty only until onCreateView runs.
     */
    private String course_code = "";
    private TextView mycourse_categray, mycourse_teacher, mycourse_name, mycourse_study_progress, mycourse_studyscore;
    private ImageView mycourse_cover;

    /**
     * Courseware rows shown by the adapter; each list load swaps in a new list, and every
     * position-based handler reads from whichever list is current.
     */
    private List<CoursewareInfoBean> CoursewareList = new ArrayList<>();


    /**
     * Guards the first load so that setUserVisibleHint fetches data at most once; swipe refresh
     * and events reload independently of it.
     */
    private boolean firsttime = true;
    /**
     * Enrollment flag taken from the course-information reply; tapping a row or downloading is
     * refused while it is false.
     */
    private boolean is_user_subscribe = false;//判断是否是课程学员

    /**
     * Progress passed in by the host activity; a value of 0 means the server's progress is used
     * instead once course information loads.
     */
    private int progress = 0;

    /**
     * Download directory on external storage, created by downliadFlie before any permission
     * request or service start.
     */
    public String fliePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VisionLMS/download";
    /**
     * Labels for the long-press action dialog; the array has three entries when downloading is
     * enabled for the row and two otherwise.
     */
    String[] strings;


    /**
     * Course information from the last successful reply; it stays null until that reply arrives,
     * and rightMenu and startService both read it.
     */
    private MyNewCourseInfoBean info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first call; later calls reuse mView, so the views keep
        // their state when the fragment's view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_new_course_courseware, container, false);
            // Both extras come from the activity that hosts this fragment, so course_code is fixed
            // for the fragment's lifetime.
            course_code = getActivity().getIntent().getStringExtra("course_code");
            progress = getActivity().getIntent().getIntExtra("progress", 0);
            setTitleLayout();

            initview();
            // Forces the visible-hint path once, so the first data load also happens when no pager
            // calls setUserVisibleHint.
            setUserVisibleHint(true);

        }

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads course information and the list only when visible and not yet loaded; if mContext
        // is still null, firsttime stays true and a later visible call retries.
        if (isVisibleToUser && firsttime) {
            if (mContext != null) {
                getCourseInformation();
                getCoursewareList();

                firsttime = false;
            }
        }

    }

    /**
     * Only binds the toolbar; its title and style are set later in getCourseInformation, after the
     * course title is known.
     */
    private void setTitleLayout() {
        toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
    }

    /**
     * Binds the header views and the list, wires the enrollment button to the sign-up
     * confirmation, and sets up pull-to-refresh.
     */
    public void initview() {

        btn_study = (AppCompatButton) mView.findViewById(R.id.btn_study);
        btn_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribeCourse();
            }
        });
        recyclerView = (RecyclerView) mView.findViewById(R.id.course_recyclerView);

        mycourse_cover = (ImageView) mView.findViewById(R.id.mycourse_cover);
        mycourse_name = (TextView) mView.findViewById(R.id.mycourse_name);
        mycourse_categray = (TextView) mView.findViewById(R.id.mycourse_categray);

        mycourse_teacher = (TextView) mView.findViewById(R.id.mycourse_teacher);//授课老师
        mycourse_studyscore = (TextView) mView.findViewById(R.id.mycourse_studyscore);//学分

        mycourse_study_progress = (TextView) mView.findViewById(R.id.mycourse_study_progress);//学习进度

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        // On refresh the spinner is shown and both the list and the course information are
        // requested again; unlike the first load, this ignores firsttime.
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getCoursewareList();
                getCourseInformation();
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Reacts to bus messages: download start, stop or error, progress updates and deletions reload
     * the whole list so row states are read again from the local records; COURSE_SIGN_UP opens the
     * enrollment confirmation; a finished download updates only the matching row.
     */
    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            case ECode.STOP_INTENTSERVICE:
            case ECode.DOWNLOAD_ERROR:
            case ECode.COURSE_DOWNLOAD_START:
                //获取课件列表
                getCoursewareList();
                break;
            case ECode.COURSE_SIGN_UP:
                subscribeCourse();
                break;

            case ECode.COURSE_DOWNLOAD_STATUS_SUCCESSFUL:
                //视频下载完成
                String cwId = (String) msg.getData();
                downloadSuccessful(cwId);
                break;

            case ECode.UPDATA_COURSEWARE_PROGRESS:
                getCoursewareList();
                break;
            case ECode.DELETE_COURSEWARE_SUCCESSFUL:
                getCoursewareList();
                break;

        }
    }

    //下载完成更新UI
    public void downloadSuccessful(String cwId) {
        // Marks a row finished only when the local record for that id also says FINISH, so a
        // success message without a matching finished record leaves the row unchanged; any
        // exception ends the scan silently.
        try {
            for (int i = 0; i < CoursewareList.size(); i++) {
                // Every row whose id matches is checked, not just the first, and the single-row
                // notify keeps the other rows from redrawing.
                if (CoursewareList.get(i).id.equals(cwId)) {
                    CoursewareInfoBean bean = CoursewareInfoManager.getInstance(mContext).queryById(cwId);
                    if (bean != null && bean.downloadstate == DownloadManagerService.FINISH) {
                        CoursewareList.get(i).downloadstate = DownloadManagerService.FINISH;
                        adapter.notifyDataSetChanged(i, CoursewareList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Records whether enrollment is open, set in getCourseInformation only for users who are not
     * enrolled.
     */
    private boolean isenabled;

    //课程报名或申请毕业
    private void rightMenu(final boolean isSubscribed) {
        // Inflates the enrollment menu only while the toolbar menu is empty, so repeated
        // information loads do not add duplicate items. The title and click listener are also set
        // only here, so after the first call the menu keeps the title and the isSubscribed value
        // captured at that time.
        if (toolbar.getMenu() != null && toolbar.getMenu().size() == 0) {
            toolbar.inflateMenu(R.menu.course_signup);
            String title = "";
            if (isSubscribed) {
                title = "取消报名";
            } else {
                // Enrollment counts as open only when is_enrollment_enabled is exactly "1"; null,
                // empty or any other value gives the closed title.
                if (!TextUtils.isEmpty(info.is_enrollment_enabled) && info.is_enrollment_enabled.equals("1")) {
                    title = "立即报名";
                } else {
                    title = "报名已关闭";
                }
            }

            // The first item of the course_signup menu carries the enroll or cancel label chosen
            // above.
            toolbar.getMenu().getItem(0).setTitle(title);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // For enrolled users this item cancels enrollment after a confirmation;
                        // for others it starts sign-up only while enrollment is open, and
                        // otherwise the click does nothing.
                        case R.id.course_cancel:
                            if (isSubscribed) {
                                graduationCourse();
                            } else {
                                if (!TextUtils.isEmpty(info.is_enrollment_enabled) && info.is_enrollment_enabled.equals("1")) {
                                    subscribeCourse();
                                }
                            }
                            break;

                        // Graduation needs enrollment: enrolled users confirm and then call
                        // courseApplyGraduation, and others only see an alert.
                        case R.id.course_graduation:
                            if (isSubscribed) {
                                DialogUtils.showConfirmDialog(mContext,
                                        "提示!",
                                        "确定",
                                        "取消",
                                        "您确定已完成课程学习，申请毕业吗?",
                                        new DialogUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm(DialogInterface dialog, int which) {
                                                courseApplyGraduation();
                                            }
                                        }, null);
                            } else {
                                //dialog显示您没有报名本课程
                                DialogUtils.showAlertDialog(mContext,
                                        "提示!", "确定",
                                        "请先报名,完成该课程学习，在申请毕业!",
                                        false, null);
                            }
                            break;
                    }
                    // Every menu click is reported as handled, including ids not matched by the
                    // switch.
                    return true;
                }
            });


        }
    }


    //课程报名
    private void subscribeCourse() {
        // Confirms before calling the enrollment endpoint; the negative button has no listener, so
        // cancelling only closes the dialog.
        DialogUtils.showConfirmDialog(mContext, "提示!", "立即报名", "取消",
                "是否立即报名？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        coursesignUp();
                    }
                }, null);
    }

    //取消报名
    private void graduationCourse() {
        // Confirms using the confirm_cancel_course string, then calls unsbuscribeCourse to leave
        // the course.
        DialogUtils.showConfirmDialog(mContext, "提示",
                "确定",
                "取消",
                getResources().getString(R.string.confirm_cancel_course),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        unsbuscribeCourse();
                    }
                }, null);
    }

    //报名接口
    private void coursesignUp() {

        // Posts common parameters plus course_code to the subscribe endpoint and turns the reply's
        // data string into user feedback.
        showLoadDialog();
        String url = ApiEndpoints.subscribeCourseUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("course_code", course_code);
        Log.i("课程报名URL", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    // The data field is a status keyword; if it is null, the equals calls throw
                    // and the catch shows the generic failure toast.
                    MySubscribeCourseBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MySubscribeCourseBean.class);
                    String data = bean.data;
                    // Each known keyword maps to its own alert through subCourseResult; the
                    // enrollment state shown on screen is not refreshed in these branches.
                    if (data.equals("YouArtNotAllowedToSubTheCourse")) {
                        subCourseResult("您不允许报名学习该课程");
                    } else if (data.equals("EnrollToCourseSuccessful")) {
                        subCourseResult("审核通过,成功报名学习");
                    } else if (data.equals("ErrorContactPlatformAdmin")) {
                        subCourseResult("出错, 请联系课程管理员");
                    } else if (data.equals("YouHaveSubmittedApplyBefore")) {
                        subCourseResult("您之前提交过报名学习申请, 不需要重复提交,请耐心等待管理员审批!");
                    } else if (data.equals("SubmitedApplySuccess")) {
                        subCourseResult("已成功提交报名学习申请,请耐心等待管理员审批!");
                    } else if (data.equals("EnrollToCourseSuccess")) {
                        ToastUtils.showToast(mContext, bean.message);
                        Bundle bundle = new Bundle();
                        bundle.putString("course_code", course_code);
                        ((MyCourseCenterActivity) mContext).startNewActivity(MyCourseCenterActivity.class, true, bundle);
                    } else {
                        // Keywords not listed above fall back to showing the server's message
                        // text.
                        ToastUtils.showToast(mContext, bean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "报名失败!");
                }
            }
        });


    }

    /**
     * Shows a single-button alert with the given text; every sign-up outcome that uses it shares
     * one title and button.
     */
    private void subCourseResult(String message) {
        DialogUtils.showAlertDialog(mContext, "提示", "确定", message, true, null);
    }

    //课程介绍接口
    public void getCourseInformation() {


        ((MyCourseCenterActivity) mContext).showLoadDialog();
        // Posts course_code plus common parameters, and from the reply sets info, the enrollment
        // flag, the toolbar menu or enrollment button, and the header texts; the host must be a
        // MyCourseCenterActivity because of the cast above.
        String url = ApiEndpoints.courseInformationUrl();
        HttpParams params = new HttpParams();
        params.put("course_code", course_code);
        params.put(ApiEndpoints.buildCommonParams(mContext));
        Log.i("获取课程信息URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    MyNewCourseIntroduceBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyNewCourseIntroduceBean.class);
                    // The first exception anywhere below, for example from a null data object,
                    // stops the rest of the header update and is only printed.
                    info = bean.data;

                    is_user_subscribe = info.is_user_subscribe;

                    // The tenant preference picks the layout: for one tenant value the toolbar
                    // menu always handles enrollment; for the others, enrolled users lose the
                    // button and, except for a second tenant value, get the toolbar menu.
                    if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("tuhu")) {
                        rightMenu(info.is_user_subscribe);
                    } else {
                        if (info.is_user_subscribe) {
                            btn_study.setVisibility(View.GONE);
                            if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("yuanzhou")) {
                                // For the second tenant value, no enrollment menu is inflated here
                                // for enrolled users.
                                if (toolbar.getMenu().size() == 0) {
                                    toolbar.getMenu().setGroupVisible(R.menu.course_signup, false);
                                }
                            } else {
                                rightMenu(info.is_user_subscribe);
                            }
                        } else {
                            // Users who are not enrolled always see the button; when enrollment is
                            // closed it is disabled and relabelled, and nothing in this method
                            // enables it again.
                            if (!TextUtils.isEmpty(info.is_enrollment_enabled) && info.is_enrollment_enabled.equals("1")) {
                                isenabled = true;
                                btn_study.setVisibility(View.VISIBLE);
                            } else {
                                isenabled = false;
                                btn_study.setVisibility(View.VISIBLE);
                                btn_study.setEnabled(false);
                                btn_study.setText("报名已关闭");
                            }
                        }
                    }

                    // A missing course title falls back to the default toolbar text, and that text
                    // is also written to the static titlebar_content.
                    titlebar_content = !TextUtils.isEmpty(info.title) ? info.title : "课程中心";
                    ToolbarUtils.initWhiteToolbar(mContext, toolbar, titlebar_content);


                    ImageLoader2.display(mContext, info.picture, mycourse_cover);

                    mycourse_name.setText(!TextUtils.isEmpty(info.title) ? info.title : "暂无");
                    mycourse_categray.setText(!TextUtils.isEmpty(info.category_path) ? "类别：" + info.category_path : "类别：暂无");
                    mycourse_teacher.setText(!TextUtils.isEmpty(info.tutor_name) ? "讲师：" + info.tutor_name : "讲师：暂无");

                    // Intent progress takes priority: with intent 0 and server "45", 45 is shown;
                    // with intent 30, 30 is shown whatever the server sends. An empty server value
                    // becomes "0", and a non-numeric one throws and the progress text is not set.
                    String percent = TextUtils.isEmpty(bean.data.progress) ? "0" : bean.data.progress;
                    progress = progress == 0 ? Integer.parseInt(percent) : progress;
                    mycourse_study_progress.setText("课程进度：" + progress + " %");

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    //获取课程的课件列表接口
    public void getCoursewareList() {
        ((MyCourseCenterActivity) mContext).showLoadDialog();
        // Posts course_code plus common parameters, merges local download states into the returned
        // rows, and gives the list to initAdapter.
        String url = ApiEndpoints.coursewareListUrl();
        HttpParams params = new HttpParams();
        params.put("course_code", course_code);
        params.put(ApiEndpoints.buildCommonParams(mContext));
        LogUtils.infoWithTag("获取课件列表URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    MyNewCourseCoursewareBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyNewCourseCoursewareBean.class);
                    // The previous list is dropped, so any position held by an open dialog refers
                    // to the new list from now on.
                    CoursewareList = bean.data;
                    // Local records win: a row with a stored record takes its download state, and
                    // a row without one is reset to NONE, so server data never carries a download
                    // state.
                    for (CoursewareInfoBean bean1 : CoursewareList) {
                        CoursewareInfoBean bean2 = CoursewareInfoManager.getInstance(mContext).queryById(bean1.id);
                        if (bean2 != null) {
                            bean1.downloadstate = bean2.downloadstate;
                        } else {
                            bean1.downloadstate = DownloadManagerService.NONE;
                        }

                        // downloadType is 1 only for media rows whose location2 is letvcloud and 0
                        // for all others; a row with a null cw_type throws here, and the whole
                        // update is then skipped.
                        if (bean1.cw_type.equals("media") && !TextUtils.isEmpty(bean1.location2) && bean1.location2.equals("letvcloud")) {
                            bean1.downloadType = 1;
                        } else {
                            bean1.downloadType = 0;
                        }
                    }
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Created on the first successful list load; later loads only pass it the new list.
     */
    private MyCoureListAdapter adapter;

    //初始化课件适配器
    public void initAdapter() {
        try {
            // The first call builds the adapter and its listeners; later calls just rebind to the
            // replaced CoursewareList.
            if (adapter == null) {
                // The loading placeholder is hidden once, when the first list arrives, even if
                // that list is empty.
                mView.findViewById(R.id.tv_loading).setVisibility(View.GONE);

                adapter = new MyCoureListAdapter(recyclerView, mContext, CoursewareList);
                // Item load animations run only the first time each row appears, not again when it
                // scrolls back into view.
                adapter.isFirstOnly(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // The empty view comes from the host activity, which again assumes
                // MyCourseCenterActivity.
                adapter.setEmptyView(((MyCourseCenterActivity) mContext).getEmptyView());
                recyclerView.setAdapter(adapter);
                // Without an item animator, single-row notify calls redraw the row in place with
                // no change animation.
                recyclerView.setItemAnimator(null);

                // A tap opens the courseware only for enrolled users; any exception from opening
                // is printed and swallowed.
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        try {
                            if (is_user_subscribe) {
                                openFlie(position);
                            } else {
                                //请先进行学习报名
                                ToastUtils.showToast(mContext, "您不是本课程学员,请先进行报名学习!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
                //下载，收藏，在其他方式使用打开
                adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                        // The download entry is offered when download_enabled is non-empty and not
                        // "0", which moves "open another way" from index 1 to index 2.
                        if (!TextUtils.isEmpty(CoursewareList.get(position).download_enabled) && !CoursewareList.get(position).download_enabled.equals("0")) {
                            strings = new String[]{"收藏", "重新下载", "其他方式打开(不记录学习时间)"};
                        } else {
                            strings = new String[]{"收藏", "其他方式打开(不记录学习时间)"};
                        }

                        // The first label switches between favouriting and unfavouriting, using
                        // the same is_collect rule as the click handler below.
                        if (!TextUtils.isEmpty(CoursewareList.get(position).is_collect) && !CoursewareList.get(position).is_collect.equals("0")) {
                            strings[0] = "取消收藏";
                        } else {
                            strings[0] = "收藏";
                        }
                        // Each time, the dialog receives the strings field as it was just rebuilt
                        // for this row.
                        DialogUtils.showListDialog(mContext, "操作", strings, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Index 0 toggles the favourite: is_collect non-empty and
                                        // not "0" means the row is already a favourite, so it is
                                        // removed; otherwise it is added.
                                        if (!TextUtils.isEmpty(CoursewareList.get(position).is_collect) && !CoursewareList.get(position).is_collect.equals("0")) {
                                            cancelCollectCourseware(position, CoursewareList.get(position).id);
                                        } else {
                                            collectCourseware(position, CoursewareList.get(position).id);
                                        }

                                        break;
                                    case 1:
                                        // The same download_enabled test used to build the labels
                                        // decides what index 1 means, so for example with "0" a
                                        // press on index 1 opens the file another way instead of
                                        // downloading it.
                                        if (!TextUtils.isEmpty(CoursewareList.get(position).download_enabled) && !CoursewareList.get(position).download_enabled.equals("0")) {
                                            isLeDownload(position);
                                        } else {
                                            otherMode(position);
                                        }

                                        break;
                                    // Index 2 exists only in the three-entry list, where it always
                                    // means opening the file another way.
                                    case 2:
                                        otherMode(position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // Returns false, so the long press is not reported as consumed to the
                        // adapter.
                        return false;
                    }
                });


                // Child views inside a row: both download controls go through the enrollment and
                // download checks, and the collection area toggles the favourite using the same
                // rule as the long-press menu.
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                        switch (view.getId()) {
                            case R.id.btn_download:
                            case R.id.text_download:
                                //判断是否下载过
                                isLeDownload(position);
                                break;
                            case R.id.layout_collection:
                                if (!TextUtils.isEmpty(CoursewareList.get(position).is_collect) && !CoursewareList.get(position).is_collect.equals("0")) {
                                    cancelCollectCourseware(position, CoursewareList.get(position).id);
                                } else {
                                    collectCourseware(position, CoursewareList.get(position).id);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
            } else {
                adapter.notifyDataSetChanged(CoursewareList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //其他方式打开文件
    private void otherMode(int position) {
        // Hands the remote path to any app that handles its MIME type; this route skips the in-app
        // viewers. If no app can open it, the thrown exception becomes a toast.
        if (TextUtils.isEmpty(CoursewareList.get(position).path)) {
            ToastUtils.showToast(mContext, "地址为空!");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(CoursewareList.get(position).path), FileUtils.getMimeType(CoursewareList.get(position).path));
                LogUtils.debugWithTag("后缀名", "" + FileUtils.getMimeType(CoursewareList.get(position).path));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(mContext, "没有打开该文件的软件!");
                e.printStackTrace();
            }
        }
    }


    //判断是否下载过
    private void isLeDownload(int position) {
        //判断是不是学员
        CoursewareInfoBean bean = CoursewareList.get(position);
        // Non-enrolled users are stopped here before any network or database work.
        if (!is_user_subscribe) {
            ToastUtils.showToast(mContext, "您不是本课程学员,不能下载，请先进行报名!");
        } else {
            // For letvcloud media, a row with no local record first fetches quality-specific URLs
            // through leDownload; a row with any local record, finished or not, opens the download
            // manager instead.
            if (bean.cw_type.equals("media") && !TextUtils.isEmpty(bean.location2) && bean.location2.equals("letvcloud")) {
                if (CoursewareInfoManager.getInstance(mContext).queryById(CoursewareList.get(position).id) == null) {
                    leDownload(position, bean.attribute);
                } else {
                    CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                }
            } else {
                // All other row types go through the generic download checks.
                initDownload(position);
            }
        }


    }


    //初始化下载
    private void initDownload(final int position) {
        // The checks run in order: a finished local record opens the manager on tab 1; a live
        // download task with an unfinished record opens tab 0; any other local record opens the
        // manager with no tab chosen; only rows with no record reach the new-download branch.
        final CoursewareInfoBean bean = CoursewareList.get(position);
        final CoursewareInfoBean downloadBean = CoursewareInfoManager.getInstance(mContext).queryById(bean.id);

        //已下载，跳转到已完成下载
        if (downloadBean != null && downloadBean.downloadstate == DownloadManagerService.FINISH) {
            // Tab index 1 is passed as currentItem to MineDownloadMainActivity for finished
            // downloads, and index 0 is used below for running ones.
            Bundle bundle = new Bundle();
            bundle.putInt("currentItem", 1);
            CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, bundle);
        } else if (com.lzy.okserver.OkDownload.getInstance().getTask(bean.id) != null && downloadBean != null && downloadBean.downloadstate != DownloadManagerService.FINISH) {
            //正在下载，跳转到下载中
            Bundle bundle = new Bundle();
            bundle.putInt("currentItem", 0);
            CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, bundle);
        } else if (downloadBean != null) {
            //下载失败或停止下载
            CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
        } else {
            //常规下载
            if (bean.cw_type.equals("media") || bean.cw_type.equals("pdf")) {
                if (TextUtils.isEmpty(bean.path)) {
                    ToastUtils.showToast(mContext, "暂无下载地址!");
                } else if (bean.path.startsWith("http://") || bean.path.startsWith("https://")) {
                    // With no network only a toast is shown, and nothing is recorded locally.
                    if (NetworkHelper.isNetworkAvailable(mContext)) {
                        // The trimmed course title becomes the name handed on to downliadFlie and
                        // stored as the record's title.
                        final String filename = bean.title.trim();
                        LogUtils.errorWithTag("----下载文件名称", "" + filename);
                        // On a non-Wi-Fi connection the user must confirm before the download goes
                        // ahead; on Wi-Fi it starts without asking.
                        if (!NetworkHelper.isWifiConnected(mContext)) {
                            DialogUtils.showConfirmDialog(mContext, "提示!", "继续下载", "取消", "当前不是Wifi网络，是否下载(可能产生流量费用)!", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    downliadFlie(position, bean.path, filename.trim());
                                }
                            }, null);
                        } else {
                            downliadFlie(position, bean.path, filename.trim());
                        }
                    } else {
                        ToastUtils.showToast(mContext, "网络未连接，建议连接WiFi后下载!");
                    }

                } else {
                    ToastUtils.showToast(mContext, "下载地址不正确!");
                }
            } else {
                ToastUtils.showToast(mContext, "暂不支持对该课件的下载!");
            }
        }
    }


    //课件---下载
    public void downliadFlie(int position, final String url, final String title) {
        //task为null说明没有下载过,文件为null说明下载过但删除了
        FileUtils.createDir(fliePath);
        // Opens the manager only when both a download task and a local record exist; if either one
        // is missing, for example a record whose task is gone, it goes on to the permission
        // request and a fresh record is inserted.
        com.lzy.okserver.download.DownloadTask downloadTask = com.lzy.okserver.OkDownload.getInstance().getTask(CoursewareList.get(position).id);
        CoursewareInfoBean bean = CoursewareInfoManager.getInstance(mContext).queryById(CoursewareList.get(position).id);
        if (downloadTask != null && bean != null) {
            //task不为null说明已经开始下载过，不论是暂停状态还是下载完成状态。选择跳转到下载管理
            CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
        } else {
            //没有下载或者下载一般
            checkPermissio(position, url, title);
        }
    }


    //选择下载行为（重新下载？）
    private void selectType(final int position, final String url, final String title) {
        // Confirming asks for storage permission and starts the download again; the other button
        // opens the download manager.
        DialogUtils.showConfirmDialog(mContext,
                "提示！",
                "重新下载",
                "跳转到离线缓存",
                "该任务已存在，请勿重复添加,可到离线缓存查看，是否确定重新下载？",
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        checkPermissio(position, url, title);
                    }
                },
                new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                    }
                });
    }


    /**
     * The download service starts only from the grant callback; when permission is refused nothing
     * further happens here.
     */
    private void checkPermissio(final int position, final String url, final String title) {
        PermissionHelper.getInstance().requestStoragePermission(mContext, new PermissionHelper.GrantCallback() {
            @Override
            public void onGranted() {
                super.onGranted();
                startService(position, url, title);
            }
        });
    }

    //课件---开启下载服务
    public void startService(int position, String url, String title) {
        // Builds a new local record from the row and the course information, so info must already
        // be loaded; the row itself is not stored.
        CoursewareInfoBean bean = CoursewareList.get(position);
        CoursewareInfoBean bean1 = new CoursewareInfoBean();
        bean1.id = bean.id.trim();
        bean1.course_code = course_code;
        bean1.title = title;
        // Rows whose attr3 is "mp3" are stored with cw_type "mp3", so the local record keeps the
        // audio format rather than the generic media type.
        if (!TextUtils.isEmpty(bean.attr3) && bean.attr3.equals("mp3")) {
            bean1.cw_type = bean.attr3;
        } else {
            bean1.cw_type = bean.cw_type;
        }
        bean1.path = bean.path;
        // The local file path starts empty; openFlie offers local playback only when this path is
        // non-empty and the state is FINISH.
        bean1.fliepath = "";
        bean1.position = bean.position;
        bean1.progress = info.progress;
        bean1.courseimg = info.picture;
        bean1.downloadType = bean.downloadType;
        // A null or non-numeric filesize throws here, before the insert, so no record is written
        // and the service is not started.
        bean1.fileSize = Long.parseLong(bean.filesize);

        bean1.downloadstate = DownloadManagerService.NONE;
        // The record is inserted with state NONE before the service starts; the intent then passes
        // the chosen URL and the courseware id.
        CoursewareInfoManager.getInstance(mContext).insert(bean1);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("cw_id", bean.id);
        Intent intent = new Intent(mContext, DownloadManagerService.class);
        intent.putExtras(bundle);
        getActivity().startService(intent);
        ToastUtils.showToast(mContext, "正在下载,可到——我的——离线缓存——查看任务进度");
        CoursewareInfoBean bean2 = CoursewareList.get(position);
        // The row is marked LOADING in memory right away; the next list reload replaces this with
        // the stored state.
        bean2.downloadstate = DownloadManagerService.LOADING;
        adapter.notifyDataSetChanged(position, bean2);
    }


    //收藏课件列表中的某一课件
    public void collectCourseware(final int position, String cw_id) {
        // Posts the courseware id as a favourite item; on code 1 the row's is_collect becomes "1"
        // and only that row redraws, and on any other code only the message is shown.
        showLoadDialog();
        String url = ApiEndpoints.addToFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "courseware");
        params.put("item_id", cw_id);

        Log.i("收藏课件url", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                MyExanPracticeAnswersBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyExanPracticeAnswersBean.class);
                if (bean.code == 1) {
                    ToastUtils.showToast(mContext, bean.message);
                    CoursewareList.get(position).is_collect = "1";
                    adapter.notifyDataSetChanged(position, CoursewareList.get(position));
                } else {
                    ToastUtils.showToast(mContext, bean.message);
                }
            }
        });
    }


    //取消收藏课件列表中的某一课件
    public void cancelCollectCourseware(final int position, String cw_id) {
        // Removes the favourite; on code 1 the row's is_collect becomes "0". A reply that is not
        // valid JSON gives the generic failure toast.
        showLoadDialog();
        String url = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "courseware");
        params.put("item_id", cw_id);

        Log.i("取消收藏课件url", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        ToastUtils.showToast(mContext, message);
                        CoursewareList.get(position).is_collect = "0";
                        adapter.notifyDataSetChanged(position, CoursewareList.get(position));
                    } else {
                        ToastUtils.showToast(mContext, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "失败!");
                }


            }
        });
    }


    /**
     * Static, so it is shared by all instances of this fragment; openFlie sets it and the dialog
     * callbacks read it later, so the callback always uses the row opened most recently.
     */
    static CoursewareInfoBean flieInfo;
    //本地下载记录
    static CoursewareInfoBean downloadpath;

    /**
     * Picks a viewer by courseware type in this order: pdf, letvcloud media, mp3 media, mp4 or flv
     * media, then html or link. In each media or pdf branch, no local record opens the remote
     * copy; a record with a file path and FINISH state offers local or online; any other record is
     * a partial download. Each location value is parsed with Integer.parseInt, which throws on a
     * non-numeric value.
     */
    public void openFlie(final int position) {
        //判断文件类型(课件类型)--打开方式
        flieInfo = CoursewareList.get(position);
        downloadpath = CoursewareInfoManager.getInstance(mContext).queryById(flieInfo.id);
        final Bundle bundle = new Bundle();
        String attr3 = flieInfo.attr3;
        // For pdf rows the remote path must be non-empty before any branch runs, even the one that
        // would open the local file.
        if (CoursewareList.get(position).cw_type.equals("pdf")) {

            if (TextUtils.isEmpty(flieInfo.path)) {
                ToastUtils.showToast(mContext, "没有文件链接地址!");
            } else {
                //判断是否下载了这个文件
                if (downloadpath == null) {
                    Bundle pdfBundle = new Bundle();
                    Intent intent = new Intent(mContext, ShowPdfActivity.class);
                    pdfBundle.putString("url", flieInfo.path);
                    pdfBundle.putString("filename", flieInfo.title);
                    pdfBundle.putString("course_code", course_code);
                    pdfBundle.putString("cw_id", flieInfo.id);
                    pdfBundle.putString("progress", flieInfo.progress);
                    // The viewer is started for a result with request code 111, the same code used
                    // by the audio and video branches below.
                    pdfBundle.putInt("location", Integer.parseInt(flieInfo.location));
                    intent.putExtras(pdfBundle);
                    startActivityForResult(intent, 111);
                } else if (!TextUtils.isEmpty(downloadpath.fliepath) && downloadpath.downloadstate == DownloadManagerService.FINISH) {
                    DialogUtils.showThreeButtonDialog(mContext, "提示!", "本地打开", "在线打开", "取消", "检测到该课件已下载到本地，请选择打开方式？", true, new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    // The file's existence is checked again when the user chooses
                                    // local, because the stored path can outlive the file; a
                                    // missing file gives a toast rather than an online fallback.
                                    if (!TextUtils.isEmpty(downloadpath.fliepath) && new File(downloadpath.fliepath).exists()) {
                                        Bundle pdfBundle = new Bundle();
                                        Intent intent = new Intent(mContext, ShowPdfActivity.class);
                                        pdfBundle.putString("url", downloadpath.fliepath);
                                        pdfBundle.putString("filename", flieInfo.title);
                                        pdfBundle.putString("course_code", course_code);
                                        pdfBundle.putString("cw_id", flieInfo.id);
                                        pdfBundle.putString("progress", flieInfo.progress);
                                        pdfBundle.putInt("location", Integer.parseInt(flieInfo.location));
                                        intent.putExtras(pdfBundle);
                                        startActivityForResult(intent, 111);
                                    } else {
                                        ToastUtils.showToast(mContext, "本地文件不存在或已移除，请重新下载或在线打开");
                                    }
                                }
                            }
                            , new DialogUtils.CancelListener() {
                                @Override
                                public void onCancel() {
                                    Bundle pdfBundle = new Bundle();
                                    Intent intent = new Intent(mContext, ShowPdfActivity.class);
                                    pdfBundle.putString("url", flieInfo.path);
                                    pdfBundle.putString("filename", flieInfo.title);
                                    pdfBundle.putString("course_code", course_code);
                                    pdfBundle.putString("cw_id", flieInfo.id);
                                    pdfBundle.putString("progress", flieInfo.progress);
                                    pdfBundle.putInt("location", Integer.parseInt(flieInfo.location));
                                    intent.putExtras(pdfBundle);
                                    startActivityForResult(intent, 111);
                                }
                            },
                            null);
                } else {
                    //下载一般
                    Bundle pdfBundle = new Bundle();
                    // A partly downloaded pdf opens online straight away, with no dialog, unlike
                    // the media branches below.
                    Intent intent = new Intent(mContext, ShowPdfActivity.class);
                    pdfBundle.putString("url", flieInfo.path);
                    pdfBundle.putString("filename", flieInfo.title);
                    pdfBundle.putString("course_code", course_code);
                    pdfBundle.putString("cw_id", flieInfo.id);
                    pdfBundle.putString("progress", flieInfo.progress);
                    pdfBundle.putInt("location", Integer.parseInt(flieInfo.location));
                    intent.putExtras(pdfBundle);
                    startActivityForResult(intent, 111);
                }
            }
        } else if (CoursewareList.get(position).cw_type.equals("media") && !TextUtils.isEmpty(flieInfo.location2) && flieInfo.location2.equals("letvcloud")) {
            // letvcloud media is played by its vuid rather than by path, so no empty-path check is
            // made here.
            if (downloadpath == null) {
                leVideoPlayer(flieInfo);
            } else if (!TextUtils.isEmpty(downloadpath.fliepath) && downloadpath.downloadstate == DownloadManagerService.FINISH) {
                // A finished local copy is played through the generic video player, while online
                // playback uses the letvcloud player.
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "播放离线视频", "在线播放", "取消", "检测到该课件已下载到本地，请选择播放方式", true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(downloadpath.fliepath) && new File(downloadpath.fliepath).exists()) {
                                    cacheVideoPlayer(downloadpath.fliepath, flieInfo);
                                } else {
                                    ToastUtils.showToast(mContext, "本地文件不存在或已移除，请重新下载或在线观看");
                                }
                            }
                        }, new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                leVideoPlayer(flieInfo);

                            }
                        },
                        null
                );
            } else {
                //下载一般
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "查看下载", "在线打开", "取消", "检测到当前课件下载未完成，是否在线打开（消耗流量）？或查看下载管理!", true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                            }
                        },
                        new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                leVideoPlayer(flieInfo);
                            }
                        },
                        null);
            }
        } else if (CoursewareList.get(position).cw_type.equals("media") && !TextUtils.isEmpty(attr3) && attr3.equals("mp3")) {
            // Audio rows are recognised by cw_type "media" together with attr3 "mp3"; the one
            // bundle created at the top is filled in by whichever path is taken.
            if (downloadpath == null) {
                Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                bundle.putString("path", flieInfo.path);
                bundle.putString("course_code", course_code);
                bundle.putString("cw_id", flieInfo.id);
                bundle.putString("attr3", flieInfo.attr3);
                bundle.putString("title", flieInfo.title);
                bundle.putString("progress", flieInfo.progress);
                bundle.putInt("location", Integer.parseInt(flieInfo.location));
                intent.putExtras(bundle);
                startActivityForResult(intent, 111);
            } else if (!TextUtils.isEmpty(downloadpath.fliepath) && downloadpath.downloadstate == DownloadManagerService.FINISH) {
                // Choosing local playback passes the stored file path as "path"; the other extras
                // match the online case.
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "播放离线音频", "在线播放", "取消", "检测到该课件已下载到本地，请选择播放方式", true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(downloadpath.fliepath) && new File(downloadpath.fliepath).exists()) {
                                    Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                                    bundle.putString("path", downloadpath.fliepath);
                                    bundle.putString("course_code", course_code);
                                    bundle.putString("cw_id", flieInfo.id);
                                    bundle.putString("attr3", flieInfo.attr3);
                                    bundle.putString("title", flieInfo.title);
                                    bundle.putString("progress", flieInfo.progress);
                                    bundle.putInt("location", Integer.parseInt(flieInfo.location));
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 111);
                                } else {
                                    ToastUtils.showToast(mContext, "本地文件不存在或已移除，请重新下载或在线观看");
                                }
                            }
                        }, new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                                bundle.putString("path", flieInfo.path);
                                bundle.putString("course_code", course_code);
                                bundle.putString("cw_id", flieInfo.id);
                                bundle.putString("attr3", flieInfo.attr3);
                                bundle.putString("title", flieInfo.title);
                                bundle.putString("progress", flieInfo.progress);
                                bundle.putInt("location", Integer.parseInt(flieInfo.location));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 111);
                            }
                        },
                        null
                );

            } else {
                //下载一般
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "查看下载", "在线打开", "取消", "检测到当前课件下载未完成，是否在线打开（消耗流量）？或查看下载管理!", true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                            }
                        },
                        new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                Intent intent = new Intent(mContext, Mp3PlayerActivity.class);
                                bundle.putString("path", flieInfo.path);
                                bundle.putString("course_code", course_code);
                                bundle.putString("cw_id", flieInfo.id);
                                bundle.putString("attr3", flieInfo.attr3);
                                bundle.putString("title", flieInfo.title);
                                bundle.putString("progress", flieInfo.progress);
                                bundle.putInt("location", Integer.parseInt(flieInfo.location));
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 111);
                            }
                        },
                        null);
            }


        } else if (CoursewareList.get(position).cw_type.equals("media") && !TextUtils.isEmpty(attr3) && (attr3.equals("mp4") || attr3.equals("flv"))) {

            // mp4 and flv rows use videoPlayer, which reads the row again by position and refuses
            // an empty path.
            if (downloadpath == null) {
                videoPlayer(position);
            } else if (!TextUtils.isEmpty(downloadpath.fliepath) && downloadpath.downloadstate == DownloadManagerService.FINISH) {
                // As in the other media branches, local playback needs a stored path, FINISH state
                // and a file that still exists.
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "播放离线视频", "在线播放", "取消", "检测到该课件已下载到本地，请选择播放方式", true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(downloadpath.fliepath) && new File(downloadpath.fliepath).exists()) {
                                    cacheVideoPlayer(downloadpath.fliepath, flieInfo);
                                } else {
                                    ToastUtils.showToast(mContext, "本地文件不存在或已移除，请重新下载或在线观看");
                                }
                            }
                        },
                        new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                videoPlayer(position);
                            }
                        },
                        null
                );
            } else {
                //下载一般
                DialogUtils.showThreeButtonDialog(mContext, "提示!", "查看下载", "在线打开", "取消", "检测到当前课件下载未完成，是否在线打开（消耗流量）？或查看下载管理!", true, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                CommonUtils.startActivity(mContext, MineDownloadMainActivity.class, false, null);
                            }
                        },
                        new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                videoPlayer(position);
                            }
                        },
                        null);
            }

        } else if (CoursewareList.get(position).cw_type.equals("html") || CoursewareList.get(position).cw_type.equals("link")) {
            // Web content opens in MyHtmlViewer with request code 0; no location extra is sent for
            // this type.
            if (TextUtils.isEmpty(flieInfo.path)) {
                ToastUtils.showToast(mContext, "没有网页链接地址!");
            } else {
                Intent intent = new Intent(mContext, MyHtmlViewer.class);
                bundle.putString("htmlUrl", flieInfo.path);
                bundle.putString("title", flieInfo.title);
                bundle.putString("cw_id", flieInfo.id);
                bundle.putString("course_code", course_code);
                bundle.putString("progress", flieInfo.progress);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 0);
            }

        } else {
            // Any other type shows the cannot-open string followed by attr3, or by nothing when
            // attr3 is empty.
            attr3 = TextUtils.isEmpty(flieInfo.attr3) ? "" : flieInfo.attr3;
            ToastUtils.showToast(mContext, getString(R.string.cannot_open_cw_type) + attr3);
        }
    }

    /**
     * Plays a downloaded file in the generic video player with the same course, id, progress and
     * location extras as online playback.
     */
    private void cacheVideoPlayer(final String path, CoursewareInfoBean cw) {
        Intent intent = new Intent(mContext, VideoNewPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("course_code", course_code);
        bundle.putString("cw_id", cw.id);
        bundle.putString("title", cw.title);
        bundle.putString("progress", cw.progress);
        bundle.putInt("location", Integer.parseInt(cw.location));
        intent.putExtras(bundle);
        startActivityForResult(intent, 111);
    }

    /**
     * Starts the letvcloud player, passing the row's attribute as the vuid together with the
     * progress and location needed to resume.
     */
    private void leVideoPlayer(CoursewareInfoBean bean) {
        Intent intent = new Intent(mContext, LeVideoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "letvcloud");
        bundle.putString("vuid", bean.attribute);
        bundle.putString("course_code", course_code);
        bundle.putString("title", "" + bean.title);
        bundle.putString("progress", bean.progress);
        bundle.putString("cw_id", bean.id);
        bundle.putInt("location", Integer.parseInt(bean.location));
        intent.putExtras(bundle);
        startActivityForResult(intent, 111);
    }

    /**
     * Streams the row's remote path in the generic video player; an empty path only shows a toast.
     */
    private void videoPlayer(int position) {
        final CoursewareInfoBean bean = CoursewareList.get(position);
        if (TextUtils.isEmpty(bean.path)) {
            ToastUtils.showToast(mContext, "没有视频播放地址!");
        } else {
            //视频播放
            Intent intent = new Intent(mContext, VideoNewPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", bean.path);
            bundle.putString("course_code", course_code);
            bundle.putString("cw_id", bean.id);
            bundle.putString("title", bean.title);
            bundle.putString("progress", bean.progress);
            bundle.putInt("location", Integer.parseInt(bean.location));
            intent.putExtras(bundle);
            startActivityForResult(intent, 111);
        }
    }

    //课程操作菜单（取消报名、申请毕业）
    public void courseOperation() {
        // Popup with two actions: index 0 confirms and then cancels enrollment, and index 1 calls
        // courseApplyGraduation at once with no confirmation.
        ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
        // The width is given in pixels, so the popup's width on screen varies with display
        // density.
        listPopupWindow.setWidth(320);
        listPopupWindow.setModal(true);
        //默认显示出现在左边
        listPopupWindow.setDropDownGravity(Gravity.START);
        listPopupWindow.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_1, new String[]{
                "取消报名",
                "申请毕业"
        }));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    DialogUtils.showConfirmDialog(mContext, "提示",
                            "确定",
                            "取消",
                            getResources().getString(R.string.confirm_cancel_course),
                            new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    unsbuscribeCourse();
                                }
                            }, null);
                }
                if (position == 1) {
                    courseApplyGraduation();
                }
            }
        });
        listPopupWindow.show();
    }

    //课程申请毕业接口
    public void courseApplyGraduation() {
        ((MyCourseCenterActivity) mContext).showLoadDialog();
        // Posts course_code to the graduation endpoint; both reply codes show the message as a
        // toast and then again in an alert.
        String url = ApiEndpoints.courseApplyGraduationUrl();
        HttpParams params = new HttpParams();
        params.put("course_code", course_code);
        Log.i("申请毕业URL", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Code 1 and any other code take the same path, so success and failure differ
                    // only in the message text.
                    if (code == 1) {
                        ToastUtils.showToast(mContext, message);
                    } else {
                        ToastUtils.showToast(mContext, message);
                    }
                    DialogUtils.showAlertDialog(mContext, "提示", "确定", "" + message, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "失败!");
                }


            }
        });
    }

    //取消报名课程接口
    public void unsbuscribeCourse() {
        ((MyCourseCenterActivity) mContext).showLoadDialog();
        // Posts course_code to the unsubscribe endpoint; the message is shown twice, and the
        // enrollment state on screen stays as it was until the next information load.
        String url = ApiEndpoints.unsubscribeCourseUrl();
        HttpParams params = new HttpParams();
        params.put("course_code", course_code);
        Log.i("课程报名取消URL", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 1) {
                        ToastUtils.showToast(mContext, message);
                    } else {
                        ToastUtils.showToast(mContext, message);
                    }
                    DialogUtils.showAlertDialog(mContext, "提示", "确定", "" + message, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "取消失败!");
                }
            }
        });
    }

    /**
     * Adds nothing to the base fragment's stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Adds nothing to the base fragment's destroy handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests download URLs for a letvcloud video by its vuid; unlike the other endpoints here,
     * code 0 means success, and a reply missing data or video_list gives a failure toast.
     */
    private void leDownload(final int position, final String vuid) {
        ((MyCourseCenterActivity) mContext).showLoadDialogNoCancelable("正在获取下载地址...");
        String url = ApiEndpoints.cwDownloadUrlLetvUrl();
        HttpParams params = new HttpParams();
        params.put("vedio_vu", vuid);
        Log.i("实时请求乐视视频下载接口", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {

                    JSONObject object = new JSONObject(response.body().toString());
                    int code = object.optInt("code");
                    if (code == 0) {
                        // The reply is parsed twice, first for the code and then into
                        // LedownloadBean, which must contain all three quality entries.
                        LedownloadBean bean = JsonUtils.fromJson(mContext, response.body().toString(), LedownloadBean.class);

                        if (bean != null && bean.data != null && bean.data.video_list != null) {
                            showDownloadRate(bean.data.video_list, position);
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

    //下载视频清晰度选项
    String[] str = new String[]{"标清", "高清", "超清"};

    //获取下载视频质量和大小
    private void showDownloadRate(final LedownloadBean.DataBean.VideoListBean videoList, final int position) {
        // Finds the size and final URL of each of the three quality options on a background
        // thread, then on the UI thread labels the choices and starts the download with the one
        // picked. It relies on mContext being a MyCourseCenterActivity.
        try {
            ((MyCourseCenterActivity) mContext).showLoadDialogNoCancelable("正在获取下载地址...");
            // The title is read before the thread starts, so the dialog shows the row as it was at
            // the time of the request.
            final String courseTitle = CoursewareList.get(position).title;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The six network calls run one after another, so the time taken is the sum of
                    // three size lookups and three URL resolutions.
                    final long size1 = NetworkHelper.getFileSize(videoList.video_1.main_url);
                    final long size2 = NetworkHelper.getFileSize(videoList.video_2.main_url);
                    final long size3 = NetworkHelper.getFileSize(videoList.video_3.main_url);
                    final String finalUrl1 = NetworkHelper.getFinalUrl(videoList.video_1.main_url);
                    final String finalUrl2 = NetworkHelper.getFinalUrl(videoList.video_2.main_url);
                    final String finalUrl3 = NetworkHelper.getFinalUrl(videoList.video_3.main_url);

                    ((MyCourseCenterActivity) mContext).dismiss();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An option with an empty URL is labelled as having no address, but it
                            // stays selectable; the others show their size formatted by
                            // Formatter.formatFileSize, such as "12.34 MB".
                            if (TextUtils.isEmpty(videoList.video_1.main_url)) {
                                str[0] = "标清(暂无地址)";
                            } else {
                                str[0] = "标清 (" + Formatter.formatFileSize(mContext, size1) + ")";
                            }

                            if (TextUtils.isEmpty(videoList.video_2.main_url)) {
                                str[1] = "高清(暂无地址)";
                            } else {
                                str[1] = "高清 (" + Formatter.formatFileSize(mContext, size2) + ")";
                            }

                            if (TextUtils.isEmpty(videoList.video_3.main_url)) {
                                str[2] = "超清(暂无地址)";
                            } else {
                                str[2] = "超清 (" + Formatter.formatFileSize(mContext, size3) + ")";
                            }


                            // The labels are written into the str field, so each call overwrites
                            // the previous ones, and the dialog's cancel button has no listener.
                            DialogUtils.showListWithCancelDialog(mContext, "选择视频下载类型！\n" + courseTitle, str, "取消", true, new DialogUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, int which) {
                                            // The chosen index overwrites the row's path with its
                                            // resolved URL; for example, index 1 sets path to
                                            // finalUrl2. initDownload then treats the row as a new
                                            // media download, because it still has no local
                                            // record.
                                            switch (which) {
                                                case 0:
                                                    CoursewareList.get(position).path = finalUrl1;
                                                    break;
                                                case 1:
                                                    CoursewareList.get(position).path = finalUrl2;
                                                    break;
                                                case 2:
                                                    CoursewareList.get(position).path = finalUrl3;
                                                    break;
                                            }
                                            initDownload(position);
                                        }
                                    }
                                    ,
                                    null
                            );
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
