/*
 * Hosts the download manager: a two-tab pager with MineDownloadingFragment at index 0 and
 * MineDownloadedFragment at index 1, plus a bar showing external storage usage. The starting tab
 * comes from the "currentItem" extra, default 0. It is read in onCreate and again in onNewIntent,
 * so an instance that receives a new intent can switch tabs. initView must run before initData,
 * which builds the fragments, titles and adapter, binds the tabs and fills in the storage display.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainAdapter;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.MineDownloadedFragment;
import org.cyvotra.lms.ui.fragments.MineDownloadingFragment;

public class MineDownloadMainActivity extends BaseActivity {

    public TabLayout tablayout;
    public ViewPager viewpager;
    private List<String> list_title;      //tab名的列表
    private List<Fragment> list_fragment; //定义要装fragment的列表
    private MyTrainAdapter myTrainAdapter;
    private TextView system_memory;
    private ProgressBar bar_totalsize;
    /**
     * Pager index to open: 0 shows downloads in progress, 1 shows finished downloads.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_download_main);
        currentItem = getIntent().getIntExtra("currentItem", 0);
        initView();
        initData();
    }

    public void initView(){
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "\u4e0b\u8f7d\u7ba1\u7406");
        tablayout = (TabLayout)findViewById(R.id.tablayout);
        viewpager = (ViewPager)findViewById(R.id.viewpager);
        system_memory = (TextView) findViewById(R.id.system_memory);
        bar_totalsize = (ProgressBar) findViewById(R.id.bar_totalsize);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentItem = intent.getIntExtra("currentItem",0);
        // The pager is moved only when the views are already bound.
        if (viewpager!=null) {
            viewpager.setCurrentItem(currentItem);
        }
    }

    public void initData(){
        list_fragment = new ArrayList<>();//创建Fragment存放的数组
        list_fragment.add(new MineDownloadingFragment());
        list_fragment.add(new MineDownloadedFragment());
        list_title = new ArrayList<>(); //创建Tab名
        list_title.add("\u4e0b\u8f7d\u4e2d");
        list_title.add("\u5df2\u4e0b\u8f7d");
        tablayout.setTabMode(TabLayout.MODE_FIXED);// 设置tab模式

        // setupWithViewPager below rebuilds the tab row from the adapter's page titles, so these
        // tabs are replaced at that point.
        tablayout.addTab(tablayout.newTab().setText(list_title.get(0))); //添加tab选项名
        tablayout.addTab(tablayout.newTab().setText(list_title.get(1)));

        myTrainAdapter = new MyTrainAdapter(MineDownloadMainActivity.this, getSupportFragmentManager(), list_fragment, list_title);
        viewpager.setAdapter(myTrainAdapter);//给viewpager设置适配器
        viewpager.setCurrentItem(currentItem);
        tablayout.setupWithViewPager(viewpager);//将Viewpager和TabLayout绑定在一起
        getTotalMemory();
        findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不向下层传递
            }
        });

    }

    /**
     * 获取可用内存和总内存信息
     */
    private void getTotalMemory() {
        // Any exception while reading the storage sizes is printed and leaves the views as they
        // were.
        try{
            //存储卡根目录
            system_memory.setText("\u53ef\u7528\uff1a" + Formatter.formatFileSize(mContext, Environment.getExternalStorageDirectory().getUsableSpace()) + " / \u603b\u5171\uff1a" + Formatter.formatFileSize(mContext, Environment.getExternalStorageDirectory().getTotalSpace()));
            bar_totalsize.setMax(100);
            double usableSpace = Environment.getExternalStorageDirectory().getUsableSpace();
            double totalSpace = Environment.getExternalStorageDirectory().getTotalSpace();
            // Progress is the used share in percent: 16 GB usable of 64 GB gives 100 - 25 = 75. If
            // both sizes are 0, the division gives NaN, which the int cast turns into 0.
            bar_totalsize.setProgress((int) (100 - (usableSpace / totalSpace) * 100));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
