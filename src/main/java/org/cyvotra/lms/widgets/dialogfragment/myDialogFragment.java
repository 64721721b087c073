/*
 * Shows a caller-supplied view as the content of a dialog with no title bar. newInstance stores
 * the view in a static field shared by every instance, and onCreateView returns that view. The
 * dialog therefore shows the view from the most recent newInstance call.
 */
package org.cyvotra.lms.widgets.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class myDialogFragment extends DialogFragment {
    private int layout;
    private static View mView;

    public static myDialogFragment newInstance(View mView) {
        myDialogFragment fragment = new myDialogFragment();
        myDialogFragment.mView = mView;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return mView;
    }
}
