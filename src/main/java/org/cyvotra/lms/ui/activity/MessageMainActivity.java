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
import org.cyvotra.lms.ui.fragments.MessageNewsFragment;
import org.cyvotra.lms.ui.fragments.MessageNoticeFragment;
import org.cyvotra.lms.util.ToolbarUtils;

/**
 * 消息：公告和新闻两个标签页，页内的加载框和空视图由本Activity提供
 */
public class MessageMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_my_test);
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "消息");
        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> list_fragment = new ArrayList<>();
        list_fragment.add(new MessageNoticeFragment());
        list_fragment.add(new MessageNewsFragment());
        List<String> list_title = new ArrayList<>();
        list_title.add("公告");
        list_title.add("新闻");
        viewpager.setAdapter(new MyTrainAdapter(this, getSupportFragmentManager(), list_fragment, list_title));
        tablayout.setupWithViewPager(viewpager);
    }
}
