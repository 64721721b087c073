/*
 * Tests the live player screen under Robolectric's MediaPlayer shadow, whose scheduled media info
 * drives what the screen shows. The first test feeds a stream that prepares, renders and then
 * fails. It follows the loading view, the error notice, the report sent to the LeCloud server and
 * the replay. The second test opens a live from the list as a student and swipes over the player
 * skin: the volume popup must show on the right and the brightness popup on the left. Simulated
 * time moves only when the main looper is idled, so each assertion sits at a known point in time.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lecloud.skin.activity.FeedBackActivity;
import com.lecloud.skin.ui.impl.LetvLiveUICon;

import lecloudserver.LeCloudServer;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest extends LmsTest {

    /**
     * The location given to the player; the shadow's media info is registered under this same URL
     * so the player's data source resolves.
     */
    private static final String URL = "http://127.0.0.1:1935/live/7.m3u8";
    /**
     * A JUnit rule around each test; received reads back the requests it got, here the error
     * report.
     */
    @Rule
    public final LeCloudServer lecloud = new LeCloudServer();

    @Test
    public void playsTheLiveShowsItsErrorSendsTheReportAndReplays() throws Exception {
        // prepared after 50 ms; first frame 10 ms later; a network error 1 s into the stream
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(3600000, 50);
        // Offsets count from playback start. The error at 1000 ms therefore lands during the
        // second idle below, after 100 ms and then 1000 ms more.
        stream.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        stream.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The shadow looks media info up by data source, so the key must be built from exactly the
        // URL the activity plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)), stream);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                .putExtra("live_id", "7").putExtra("location", URL);
        // setup() runs create, start, post-create, resume and visible, so the views exist and
        // loading shows before any time passes.
        Activity activity = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.video_start_loading);
        View notice = activity.findViewById(R.id.tv_error_code);
        assertTrue(loading.isShown());

        // 100 ms covers the 50 ms preparation plus the 10 ms to the first frame, so loading hides
        // and no error is shown yet.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShown());
        assertFalse(notice.isShown());

        // 1100 ms have now passed, beyond the 1000 ms error offset, so the IO error shows as the
        // error code text.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(notice.isShown());
        assertEquals("错误码：501011-1", ((TextView) notice).getText().toString());

        activity.findViewById(R.id.btn_error_report).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The report screen is built from the intent the button started; after that, exactly one
        // /sdk/epl request is expected, carrying the stream URL and the code's first part as ec.
        Robolectric.buildActivity(FeedBackActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        LeCloudServer.Request report = lecloud.received("/sdk/epl", 1).get(0);
        assertEquals(URL, report.params.get("url"));
        assertEquals("501011", report.params.get("ec"));

        // Replay hides the notice and shows loading again, and a further 100 ms lets the stream
        // prepare anew.
        activity.findViewById(R.id.btn_error_replay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(notice.isShown());
        assertTrue(loading.isShown());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShown());
    }

    @Test
    public void swipesOnTheLiveTurnTheVolumeOnTheRightAndTheBrightnessOnTheLeft() throws Exception {
        // The list's first live supplies the intent and its location, and media info is registered
        // under that location before the player opens.
        nextStarted(logIn("student", "123456"));
        Activity list = open(LiveListActivity.class, new Intent());
        RecyclerView items = list.findViewById(R.id.recyclerView);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(list);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(intent.getStringExtra("location"))), new ShadowMediaPlayer.MediaInfo(3600000, 50));
        Activity activity = open(LivePlayActivity.class, intent);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume before the swipes, compared after the right-side swipe.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A share of 0.8 of the width swipes on the right half and 0.2 on the left; the popup text
        // is read while the finger is still down.
        assertEquals("音量|", swipeUp(activity, 0.8f));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        assertEquals("亮度|", swipeUp(activity, 0.2f));
        // screenBrightness is negative by default, meaning the system setting applies, so any
        // positive value shows the swipe set it.
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0);
    }

    /** Swipes up over the player at that share of its width, as a finger would; the text of the popup shown meanwhile. */
    static String swipeUp(Activity activity, float share) {
        View window = activity.getWindow().getDecorView(), skin = LiveListActivityTest.find(window, LetvLiveUICon.class);
        int[] at = new int[2];
        skin.getLocationInWindow(at);
        // Window coordinates of the swipe: x at that share of the skin's width, moving from 90%
        // down to 10% of its height. Example: a 400 px wide skin at x 0 with share 0.8 gives x =
        // 320.
        float x = at[0] + skin.getWidth() * share, bottom = at[1] + skin.getHeight() * 0.9f, top = at[1] + skin.getHeight() * 0.1f;
        // Down, two moves and up with rising event times (0, 20, 40 and 60 ms) form one gesture;
        // the first move covers 20 px and the second reaches the top.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bottom, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, bottom - 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x, top, 0));
        // The application's latest popup is read before ACTION_UP, since lifting the finger may
        // hide it; the result is an empty string when it is not showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String shown = popup.isShowing() ? texts(popup.getContentView()) : "";
        window.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, top, 0));
        return shown;
    }
}
