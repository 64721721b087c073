/*
 * Shows a course's tabbed home page once the server says whether the user is subscribed to it.
 * onCreate reads the course code from the intent and posts a course-information request. The
 * bottom navigation and the fragment list are built only when that response arrives. Both are
 * built in the same order, so tab index i always shows fragments.get(i). Switching tabs hides
 * every added fragment and then shows or adds the chosen one in layFrame. If the response cannot
 * be handled, a toast is shown and the screen is backed out of.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyNewCourseIntroduceBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.MyCourseCoursewareFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewCommentFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewCourIntroduceFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewPracticeFragment;
import org.cyvotra.lms.ui.fragments.MyCourseNewProblemFragment;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 描述：课程中心主页面
 */
public class MyCourseCenterActivity extends BaseActivity {
    private BottomNavigationBar mBottomNavigationBar;

    private ArrayList<Fragment> fragments;
    /**
     * Index into fragments of the tab being shown; reset to 0 by setDefaultFragment and set to the
     * tapped index by the tab listener.
     */
    private int current = 0;
    private FragmentTransaction ft;
    private Fragment currentfragment;

    private TextView titlebar_content;
    private FrameLayout layFrame;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; the value
     * is sent as-is with the information request.
     */
    private String course_code="0";
    /**
     * Recorded from the course-information response; setData receives the same flag as its
     * argument.
     */
    private boolean is_user_subscribe = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_new_course);
        super.onCreate(savedInstanceState);
        course_code = getIntent().getStringExtra("course_code");

        //初始化view
        setView();
        // The tabs are not built here; they are built in the response callback, so the bottom bar
        // stays empty until the request succeeds.
        getCourseInformation();//先获取课程的信息 是否已经订阅

    }

    public void setView(){
        mBottomNavigationBar =(BottomNavigationBar)findViewById(R.id.bottom_navigation_bar);
    }

    /**
     * Builds the tab bar and the matching fragment list for the given subscription state; runs
     * from the network callback after the course information is parsed.
     */
    public void setData(boolean is_user_subscribe){
        TextBadgeItem barParams = new TextBadgeItem();
        barParams.setBorderWidth(1)
                .setBackgroundColorResource(R.color.orange)
                .setText("2")
                .setHideOnSelect(true);

        // Built before the items are added so that the list and the tab order stay aligned index
        // for index.
        fragments = getFragments(is_user_subscribe);
        mBottomNavigationBar.setMode(1);
        mBottomNavigationBar.setBackgroundStyle(1);
        mBottomNavigationBar.addItem(
                new BottomNavigationItem(R.drawable.course_ware_tab_img_pressed,"课件")
                        .setInactiveIconResource(R.drawable.course_ware_tab_img_normal)
                        .setActiveColorResource(R.color.colorPrimary)
                        .setInActiveColorResource(R.color.list_view_divider_bg)
        );
        mBottomNavigationBar.addItem(
                new BottomNavigationItem(R.drawable.course_intro_tab_img_pressed,"简介")
                        .setInactiveIconResource(R.drawable.course_intro_tab_img_normal)
                        .setActiveColorResource(R.color.colorPrimary)
                        .setInActiveColorResource(R.color.list_view_divider_bg)
        );
        // Subscribed users get five tabs (courseware 0, intro 1, practice 2, Q&A 3, comments 4);
        // other users get three, with comments at index 2, matching getFragments.
        if(is_user_subscribe){
            mBottomNavigationBar.addItem(
                    new BottomNavigationItem(R.drawable.course_exercise_tab_img_pressed,"练习")
                            .setInactiveIconResource(R.drawable.course_exercise_tab_img_normal)
                            .setActiveColorResource(R.color.colorPrimary)
                            .setInActiveColorResource(R.color.list_view_divider_bg)
            );
            mBottomNavigationBar.addItem(
                    new BottomNavigationItem(R.drawable.course_answer_tab_img_pressed,"答疑")
                            .setInactiveIconResource(R.drawable.course_answer_tab_img_normal)
                            .setActiveColorResource(R.color.colorPrimary)
                            .setInActiveColorResource(R.color.list_view_divider_bg)
            );
        }
        mBottomNavigationBar.addItem(
                new BottomNavigationItem(R.drawable.course_comment_tab_img_pressed,"评论")
                        .setInactiveIconResource(R.drawable.course_comment_tab_img_normal)
                        .setActiveColorResource(R.color.colorPrimary)
                        .setInActiveColorResource(R.color.list_view_divider_bg)
        );
        mBottomNavigationBar
                .setFirstSelectedPosition(0)
                .initialise();

        // A failure while showing the first fragment is only printed, so the tab listener below is
        // still registered.
        try
        {
            setDefaultFragment();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i) {
                current = i;
                if (fragments != null) {
                    ft = getSupportFragmentManager().beginTransaction();
                    // Every fragment already attached is hidden so that only one is visible; none
                    // is removed, so each keeps its instance and view state across switches.
                    for (Fragment fragment : fragments) {
                        if (fragment.isAdded()) {
                            ft.hide(fragment);
                        }
                    }
                    currentfragment = fragments.get(current);
                    if (currentfragment.isAdded()) {
                        ft.show(currentfragment);
                    } else {
                        // A fragment is attached to layFrame the first time its tab is chosen, so
                        // untouched tabs are never created in the container.
                        ft.add(R.id.layFrame, currentfragment);
                    }
                    // The commit goes through even after the activity state has been saved,
                    // accepting that the change may not survive a restore.
                    ft.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabUnselected(int i) {

            }

            @Override
            public void onTabReselected(int i) {

            }
        });
    }

    /**
     * Order here must match the addItem order in setData, because tab positions index straight
     * into this list.
     */
    private ArrayList<Fragment> getFragments(boolean is_user_subscribe) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyCourseCoursewareFragment());
        fragments.add(new MyCourseNewCourIntroduceFragment());
        if(is_user_subscribe){
            fragments.add(new MyCourseNewPracticeFragment());
            fragments.add(new MyCourseNewProblemFragment());
        }
        fragments.add(new MyCourseNewCommentFragment());
        return fragments;
    }

    /**
     * Shows tab 0 after first removing any fragment in layFrame that is not in the current list,
     * such as instances the fragment manager brought back after recreation.
     */
    private void setDefaultFragment() {
        current = 0; // 设置默认选项的索引
        // Skipped when the activity is finishing, since this runs from a network callback that can
        // arrive late.
        if (mContext!= null && !this.isFinishing()) {
            ft = getSupportFragmentManager().beginTransaction();
            if (getSupportFragmentManager().getFragments() != null) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.getId() == R.id.layFrame && !fragments.contains(fragment)) {
                        ft.remove(fragment);
                    }
                }
            }
            currentfragment = fragments.get(current);
            if (currentfragment.isAdded()) {
                ft.show(currentfragment);
            } else {
                ft.add(R.id.layFrame, currentfragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /*
   * 	获取课程信息 课程介绍页面
   * */
    public void getCourseInformation(){
        // Posts the shared request parameters plus course_code to the course-information endpoint.
        showLoadDialogNoCancelable();
        String getmycourseListUrl = ApiEndpoints.courseInformationUrl();
        HttpParams mParams = new HttpParams();
        mParams.put(ApiEndpoints.buildCommonParams(mContext));
        mParams.put("course_code", course_code);

        LogUtils.debugWithTag("获取课程信息URL", getmycourseListUrl);

        NetworkHelper.getInstance().post(mContext,getmycourseListUrl, mParams, new JsonStringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {

                    super.onSuccess(response);
                    MyNewCourseIntroduceBean entity = JsonUtils.parseJson(mContext, response.body().toString(), MyNewCourseIntroduceBean.class);
                    // A response without data makes this line throw, which falls to the catch
                    // below and closes the screen.
                    if(entity.data.is_user_subscribe){//如果订阅了就多加2个TAB
                        is_user_subscribe = true;
                        setData(true);
                    }else{
                        is_user_subscribe = false;
                        setData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext,"打开失败!");
                    onBackPressed();
                }
            }
        });
    }

}
