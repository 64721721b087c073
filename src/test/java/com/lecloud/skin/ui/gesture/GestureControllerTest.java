/*
 * Sends synthetic upward swipes to GestureController on the right and left sides of an activity's
 * view. It checks that the right swipe raises the music stream volume and leaves the window
 * brightness unset (-1), while the left swipe sets a brightness and leaves the volume alone.
 */
package com.lecloud.skin.ui.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestureControllerTest {

    /** Half the screen's height upward, at x. */
    private static void swipeUp(GestureController controller, FrameLayout view, float x) {
        float bottom = ScreenUtils.getScreenHeight(view.getContext()) * 0.75f;
        // For a screen 800 tall, the swipe goes from 600 to 580 and then to 400, rising 200
        // pixels.
        float[] ys = {bottom, bottom - 20, bottom * 2 / 3};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events come 20 ms apart, and the up event reuses the last y.
            controller.onTouch(view, MotionEvent.obtain(0, i * 20, actions[i], x, ys[Math.min(i, 2)], 0));
        }
    }

    @Test
    public void rightSwipeTurnsTheVolumeLeftSwipeTheBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view);
        GestureController controller = new GestureController(activity, view);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = ScreenUtils.getScreenWidth(activity);

        swipeUp(controller, view, width * 0.8f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // -1 is the window's default brightness, which means no override has been set.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);

        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipeUp(controller, view, width * 0.2f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0);
    }
}
