/*
 * Hosts two tab pages in a ViewPager, the signed-up training list first and the not-signed-up list
 * second, with a TabLayout kept in step with the pager. onCreate finds the views, then initData
 * builds the two fragments, the matching titles and the MyTrainAdapter. The fragment list and the
 * title list are filled in the same order, and both are passed to the adapter.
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
import org.cyvotra.lms.ui.fragments.TrainingNotSignupFragment;
import org.cyvotra.lms.ui.fragments.TrainingSignupFragment;

/**
 * Function: 我的培训
 */
public class MyTrainingActivity extends BaseActivity {
    private TrainingSignupFragment trainingSignupFragment;
    private TrainingNotSignupFragment trainingNotSignupFragment;

    private List<Fragment> list_fragment;
    private List<String> list_title;
    private MyTrainAdapter myTrainAdapter;

    private TabLayout tablayout;
    private ViewPager viewpager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training);

        // initView must run first, because initData uses tablayout and viewpager.
        initView();
        initData();
    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "我的培训");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void initData() {
        //因为显示的是两个fragment所以先把需要的fragment实例化
        trainingSignupFragment = new TrainingSignupFragment();
        trainingNotSignupFragment = new TrainingNotSignupFragment();
        //new一个fragment的集合
        list_fragment = new ArrayList<>();
        //那么就把fragment加进去
        list_fragment.add(trainingSignupFragment);
        list_fragment.add(trainingNotSignupFragment);
        //标题的话就认为是设定好的
        list_title = new ArrayList<>();
        // The titles are added in the same order as the fragments above: signed up, then not
        // signed up.
        list_title.add("已报名");
        list_title.add("未报名");
        //设置tab的模式为固定，所有选项卡平均分配宽度
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        //给tab添加我们提供好的两个标题
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));

        //适配器
        myTrainAdapter = new MyTrainAdapter(this, this.getSupportFragmentManager(), list_fragment, list_title);
        // The adapter is given this activity's support FragmentManager, so the tab pages are
        // managed as fragments of this activity.
        viewpager.setAdapter(myTrainAdapter);
        //结合tablayout和viewpager，这样可以把tab和viewpager滑动同步
        tablayout.setupWithViewPager(viewpager);
    }
}
