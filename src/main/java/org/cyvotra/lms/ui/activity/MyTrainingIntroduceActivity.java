/*
 * Shows a training's basic information, contacts and notices as three fragments in a ViewPager
 * linked to a TabLayout. The training id arrives in the intent and is kept in a public field.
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
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.TrainingInformationFragment;
import org.cyvotra.lms.ui.fragments.TrainingLiaisonFragment;
import org.cyvotra.lms.ui.fragments.TrainingNoticeFragment;
import org.cyvotra.lms.util.ToolbarUtils;

/**
 *  培训信息：
 *  基本信息
 *  培训联络人
 *  培训通知
 */

public class MyTrainingIntroduceActivity extends BaseActivity {

    /** 培训id*/
    public String training_id;

    MyTrainAdapter questionnaireAdapter;
    TabLayout tablayout;
    ViewPager viewpager;
    /**
     * ViewPager的适配器
     */
    private MyTrainAdapter myTrainAdapter;
    private List<String> list_title;
    private List<Fragment> list_fragment;
    /**
     * TabLayout的Fragment
     */
    private TrainingNoticeFragment trainingNoticeFragment;
    private TrainingLiaisonFragment trainingLiaisonFragment;
    private TrainingInformationFragment trainingInformationFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_introduce);
        // 传递过来的参数
        training_id = getIntent().getStringExtra("training_id");

        initView();
        initData();
    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "培训信息");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void initData() {
        trainingInformationFragment = new TrainingInformationFragment();
        trainingLiaisonFragment = new TrainingLiaisonFragment();
        trainingNoticeFragment = new TrainingNoticeFragment();
        list_fragment = new ArrayList<>();
        // The order of the list sets the page order, and it must stay aligned with list_title.
        list_fragment.add(trainingInformationFragment);
        list_fragment.add(trainingLiaisonFragment);
        list_fragment.add(trainingNoticeFragment);
        // 加载TabLayout需显示的头部名字
        list_title = new ArrayList<>();
        list_title.add("基本信息");
        list_title.add("培训联络人");
        list_title.add("培训通知");

        // 设置TabLayout显示添加一个Tab
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below removes these tabs and rebuilds them from the adapter, so the
        // tabs shown come from the adapter's pages.
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));

        myTrainAdapter = new MyTrainAdapter(this,this.getSupportFragmentManager(), list_fragment, list_title);
        viewpager.setAdapter(myTrainAdapter);
        // Linking here keeps the tab selection and swipe position in sync in both directions.
        tablayout.setupWithViewPager(viewpager);
    }
}
