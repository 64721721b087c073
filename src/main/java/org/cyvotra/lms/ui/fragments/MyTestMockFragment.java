/*
 * Exam-score fragment variant that differs from its parent only by setting the inherited scoretype
 * to "3" before the parent builds its view.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyTestMockFragment extends MyTestExamFragment {
    public MyTestMockFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
        Bundle savedInstanceState) {
        // Set before the super call so the parent's view setup already sees "3".
        scoretype = "3";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static MyTestMockFragment newInstance() {
        return new MyTestMockFragment();
    }
}
