/*
 * Shows three ranking lists (credit, study minutes and points), each a fragment in a ViewPager
 * that is linked to a fixed-mode TabLayout. initView must run before initViewPager because the
 * latter uses the views it finds.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainAdapter;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.RankingListCreditFragment;
import org.cyvotra.lms.ui.fragments.RankingListHoursFragment;
import org.cyvotra.lms.ui.fragments.RankingListIntegralFragment;

/**
 * 排行榜页面
 */
public class RankingListActivity extends BaseActivity {

    private TabLayout tablayout;
    private ViewPager viewpager;
    private List<String> list_title;//标题集合
    private List<Fragment> list_fragment = new ArrayList<>();
    private MyTrainAdapter myTrainAdapter;//排行榜适配器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        initView();
        initViewPager();
    }

    private void initView() {
        //设置Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "排行榜");

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

    }

    private void initViewPager() {
        // Fragments and titles are added in the same order, so the adapter pairs fragment i with
        // title i.
        list_fragment.add(new RankingListCreditFragment());
        list_fragment.add(new RankingListHoursFragment());
        list_fragment.add(new RankingListIntegralFragment());
        list_title = new ArrayList<>();
        list_title.add("学分");
        list_title.add("学时(分钟)");
        list_title.add("积分");

        // Fixed mode gives the three tabs equal widths with no scrolling.
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(2)));

        //初始化适配器
        myTrainAdapter = new MyTrainAdapter(this,getSupportFragmentManager(),list_fragment,list_title);
        // Once the adapter is set, setupWithViewPager replaces the tabs added above with tabs
        // built from the adapter's page titles and keeps tab selection and swiping in sync.
        viewpager.setAdapter(myTrainAdapter);
        //关联
        tablayout.setupWithViewPager(viewpager);

    }
}
