/*
 * Logs a message under the tag ToastUtils and shows it as a short toast; showIfEnabled drops null
 * messages and honours the static enabled switch, while logAndShow shows regardless of that
 * switch.
 */
package com.le.skin.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastHelper {

    public static boolean enabled = true;

    public static void showIfEnabled(Context context, String msg) {
        if (msg == null) {
            return;
        }
        if (enabled) {
            logAndShow(context, msg);
        }
    }

    public static void logAndShow(Context context, String msg) {
        Log.i("ToastUtils", msg);
        showToast(context, msg);
    }

    private static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
