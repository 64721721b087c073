/*
 * Hosts the app's five-tab bottom navigation, checks for an APK update, registers crash-report
 * metadata and quietly resubmits an unfinished exam. At creation the tenant preference chooses
 * which fragments fill the five slots and rewrites the shared title and icon arrays. Only then are
 * the bar items built from those arrays. Tab switches, some event-bus flags and the back key all
 * go through mCurrentTab and setDefaultFragment. The update flow runs from the version check to a
 * choice dialog and a download service, and download progress comes back as events that drive
 * updatadialog.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.lzy.okgo.model.HttpParams;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.AppUpdateBean;
import org.cyvotra.lms.bean.ExamQuestionsBean;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.cyvotra.lms.dao.MyTrainingAnswerManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.service.DownloadApkService;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.CourseCategoryFragment;
import org.cyvotra.lms.ui.fragments.CourseTwoFragment;
import org.cyvotra.lms.ui.fragments.ExamFragment;
import org.cyvotra.lms.ui.fragments.HomeFragment;
import org.cyvotra.lms.ui.fragments.LearningFragment;
import org.cyvotra.lms.ui.fragments.StudyShareFragment;
import org.cyvotra.lms.ui.fragments.UCenterFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.ExamSubmitHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ScreenUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * Description:主Activity
 */

public class MainActivity extends BaseActivity {

    /**
     * Uptime in milliseconds of the last back press that only showed the exit toast; exit()
     * compares the next press against it.
     */
    private long mBackPressedTime;
    private HomeFragment homeFragment;
    private CourseCategoryFragment courseCategoryFragment;
    private CourseTwoFragment courseTwoFragment;
    private LearningFragment learningFragment;
    private StudyShareFragment studyShareFragment;
    private ExamFragment examFragment;
    private UCenterFragment ucenterFragment;
    private ProgressDialog updatadialog;
    /**
     * Index into fragments of the visible tab; onBackPressed reads it to decide which fragment may
     * consume the key.
     */
    private int mCurrentTab = 0;
    String device_id_android;
    ProgressDialog progressBar;
    private Fragment currentfragment;
    private FragmentTransaction ft = null;
    /**
     * Static and rewritten by getFragments() for the current tenant, so the values persist across
     * instances until the next getFragments() call rewrites them.
     */
    private static final String[] TITLE = {"主页", "选课", "学习", "测评", "我的"};
    private static final int[] TAB_DRAWABLE_SELECTED = {R.drawable.tab_icon_home_selected,
            R.drawable.tab_icon_course_selected,
            R.drawable.tab_icon_learning_selected,
            R.drawable.tab_icon_exam_selected,
            R.drawable.tab_icon_ucenter_selected};
    private static final int[] TAB_DRAWABLE_NOT_SELECTED = {R.drawable.tab_icon_home_normal,
            R.drawable.tab_icon_course_normal,
            R.drawable.tab_icon_learning_normal,
            R.drawable.tab_icon_exam_normal,
            R.drawable.tab_icon_ucenter_normal};
    private FrameLayout layFrame;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private BottomNavigationBar mBottomNavigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate, and views are looked up only afterwards in
        // initView().
        ScreenUtils.initDisplayMetrics(this, getWindowManager(),false);

        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        initView();
        initTab();

        // 检查更新
        if (CommonUtils.checkStoragePermission(mContext)) {//检查读存储权限
            // Without storage permission the check is skipped here and runs later from
            // onRequestPermissionsResult once REQUEST_STORAGE is granted.
            checkUpdate();
        }

        //初始化Bugly
        initBugly();

