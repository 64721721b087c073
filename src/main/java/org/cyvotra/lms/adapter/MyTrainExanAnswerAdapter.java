package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 答题页适配器：每道题一个Fragment
 */
public class MyTrainExanAnswerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MyTrainExanAnswerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
