/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.OrientationUtils): turns the player's
   activity between portrait and landscape, by the device sensor or by a click. Written for this
   project from its callers. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;
    private static final int REVERSE_LANDSCAPE = 2;

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mEnable = true;
    private boolean mRotateWithSystem = true;
    /** After a click the sensor is ignored until the device is turned the same way. */
    private boolean mClicked;
    private int mScreenType;

    /** videoPlayer is the player shown in activity; only the activity is turned. */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mScreenType = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LANDSCAPE : PORTRAIT;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                onSensorRotation(rotation);
            }
        };
        mOrientationEventListener.enable();
    }

    private void onSensorRotation(int rotation) {
        if (!mEnable || rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (mRotateWithSystem && Settings.System.getInt(mActivity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        int wanted;
        if (rotation <= 30 || rotation >= 330) {
            wanted = PORTRAIT;
        } else if (rotation >= 240 && rotation <= 300) {
            wanted = LANDSCAPE;
        } else if (rotation >= 60 && rotation <= 120) {
            wanted = REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (mClicked) {
            boolean sameAxis = (wanted == PORTRAIT) == (mScreenType == PORTRAIT);
            if (sameAxis) {
                mClicked = false;
            }
            return;
        }
        if (wanted != mScreenType) {
            apply(wanted);
        }
    }

    private void apply(int type) {
        mScreenType = type;
        mActivity.setRequestedOrientation(type == PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : type == LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /** Turns to landscape from portrait, else back to portrait. */
    public void resolveByClick() {
        mClicked = true;
        apply(mScreenType == PORTRAIT ? LANDSCAPE : PORTRAIT);
    }

    /** Follow the device sensor. */
    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /** Follow the sensor only while the system auto-rotate setting is on. */
    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
