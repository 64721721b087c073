/*
 * Shows four questionnaire lists as pages in a ViewPager tied to a TabLayout, with pull-to-refresh
 * for the visible page. initView must run before initData, because initData uses the tab layout
 * and pager that initView finds. initData builds the fragments, titles and adapter, and links them
 * to the tabs. On a pull-down, the refresh callback asks the adapter for the page at the pager's
 * current position, casts it to that page's fragment type, and calls its getquestionnaire. The
 * refresh gesture is turned off while the pager is being swiped and turned back on once it
 * settles.
 */
package org.cyvotra.lms.ui.activity;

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
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.QuestionnaireCourseFragment;
import org.cyvotra.lms.ui.fragments.QuestionnaireCurrencyFragment;
import org.cyvotra.lms.ui.fragments.QuestionnairePlanFragment;
import org.cyvotra.lms.ui.fragments.QuestionnaireTrainFragment;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToolbarUtils;

/*
问卷调查
 */
public class MyQuestionnaireActivity extends BaseActivity {


    TabLayout tablayout;
    ViewPager viewpager;

    /**
     * Reuses MyTrainAdapter to supply the four questionnaire fragments and their titles to the
     * pager.
     */
    MyTrainAdapter questionnaireAdapter;                  //适配器

    private QuestionnaireCurrencyFragment questionnaireCurrencyFragment;    //通用
    private QuestionnaireCourseFragment questionnaireCourseFragment;    //课程
    private QuestionnairePlanFragment questionnairePlanFragment;    //计划
    private QuestionnaireTrainFragment questionnaireTrainFragment;    //培训
    /**
     * Filled in initData in a fixed order that list_title and the casts in the refresh callback
     * depend on.
     */
    private List<Fragment> list_fragment;                         //List<Fragment>，用来装载Fragment页面
    private List<String> list_title;

    /**
     * Updated both by onPageSelected and by the refresh callback, which reads the pager's current
     * item directly.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_questionnaire);

        initView();
        initData();





    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "问卷调查");

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.quest_swipeRefreshLayout);

        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                currentItem = viewpager.getCurrentItem();
                // The page comes from the adapter's instantiateItem rather than from the fragment
                // fields, so each cast holds only while list_fragment keeps this order.
                if ( currentItem==0 ){
                    ((QuestionnaireCurrencyFragment) questionnaireAdapter.instantiateItem(viewpager, 0)).getquestionnaire();
                }
                if ( currentItem==1 ){
                    ((QuestionnaireCourseFragment) questionnaireAdapter.instantiateItem(viewpager, 1)).getquestionnaire();
                }
                if ( currentItem==2 ){
                    ((QuestionnairePlanFragment) questionnaireAdapter.instantiateItem(viewpager, 2)).getquestionnaire();
                }
                if ( currentItem==3 ){
                    ((QuestionnaireTrainFragment) questionnaireAdapter.instantiateItem(viewpager, 3)).getquestionnaire();
                }
            }
        });



    }

    public void initData() {
        questionnaireCurrencyFragment =new QuestionnaireCurrencyFragment();
        questionnaireCourseFragment =new QuestionnaireCourseFragment();
        questionnairePlanFragment =new QuestionnairePlanFragment();
        questionnaireTrainFragment =new QuestionnaireTrainFragment();


        //数据
        list_fragment = new ArrayList<>();
        list_fragment.add(questionnaireCurrencyFragment);
        list_fragment.add(questionnaireCourseFragment);
        list_fragment.add(questionnairePlanFragment);
        list_fragment.add(questionnaireTrainFragment);

        //数据
        list_title = new ArrayList<>();
        list_title.add("通用");
        list_title.add("课程");
        list_title.add("计划");
        list_title.add("培训");

        // MODE_FIXED keeps all four tabs visible without horizontal scrolling.
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below replaces these tabs with ones built from the adapter's page
        // titles.
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(2)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(3)));

        //适配器
        questionnaireAdapter = new MyTrainAdapter(this,getSupportFragmentManager(),list_fragment,list_title);
        viewpager.setAdapter(questionnaireAdapter);//给ViewPager设置适配器
        tablayout.setupWithViewPager(viewpager);//将TabLayout和ViewPager关联起来


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                    currentItem = position;
            }

                    @Override
        public void onPageScrollStateChanged(int state) {

            // Refresh is allowed only when the pager is idle, so a sideways swipe between pages is
            // not also taken as a pull-down refresh.
            enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);

        }



        });


    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // The null check lets this run safely even if the refresh layout was not found.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }


}
