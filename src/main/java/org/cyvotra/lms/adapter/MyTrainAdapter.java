/*
 * Serves a fragment pager from a fixed list of fragments and an optional parallel list of titles.
 * The page count comes only from the fragment list.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页适配器：每页一个Fragment，标签标题与之一一对应（无标题时为null）
 */
public class MyTrainAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    /**
     * Both lists are kept as given. Page positions index them directly, so titles must be at least
     * as long as fragments.
     */
    public MyTrainAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a null title list every page has a null title. A shorter list throws
        // IndexOutOfBoundsException for positions past its end.
        return titles == null ? null : titles.get(position);
    }
}
