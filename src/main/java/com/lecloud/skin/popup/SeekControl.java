/*
 * Shows a centred, non-focusable popup that holds one shared text view, whose label showForward
 * and showRewind switch between the forward and rewind marks.
 */
package com.lecloud.skin.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The seek gesture's popup in the middle of the video: forward or rewind.
 */
public class SeekControl {
    private final TextView seekText;
    private PopupWindow seekWindow;

    public SeekControl(Context context) {
        seekText = new TextView(context);
        seekText.setTextColor(Color.WHITE);
        seekText.setTextSize(24);
    }

    public void showSeek(View root) {
        // Each call builds a new window around the same text view; isSeekShowing and dismissSeek
        // see only the latest one.
        seekWindow = new PopupWindow(seekText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        seekWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    public boolean isSeekShowing() {
        return seekWindow != null && seekWindow.isShowing();
    }

    public void dismissSeek() {
        if (seekWindow != null) {
            seekWindow.dismiss();
        }
    }

    public void showForward() {
        // Changes the text in place, so a window already showing updates without being rebuilt.
        seekText.setText(">>");
    }

    public void showRewind() {
        seekText.setText("<<");
    }
}
