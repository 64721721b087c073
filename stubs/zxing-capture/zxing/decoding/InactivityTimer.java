/* Stand-in for the zxing capture classes (zxing.decoding.InactivityTimer): closes the scanning
   activity when nothing has been scanned for five minutes, so the camera is not left running.
   Written for this project from its callers. */
package zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable;

    public InactivityTimer(final Activity activity) {
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** Something was scanned: the five minutes start again. */
    public void onActivity() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    /** Stops the timer for good. */
    public void cancel() {
        handler.removeCallbacks(finishRunnable);
    }
}
