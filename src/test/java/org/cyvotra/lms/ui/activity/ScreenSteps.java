package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.cyvotra.lms.LmsTest;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Steps through the app's screens that the user centre's tests share. */
public abstract class ScreenSteps extends LmsTest {

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Row i of the list once it is shown, scrolled to. */
    static View row(final RecyclerView list, final int i) throws Exception {
        waitFor(() -> {
            list.scrollToPosition(i);
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger tap on a view in a list, for lists that hear clicks through a touch listener. */
    static void tap(RecyclerView list, View target) {
        android.graphics.Rect at = new android.graphics.Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, at);
        float x = at.exactCenterX(), y = at.exactCenterY();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen opened once the student has logged in. */
    <T extends Activity> T asStudent(Class<T> screen) throws Exception {
        nextStarted(logIn("student", "123456"));
        return open(screen, new Intent());
    }

    /** The views of a type under a view, in layout order. */
    static <T extends View> java.util.List<T> all(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Types into the field of the dialog shown last and presses its positive button. */
    static void answerDialog(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        all(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks an item of the list dialog shown last. */
    static void pick(int item) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** The view of the screen's fragment (a tab) of this class, once it is shown. */
    static View tab(final FragmentActivity screen, final Class<? extends Fragment> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment.getClass() == type && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }
}
