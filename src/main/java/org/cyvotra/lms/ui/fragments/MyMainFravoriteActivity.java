/*
 * Hosts a three-page favorites screen (courses, courseware, questions) in a ViewPager with linked
 * tabs, and adds a pull-to-refresh that asks the visible page's list to reload. onCreate must run
 * initView before initViewPager, because the pager listener uses swipeRefreshLayout, which
 * initView looks up. currentItem is updated on each page selection, and swipeRefresh reads it to
 * choose which event to post. Refresh is switched off while the pager is being dragged, so
 * vertical pulls and horizontal swipes do not compete.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainAdapter;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class MyMainFravoriteActivity extends BaseActivity {

    private TabLayout tablayout;
    private ViewPager viewpager;
    private MyTrainAdapter myTrainAdapter;
    /**
     * initViewPager fills the fragment list and the title list in the same order, so index i of
     * each describes the same page.
     */
    private List<Fragment> list_fragment = new ArrayList<>();
    private List<String> list_title = new ArrayList<>();
    /**
     * Index of the page last reported by onPageSelected. It starts at 0 to match the pager's first
     * page, and swipeRefresh uses it to pick the event to post.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_favorites);
        initView();
        initViewPager();
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The title is shown on the toolbar through the shared helper, which takes the activity
        // context from BaseActivity.
        ToolbarUtils.initToolbar(mContext, toolbar, "我的收藏");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // 获取swipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // 初始化SwipeRefreshHelper相关设置
        SwipeRefreshHelper.getInstance(mContext);
        // The pull gesture is routed to swipeRefresh, which decides what to reload from
        // currentItem.
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });
    }

    public void initViewPager() {
        list_fragment.add(new MyCourseFavoriteFragment());
        list_fragment.add(new MyCoursewareFavoriteFragment());
        list_fragment.add(new MyExerciseFavoriteFragment());

        list_title.add("课程");
        list_title.add("课件");
        list_title.add("题目");

        tablayout.setTabMode(TabLayout.MODE_FIXED);

        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(2)));

        myTrainAdapter = new MyTrainAdapter(this,getSupportFragmentManager(), list_fragment, list_title);
        viewpager.setAdapter(myTrainAdapter);
        // Linking makes tab taps change pages and page swipes move the tab indicator; at this
        // point TabLayout also rebuilds its tabs from the adapter.
        tablayout.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The page is remembered for swipeRefresh. Only the third page (index 2) leaves
                // pull-to-refresh enabled at this step.
                currentItem = position;
                if (position == 2) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动viewpager时，下拉刷新失效
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // The null check lets this run even when the refresh view has not been found.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * 下拉刷新
     */
    private void swipeRefresh() {
        // The spinner is shown first, then one event is chosen by currentItem: 0 posts
        // COLL_MYCOURSE, 1 posts COLL_MYFAVORITE and 2 posts COLL_MYEXERCISE. Any other value
        // posts nothing, and the spinner is not stopped in this method.
        swipeRefreshLayout.setRefreshing(true);
        if (currentItem == 0) {
            //课程收藏
            EventBusHelper.postEvent(ECode.COLL_MYCOURSE, "获取课程收藏");
        }
        if (currentItem == 1) {
            //课件收藏
            EventBusHelper.postEvent(ECode.COLL_MYFAVORITE, "获取课件收藏");
        }
        if (currentItem == 2) {
            //题目收藏
            EventBusHelper.postEvent(ECode.COLL_MYEXERCISE, "获取题目收藏");
        }
    }

}
