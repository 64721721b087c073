/*
 * Drives a teacher through the live list from end to end. A local RTMP server, camera 0 and the
 * microphone are set up first. The test then creates a live through the toolbar dialog, opens its
 * push screen, starts and stops the stream and ends the live, checking the seeded live's status on
 * the server after each step. The SDK's Publisher singleton carries the stream states, and the
 * test forwards them to the push screen while also recording them. find and button locate views by
 * type or by text, and LivePlayActivityTest reuses find.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.le.share.streaming.rtmp.RtmpPublisherTest;
import com.letv.recorder.callback.StatusListener;
import com.letv.recorder.controller.Publisher;

import lecloudserver.LeCloudServer;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live list creates a live; its host pushes the camera to the local nginx through the SDK's Publisher. */
public class LiveListActivityTest extends LmsTest {
    @Rule
    public final LeCloudServer lecloud = new LeCloudServer();

    @Test
    public void createsALiveThenPushesItEntersExitsAndEndsIt() throws Exception {
        // The RTMP server starts and the lms.rtmp property points at its port and /live path
        // before any screen opens, so the push has a receiver.
        RtmpPublisherTest.startServer();
        System.setProperty("lms.rtmp", "rtmp://127.0.0.1:" + RtmpPublisherTest.port + "/live");
        // Registers camera 0 with Robolectric's camera shadow so the push screen finds a camera to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RtmpPublisherTest.microphone(true);
        // Logging in starts an activity, and nextStarted consumes it so a later nextStarted(list)
        // returns the list's own start.
        nextStarted(logIn("teacher", "654321"));
        Activity list = open(LiveListActivity.class, new Intent());
        RecyclerView items = list.findViewById(R.id.recyclerView);
        // The seeded server serves two lives, so a count of two shows the list has loaded before
        // the toolbar button is used.
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        ((Toolbar) list.findViewById(R.id.my_toolbar)).findViewWithTag("toolbar_right_button").performClick();
        // The dialog's first EditText, found depth-first, takes the new live's title before
        // confirmDialog accepts the dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("产品发布会");
        confirmDialog();
        // A third row shows that the list reloaded after the live was created.
        waitFor(() -> items.getAdapter().getItemCount() == 3);
        assertEquals("直播已创建", lastToast());
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(list);
        assertEquals(LivePushActivity.class.getName(), intent.getComponent().getClassName());

        Activity push = open(LivePushActivity.class, intent);
        // the GL view's surface comes up on the host: the camera previews into it
        waitFor(() -> Publisher.getInstance().getDeviceController().isRecording());
        // A copy-on-write list, because the publisher's listener may add states on another thread
        // while waitFor reads them on this one.
        List<Integer> states = new CopyOnWriteArrayList<>();
        // Replacing the stream listener would cut the push screen off, so each state is recorded
        // and then passed on to it.
        Publisher.getInstance().setStreamListener((state, msg, args) -> {
            states.add(state);
            ((StatusListener) push).onStatus(state, msg, args);
        });
        Button start = button(push, "开始直播");
        start.performClick();
        waitFor(() -> "停止直播".equals(start.getText().toString()));
        // the camera's frames start the encoder (111: the camera may be switched again)
        waitFor(() -> states.contains(111));
        waitFor(() -> RtmpPublisherTest.recorded("3", 8, 0, 2).size() >= 5); // the microphone's AAC frames
        // live() rereads the first seeded live each time: status "1" while pushing, "0" after
        // stopping and "2" after ending.
        assertEquals("1", live().get("status").getAsString());
        // The same button now stops the push.
        start.performClick();
        waitFor(() -> "推流已成功停止".equals(lastToast()) && "0".equals(live().get("status").getAsString()));
        button(push, "结束直播").performClick();
        waitFor(push::isFinishing);
        assertEquals("2", live().get("status").getAsString());

        // an ended live can't go on air again
        Activity again = open(LivePushActivity.class, intent);
        // Uses the same intent as before, but the live's status is now "2", so starting only
        // toasts and the Publisher stays idle.
        button(again, "开始直播").performClick();
        waitFor(() -> "直播已结束".equals(lastToast()));
        assertFalse(Publisher.getInstance().isPublishing());
    }

    /**
     * Reads the first entry of the "lives" array in the test server's seed data.
     */
    JsonObject live() {
        return server.seed("lives").getAsJsonArray("lives").get(0).getAsJsonObject();
    }

    /**
     * Searches depth-first and returns the first view of that type, or the view itself if it
     * matches. The loop stops descending once the view matches, and the last line returns null
     * when nothing matched. Example: in a layout whose child 0 holds no EditText and whose child 1
     * is one, child 0 yields null and child 1 returns itself.
     */
    static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The screen's button with that text. */
    static Button button(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches text case-insensitively as a substring, and the first match in
        // traversal order wins; get(0) throws IndexOutOfBoundsException when no view has the text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
