/*
 * Shows a full-screen splash with the app version. After a fixed delay on a background thread, it
 * opens MainActivity when the stored isLogin flag is true and TenantActivity otherwise. The back
 * key does not leave the splash at once: it only sets a flag that the thread reads after its
 * delay, and then the splash finishes and CommonUtils.showExitDialog is called instead of
 * navigating.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    TextView version_number;
    private static final long SPLASH_SCREEN_DELAY = 2000; // 进入程序的停留时间
    /**
     * Written by onKeyDown on the main thread and read by splashThread after its sleep; volatile
     * makes that write visible across the two threads.
     */
    private volatile boolean flagBack = false; // 是否按下过返回键
    private final Runnable splashThread = new Runnable() {

        @Override
        public void run() {
            // Any exception, an interrupted sleep included, is only logged, so no next screen
            // opens.
            try {
                Thread.sleep(SPLASH_SCREEN_DELAY);
                if (!flagBack) {
                    if (CommonUtils.getBooleanPreference(WelcomeActivity.this, "isLogin", false)) {
                        CommonUtils.startActivity(mContext, MainActivity.class, true, null);
                    } else {
                        CommonUtils.startActivity(mContext, TenantActivity.class, true, null);
                    }

                } else {
                    finish();
                    CommonUtils.showExitDialog(WelcomeActivity.this);
                }
            } catch (Exception e) {
                Log.e("WelcomeActivity", "splash thread failed", e);
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is already full-screen when
        // the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // When this activity is not at the root of its task and was started as a launcher MAIN
        // intent, it finishes at once and returns, so no version text is set and no splash thread
        // starts.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        version_number = (TextView) findViewById(R.id.company);
        version_number.setText(" v" + CommonUtils.getAppVersion(mContext, 2));
        CommonUtils.initScreenSize(this);
        new Thread(splashThread).start();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyDown = true;
            flagBack = true;
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }
}
