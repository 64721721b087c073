/*
 * Shows the user's assessments as two tabbed pages, exams and mock exams, in a ViewPager. onCreate
 * looks up the views in initView and then builds the pages in initViewPager, which needs tablayout
 * and viewpager to be set already. The fragment list and the title list are built in matching
 * order and passed together to MyTrainAdapter, so tab i shows page i.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainAdapter;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class MyMainTestActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tablayout;
    private ViewPager viewpager;
    private MyTrainAdapter myTrainAdapter;
    private List<Fragment> list_fragment;
    private List<String> list_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_my_test);
        initView();
        initViewPager();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The toolbar gets its title through the shared helper, using the context from
        // BaseActivity.
        ToolbarUtils.initToolbar(mContext, toolbar, "我的测评");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initViewPager() {
        list_fragment = new ArrayList<>();
        // The exam page casts its context to MyMainTestActivity to show its loading dialog, so it
        // has to be hosted by this activity.
        list_fragment.add(MyTestExamFragment.newInstance());
        list_fragment.add(MyTestMockFragment.newInstance());
        list_title = new ArrayList<>();
        list_title.add("我的考试");
        list_title.add("我的模考");
        // Fixed mode spreads the two tabs evenly across the bar instead of letting them scroll.
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));

        myTrainAdapter = new MyTrainAdapter(this,getSupportFragmentManager(), list_fragment, list_title);
        viewpager.setAdapter(myTrainAdapter);
        // Linking lets tab taps and page swipes drive each other, and TabLayout rebuilds its tabs
        // from the adapter at this point.
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
