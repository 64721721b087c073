/*
 * Reuses the tab adapter for answer pages, with the title list left out.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 答题页适配器：每道题一个Fragment，页无标题
 */
public class MyTrainExanAnswerAdapter extends MyTrainAdapter {

    public MyTrainExanAnswerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        // Passing null titles makes getPageTitle return null for every page.
        super(context, fm, fragments, null);
    }
}