        // Runs on a background thread, so it does not delay tab setup.
        SubmitExan();
    }

    private void initView() {
        layFrame = (FrameLayout) findViewById(R.id.layFrame);
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
    }

    public void initTab() {
        // Must run before the addItem calls, because getFragments() rewrites TITLE and both
        // drawable arrays that the items read.
        fragments = getFragments();
        //设置模式；
        mBottomNavigationBar.setMode(1);
        //设置底部背景颜色；
        mBottomNavigationBar.setBackgroundStyle(1);
        //添加按钮；
        mBottomNavigationBar.addItem(new BottomNavigationItem(TAB_DRAWABLE_SELECTED[0], TITLE[0])
                .setInactiveIconResource(TAB_DRAWABLE_NOT_SELECTED[0]).setActiveColorResource(R.color.colorPrimary)
                .setInActiveColorResource(R.color.gray_light_text));
        mBottomNavigationBar.addItem(new BottomNavigationItem(TAB_DRAWABLE_SELECTED[1], TITLE[1])
                .setInactiveIconResource(TAB_DRAWABLE_NOT_SELECTED[1]).setActiveColorResource(R.color.colorPrimary)
                .setInActiveColorResource(R.color.gray_light_text));
        mBottomNavigationBar.addItem(new BottomNavigationItem(TAB_DRAWABLE_SELECTED[2], TITLE[2])
                .setInactiveIconResource(TAB_DRAWABLE_NOT_SELECTED[2]).setActiveColorResource(R.color.colorPrimary)
                .setInActiveColorResource(R.color.gray_light_text));
        mBottomNavigationBar.addItem(new BottomNavigationItem(TAB_DRAWABLE_SELECTED[3], TITLE[3])
                .setInactiveIconResource(TAB_DRAWABLE_NOT_SELECTED[3]).setActiveColorResource(R.color.colorPrimary)
                .setInActiveColorResource(R.color.gray_light_text));
        mBottomNavigationBar.addItem(new BottomNavigationItem(TAB_DRAWABLE_SELECTED[4], TITLE[4])
                .setInactiveIconResource(TAB_DRAWABLE_NOT_SELECTED[4]).setActiveColorResource(R.color.colorPrimary)
                .setInActiveColorResource(R.color.gray_light_text));
        mBottomNavigationBar
                .setFirstSelectedPosition(0)
                .initialise();//初始化；

        try {
            // Shows tab 0 directly; the listener is attached afterwards, so this first selection
            // does not depend on it firing.
            setDefaultFragment(0);//点击首页;

            //为导航按钮添加选中监听事件；
            mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener()//按钮的点击监听事件

            {
                @Override
                public void onTabSelected(int i) {//未选中到选中；
                    // Tab positions map one to one onto the fragments list, which always holds
                    // five entries to match the five items.
                    setDefaultFragment(i);

                }

                @Override
                public void onTabUnselected(int i) {

                }

                @Override
                public void onTabReselected(int i) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void setDefaultFragment(int i) {
        // Stored before the guard, so the back-key logic sees the new index even if the swap is
        // skipped.
        mCurrentTab = i;
        if (mContext == null || this.isFinishing() || fragments == null) {
            return;
        }

        ft = getSupportFragmentManager().beginTransaction();

        // Hides every attached fragment instead of replacing it, so each fragment keeps its views
        // and state between tab switches.
        for (Fragment f : fragments) {
            if (f.isAdded())
                ft.hide(f);
        }
        currentfragment = fragments.get(mCurrentTab);

        // A fragment is added to layFrame on its first selection only; later selections just show
        // it again.
        if (currentfragment.isAdded())
            ft.show(currentfragment);
        else
            ft.add(R.id.layFrame, currentfragment);

        // Allows commits after state saving, which event-driven tab switches may trigger; a state
        // restore can then lose the transaction.
        ft.commitAllowingStateLoss();

    }

    /**
     * Builds the five slots by tenant. Other tenants get home, a course tab, learning, exam and
     * user center, and three listed tenants get CourseCategoryFragment while the rest get
     * CourseTwoFragment. For "lms" the course tab is left out and StudyShareFragment goes in
     * fourth, so learning moves to index 1 and exam to 2.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        learningFragment = new LearningFragment();
        examFragment = new ExamFragment();
        ucenterFragment = new UCenterFragment();
        fragments.add(homeFragment);
        if (!CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals
                ("lms")){
          if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals
                  ("yuanzhou")||CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals
                  ("anandi")||CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals
                  ("lujing")){
              courseCategoryFragment = new CourseCategoryFragment();
              fragments.add(courseCategoryFragment);
          }else {
              courseTwoFragment = new CourseTwoFragment();
              fragments.add(courseTwoFragment);
          }
            // Resets the shared arrays to the course layout, undoing any "lms" values left in the
            // static arrays by an earlier build.
            TITLE[0] = "主页";
            TITLE[1] = "选课";
            TITLE[2] = "学习";
            TITLE[3] = "测评";
            TITLE[4] = "我的";
            TAB_DRAWABLE_NOT_SELECTED[1] = R.drawable.tab_icon_course_normal;
            TAB_DRAWABLE_NOT_SELECTED[2] = R.drawable.tab_icon_learning_normal;
            TAB_DRAWABLE_NOT_SELECTED[3] = R.drawable.tab_icon_exam_normal;
            TAB_DRAWABLE_SELECTED[1] = R.drawable.tab_icon_course_selected;
            TAB_DRAWABLE_SELECTED[2] = R.drawable.tab_icon_learning_selected;
            TAB_DRAWABLE_SELECTED[3] = R.drawable.tab_icon_exam_selected;
        }
        fragments.add(learningFragment);
        fragments.add(examFragment);
        // The string is read again rather than reused from above, so both branches agree only
        // because the preference does not change in between.
        if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals
                ("lms")){
            studyShareFragment = new StudyShareFragment();
            fragments.add(studyShareFragment);
            TITLE[0] = "主页";
            TITLE[1] = "学习";
            TITLE[2] = "测评";
            TITLE[3] = "学习圈";
            TITLE[4] = "我的";
            TAB_DRAWABLE_NOT_SELECTED[1] = R.drawable.tab_icon_learning_normal;
            TAB_DRAWABLE_NOT_SELECTED[2] = R.drawable.tab_icon_exam_normal;
            TAB_DRAWABLE_NOT_SELECTED[3] = R.drawable.tab_icon_learningcircle_normal;
            TAB_DRAWABLE_SELECTED[1] = R.drawable.tab_icon_learning_selected;
            TAB_DRAWABLE_SELECTED[2] = R.drawable.tab_icon_exam_selected;
            TAB_DRAWABLE_SELECTED[3] = R.drawable.tab_icon_learningcircle_selected;
        }
        fragments.add(ucenterFragment);

        return fragments;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updatadialog != null) {
            // Dismissing here keeps the progress dialog from outliving its window.
            updatadialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("lms")) {
            // Tab 0 for "lms" is home. The press goes on to exit() only when cancleSelect()
            // returns true; when it returns false the press is consumed and nothing else happens.
            if ((mCurrentTab == 0 && homeFragment != null && homeFragment.cancleSelect())) {
                exit();
            } else if ((mCurrentTab == 1 && learningFragment != null && learningFragment.cancleSelect())) {
                exit();
            } else if (mCurrentTab != 0 && mCurrentTab != 1) {
                exit();
            }
        } else {
            // A null courseTwoFragment means the tenant uses CourseCategoryFragment, and then tab
            // 1 exits directly without asking any fragment.
            if ((mCurrentTab == 1 && (courseTwoFragment == null || courseTwoFragment.cancleSelect()))) {
                    exit();
            } else if ((mCurrentTab == 2 && learningFragment != null && learningFragment.cancleSelect())) {
                    exit();
             }else if (mCurrentTab != 1 && mCurrentTab != 2) {
                exit();
            }
        }
    }

    private void exit() {
        // Uptime is used rather than wall-clock time, so changes to the clock cannot shorten or
        // stretch the window.
        long secondPressedTime = SystemClock.uptimeMillis();
        // 两次返回间隔小于3秒则退出
        if (secondPressedTime - mBackPressedTime < 3000L) {
            super.onBackPressed();
        } else {
            mBackPressedTime = secondPressedTime;

            ToastUtils.showToast(mContext, R.string.tip_double_click_exit);
        }
    }


    /*********** 检查更新 ************/
    public void checkUpdate() {

            String url = ApiEndpoints.checkUpdateUrl();
            HttpParams httpParams = new HttpParams();
            httpParams.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
            // The stored sessionId is sent under the key "token"; missing preferences fall back to
            // empty strings and user id 0.
            httpParams.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
            httpParams.put("user_id",
                    CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
            httpParams.put("device_os",
                    "android");
            httpParams.put("tanant_code",
                    "");
            LogUtils.debugWithTag("APP更新---url", url);

            NetworkHelper.getInstance().post(
                    mContext,
                    url,
                    httpParams,
                    new JsonStringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response response) {
                            super.onSuccess(response);
                            try {
                                final AppUpdateBean bean = JsonUtils.fromJson(mContext, response.body().toString(), AppUpdateBean.class);
                                // Only a strictly higher server versionCode offers the update, so
                                // an equal code shows the up-to-date toast. Parse failures or a
                                // null body land in the catch block and are only printed.
                                if (bean.versionCode > CommonUtils.getPackageInfo(mContext).versionCode) {
                                    DownloadLastestApk(bean);
                                } else {
                                    ToastUtils.showToast(mContext, "当前已是最新版 ");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

    }

    /*初始化Bugly并设置UserId*/
    public void initBugly() {
        String tenant = CommonUtils.getStringPreference((Activity) mContext, "tenant", "");
        String channel = "移动微课堂";
        // An empty or unrecognised tenant both fall back to the default channel label.
        if (TextUtils.isEmpty(tenant)) {
            channel = "移动微课堂";
        } else {
            if (tenant.equals("anandi")) {
                channel = "租户一";
            } else if (tenant.equals("lujing")) {
                channel = "租户二";
            } else if (tenant.equals("yuanzhou")) {
                channel = "租户三";
            } else if (tenant.equals("tuhu")) {
                channel = "租户四";
            } else if (tenant.equals("sobey")) {
                channel = "租户五";
            } else if (tenant.equals("zst")) {
                channel = "租户六";
            } else if (tenant.equals("nanmu")) {
                channel = "租户七";
            } else {
                channel = "移动微课堂";
            }
        }
        // The channel is set even when no user is logged in; only the user id below depends on a
        // username.
        CrashReport.setAppChannel(mContext,channel);

        String userName = CommonUtils.getStringPreference((Activity) mContext, "username", "");
        int userId = CommonUtils.getIntPreference((Activity) mContext, "userId", 0);

        // Example: channel C, username u1 and stored id 42 produce "(C)用户名:u1 (ID:42)". With no
        // username the crash user id is not set at all.
        if (!TextUtils.isEmpty(userName)) {
            String userId_bugly = "(" + channel + ")" + "用户名:" + userName + " (ID:" + userId + ")";
            CrashReport.setUserId(userId_bugly);
        }
    }


    /**
     * @param mVersionInfo
     * @Description: 下载Apk
     */
    public void DownloadLastestApk(final AppUpdateBean mVersionInfo) {
        // 下载并安装。
        // 弹出对话框。

        DialogUtils.showThreeButtonDialog(
                mContext,
                "更新提示!",
                "立即更新",
                "取消",
                "打开浏览器下载",
                mVersionInfo.changeLog,
                true,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // On a non-Wi-Fi connection a second confirmation must be accepted before
                        // downloading; on Wi-Fi the download starts at once.
                        if (!NetworkHelper
                                .isWifiConnected(mContext)) {
                            DialogUtils
                                    .showConfirmDialog(
                                            mContext,
                                            "提示!",
                                            "继续下载",
                                            "取消",
                                            "当前不是Wifi网络，是否下载(可能产生流量费用)!",
                                            new DialogUtils.ConfirmListener() {
                                                @Override
                                                public void onConfirm(DialogInterface dialogInterface, int i) {
                                                    updata(
                                                            mVersionInfo.apkUrl,
                                                            mVersionInfo.appName
                                                    );
                                                }
                                            },
                                            null);

                        } else {
                            updata(mVersionInfo.apkUrl,
                                    mVersionInfo.appName
                            );
                        }

                    }

                }, null, new DialogUtils.ItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // The third button hands apkUrl to whatever app handles ACTION_VIEW,
                        // bypassing the in-app download service.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(mVersionInfo.apkUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });

    }

    /************************
     * 后台下载Apk并显示进度
     **********************************/

    public void updata(String apkUrl, String appName) {
        // Kept in a field so that onEventMainThread can update its progress and onDestroy can
        // dismiss it.
        updatadialog = (ProgressDialog) DialogUtils.showProgressDialog(
                this, appName + "更新中", "更新进度.......", "转到后台下载",
                null);
        updatadialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("url", apkUrl);
        bundle.putString("fileName", appName);
        // The APK URL and file name are passed as extras "url" and "fileName" in the Bundle to
        // DownloadApkService.
        Intent i = new Intent(mContext, DownloadApkService.class);
        i.putExtras(bundle);
        startService(i);

    }

    @Override
    public void onEventMainThread(EventMsg event) {
        super.onEventMainThread(event);

        switch (event.getFlag()) {
            // Flag 2 selects the learning tab, which is index 1 for "lms" and 2 otherwise.
            // Re-initialising the bar moves the highlight, and setDefaultFragment is called
            // explicitly to swap the content.
            case 2:
                if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("lms")){
                    mBottomNavigationBar.setFirstSelectedPosition(1).initialise();
                    setDefaultFragment(1);
                }else {
                    mBottomNavigationBar.setFirstSelectedPosition(2).initialise();
                    setDefaultFragment(2);
                }
                break;
            case ECode.UPDATE_PROGRESS_VALUE: // 下载进度
                Bundle bundle = (Bundle) event.getData();
                if (updatadialog != null) {
                    // Sizes arrive as longs in the event Bundle and are narrowed to int for the
                    // dialog.
                    updatadialog.setMax((int) bundle.getLong("totalSize"));
                    updatadialog.setProgress((int) bundle.getLong("currentSize"));
                }

                break;
            case ECode.APK_DOWNLOAD_OK: // 下载完成
                // Success and failure both just close the dialog; the null check covers events
                // that arrive with no download dialog shown.
                if (updatadialog != null)
                    updatadialog.cancel();

                break;
            case ECode.APK_DOWNLOAD_FAILED: // 下载失败
                if (updatadialog != null)
                    updatadialog.cancel();
                break;

            // Selects index 2 for "lms" and 3 otherwise, which in both layouts is where
            // examFragment sits.
            case 127: // 显示学习圈
                    if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("lms")){
                        mBottomNavigationBar.setFirstSelectedPosition(2).initialise();
                        setDefaultFragment(2);
                    }else {
                        mBottomNavigationBar.setFirstSelectedPosition(3).initialise();
                        setDefaultFragment(3);
                    }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debugWithTag("onRequestPermissionsResult",requestCode+"---"+permissions+"---"+grantResults);
        switch (requestCode) {
            case CommonUtils.REQUEST_STORAGE:
                //只取第一个权限的结果再做判断;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                } else {
                    showRationaleDialog("当前操作需要文件存储权限,请手动设置权限!(建议全部勾选)");
                }
                break;
        }
    }

    /**
     * @param tipContent
     * @Description: 显示提示窗
     */
    private void showRationaleDialog(String tipContent) {
        DialogUtils.showConfirmDialog(
                this,
                "提示",
                "设置权限",
                "取消",
                tipContent,
                new DialogUtils.ConfirmListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // Opens this app's system settings page so the user can grant the
                        // permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, null);
    }

    private void SubmitExan() {
        try {
            // The database queries run off the main thread, and exceptions from them, including a
            // null answer list, are printed and dropped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<ExamQuestionsBean> examQuestionsBeans = ExamQuestionsManager.getInstance(mContext).queryAll();
                        // Only the first stored exam record is considered. It must be unsubmitted
                        // with fewer than three prior attempts, so submit_no 2 proceeds while 3 is
                        // skipped.
                        if (examQuestionsBeans!=null&&examQuestionsBeans.size()!=0&&examQuestionsBeans.get(0)!=null&&
                                !examQuestionsBeans.get(0).is_submit&&examQuestionsBeans.get(0).submit_no<3
                                ){

                            //未提交过
                            List<MyTrainingExanAnsw> myTrainingExanAnswList
                                    = MyTrainingAnswerManager.getInstance(mContext).queryByExam(examQuestionsBeans.get(0).exam_id);
                            //遍历所有答案获取是否有作答
                            for (MyTrainingExanAnsw myTrainingExanAnsw : myTrainingExanAnswList) {
                                // One answered question is enough, so checkAndSubmit runs at most
                                // once per launch with mode 2, and break stops the loop.
                                if (!TextUtils.isEmpty(myTrainingExanAnsw.order_name)){
                                        //提交答案(自动提交)
                                        ExamSubmitHelper.checkAndSubmit(mContext, 2, examQuestionsBeans.get(0).exam_id,examQuestionsBeans.get(0).track_id);
                                    break;
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
