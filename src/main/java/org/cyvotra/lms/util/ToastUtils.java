/*
 * Both overloads end in the string version, which shows a short toast through the application
 * context, either at once on the main thread or posted there from any other thread.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类：可在任意线程调用，显示总在主线程。
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so its posts run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // A null message shows as an empty toast rather than failing.
        final String text = message == null ? "" : message;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext(context), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext(context), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource string is looked up on the calling thread, before any post.
        showToast(context, context.getString(resId));
    }

    /**
     * The application context keeps a posted toast from holding an activity; the given context is
     * used if none is returned.
     */
    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
