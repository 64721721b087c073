/*
 * Hosts two file-browsing pages, a category page and a phone-storage page, in a ViewPager tied to
 * a TabLayout through MyTrainAdapter. onCreate finds the views, then builds the pages and tabs,
 * then requests storage permission. Back presses go first to the storage page and only close the
 * activity when that page agrees.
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
import org.cyvotra.lms.ui.fragments.MemoryCardFragment;
import org.cyvotra.lms.util.PermissionHelper;
import org.cyvotra.lms.util.ToolbarUtils;

public class  FileManagerActivity extends BaseActivity {
    /**
     * 文件管理器Fragment
     */
    FileManagerFragment fileManagerFragment;
    /**
     * 内存卡Fragment
     */
    MemoryCardFragment memoryCardFragment;
    private ViewPager viewpager;
    private TabLayout tablayout;

    private MyTrainAdapter myTrainAdapter;
    private List<Fragment> list_fragment = new ArrayList<Fragment>();
    private List<String> list_title = new ArrayList<String>();

    /**
     * 页点
     */
    private int currentItem = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        initView();
        initData();
        PermissionHelper.getInstance().requestStoragePermission(mContext,null);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "文件管理");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData() {

        //创建文件管理器Fragment
        fileManagerFragment = new FileManagerFragment();
        //创建内存卡Fragment
        memoryCardFragment = new MemoryCardFragment();
        //将创建的几个fragment添加到list_fragment中
        list_fragment.add(fileManagerFragment);
        // The fragment order must match list_title, because index 0 and 1 are used for both tabs
        // and pages and onBackPressed reads page 1 as the storage page.
        list_fragment.add(memoryCardFragment);
        //将标题添加到list_title中
        list_title.add("分类");
        list_title.add("手机");
        //设置TabLayout的模式
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        //为TabLayout添加tab名称
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0)));
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));
        myTrainAdapter = new MyTrainAdapter(FileManagerActivity.this, getSupportFragmentManager(), list_fragment, list_title);
        viewpager.setAdapter(myTrainAdapter);
        // With an adapter set, setupWithViewPager rebuilds the tabs from the adapter's page
        // titles, replacing the tabs added above and keeping tab selection and paging in step.
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void onBackPressed() {
        // memoryCardFragment is assigned in initData during onCreate, so after creation the first
        // branch is the one taken.
        if(memoryCardFragment!=null){
            // Takes the page at index 1 from the adapter rather than the field; back only proceeds
            // when cancleSelect returns true, otherwise the press is left to that page, for
            // example to drop a selection.
            if(((MemoryCardFragment) myTrainAdapter.instantiateItem(viewpager, 1)).cancleSelect()){
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }
}
