/*
 * Shows the assessment screen as a fixed tab strip over a ViewPager with three child list
 * fragments (exam, mock exam and practice), all inside a pull-to-refresh layout. onCreateView runs
 * initView before initData, because initData needs the tab layout and pager that initView looks
 * up. A page-change listener stores the selected page in currentItem. A pull then posts the event
 * code that belongs to that index, so only the matching child fragment reloads. While the pager is
 * dragged or settling, pull-to-refresh is switched off so a sideways swipe is not taken as a pull.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainAdapter;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 考试列表的Fragment
 */
public class ExamFragment extends BaseFragment {


    private TabLayout tablayout;
    ViewPager viewPager;

    private List<Fragment> list_fragment = new ArrayList<>();
    private List<String> list_title = new ArrayList<>();
    private MyTrainAdapter myTrainAdapter;

    /**
     * Index of the visible pager page, from 0 to 2 in list_fragment order. The refresh callback
     * maps it to an event code, so it must follow the order in which initData adds the three
     * fragments.
     */
    private int currentItem = 0;  //当前显示的tab页

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept once created, so later onCreateView calls reuse it, but
        // initView and initData still run on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_exam, container, false);
        }
        initView();
        initData();
        return mView;
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        ToolbarUtils.setToolbarTitle(toolbar, "测评");

        tablayout = (TabLayout) mView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) mView.findViewById(R.id.exam_home_pager);

        // swipeRefreshLayout is a field inherited from BaseFragment, and enableDisableSwipeRefresh
        // reads the same field.
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        // On a pull, the spinner is shown and one event is posted for the visible tab. For
        // example, with the mock tab selected (currentItem 1) only UPDATA_EXAMMOCK is posted, and
        // ExamMockFragment answers it by refetching its list. If currentItem is outside 0 to 2,
        // nothing is posted.
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // 通知当前tab页对应的Fragment刷新数据
                if (currentItem == 0) {
                    EventBusHelper.postEvent(ECode.UPDATA_EXAMGENERAL, "刷新考试数据");
                }
                if (currentItem == 1) {
                    EventBusHelper.postEvent(ECode.UPDATA_EXAMMOCK, "刷新模考数据");
                }
                if (currentItem == 2) {
                    EventBusHelper.postEvent(ECode.UPDATA_EXAMPRACTICE, "刷新练习数据");
                }
            }
        });
    }

    public void initData() {
        mPageName = ExamFragment.class.getName();

        // Tab titles come from a string array resource. The loop below adds one tab per entry, and
        // the adapter pairs titles with list_fragment by index.
        list_title = Arrays.asList(mActivity.getResources().getStringArray(R.array.tab_exam_home));

        ExamGeneralFragment examFragment = new ExamGeneralFragment();  // 考试
        ExamMockFragment mockFragment = new ExamMockFragment();  // 模考
        ExamPracticeFragment practiceFragment = new ExamPracticeFragment();  // 练习
        // Clearing first keeps the list at exactly three fragments when initData runs again on a
        // later onCreateView.
        list_fragment.clear();
        list_fragment.add(examFragment);
        list_fragment.add(mockFragment);
        list_fragment.add(practiceFragment);

        //  1.设置模式
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        //  2.添加tab
        for (int i = 0; i < list_title.size(); i++) {
            tablayout.addTab(tablayout.newTab().setText(list_title.get(i)));
        }
        //  3.初始化适配器
        myTrainAdapter = new MyTrainAdapter(mContext, getChildFragmentManager(), list_fragment, list_title);
        // 设置ViewPager最大缓存的页面个数
        viewPager.setOffscreenPageLimit(3);
        //  3.设置适配器
        viewPager.setAdapter(myTrainAdapter);
        //  4.会自动设置tab标题
        tablayout.setupWithViewPager(viewPager);

        // This listener is the only code that updates currentItem; without it every refresh would
        // target the first tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 设置当前显示的tab页
                currentItem = position;
            }

            // Only SCROLL_STATE_IDLE enables refresh; the dragging and settling states both pass
            // false.
            @Override
            public void onPageScrollStateChanged(int state) {
                //如果 viewpager 被拖拽 则禁用 SwipeRefreshLayout
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // Guards against a call before initView has looked up the refresh layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }
}
