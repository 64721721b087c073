/*
 * Runs a StreamSession under Robolectric against the LeCloudServer rule and the nginx that
 * RtmpPublisherTest starts once per class. The session helper registers a live activity on the
 * server, gives StreamSession the same ID with a chosen secret, binds a camera preview and calls
 * startLive. Every listener state and every startLive result is appended to events as a string.
 * The tests then poll events and the server's recorded requests through waitFor, which idles the
 * main looper between checks so posted callbacks run.
 */
package com.letv.recorder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.share.streaming.rtmp.RtmpPublisherTest;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.callback.ResultCallback;
import com.letv.recorder.request.loader.RecorderManager;
import com.letv.recorder.util.SyncClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lecloudserver.LeCloudServer;
import lecloudserver.LiveApi;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The cloud live: token and activity info from the live API stand-in, pushed to the local nginx, reported to /sdk/tl/. */
@RunWith(RobolectricTestRunner.class)
public class StreamSessionTest {
	static final String ID = "A000000000000001";
	@Rule
	public LeCloudServer server = new LeCloudServer();
	final List<String> events = new ArrayList<>();
	LiveApi.Activity activity;

	@BeforeClass
	public static void startNginx() throws Exception {
		RtmpPublisherTest.startServer();
	}

	/**
	 * The activity is registered with the secret "right", so any other secret makes the token
	 * request fail, as badSignatureIsRefused expects.
	 */
	StreamSession session(String secret) {
		activity = server.live.activity(ID, "7", "right", "rtmp://127.0.0.1:" + RtmpPublisherTest.port + "/live");
		StreamSession.setLiveInfo(ID, "7", secret);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		RtmpPublisherTest.microphone(false);
		StreamSession session = new StreamSession();
		Activity act = Robolectric.setupActivity(Activity.class);
		session.startPublish(act);
		// Events read "state msg firstArg" and end in a space when there are no args, which the
		// exact-string assertions below rely on.
		session.setStreamListener((state, msg, args) -> events.add(state + " " + msg + " " + (args.length > 0 ? args[0] : "")));
		CameraSurfaceView preview = new CameraSurfaceView(act);
		session.getDeviceController().bindPreview(preview);
		preview.onResume();
		session.startLive(new ResultCallback<ArrayList<LivesInfo>>() {
			public void onError(int err, String data) {
				events.add("error " + err + " " + data);
			}
			public void onSuccess(ArrayList<LivesInfo> lives) {
				events.add("lives " + lives.get(0).pushUrl);
			}
		});
		return session;
	}

	@Test
	public void badSignatureIsRefused() throws Exception {
		session("wrong");
		waitFor(() -> events.contains("error 400 E01005签名错误"));
		assertEquals(1, server.received("/live/execute", 1).size());
		assertEquals(0, server.received("/rtmp/getActivityInfoForUploadSDK", 0).size());
	}

	@Test
	public void clockIsCorrectedThenTheLiveIsPushedUntilItsEndTime() throws Exception {
		ReflectionHelpers.setStaticField(RtmpPublisher.class, "bitrateWindowMs", 500);
		// Sets the SDK clock an hour (3600000 ms) behind real time before the first token request.
		SyncClock.getInstance().setCurrentTime(System.currentTimeMillis() - 3600000);
		StreamSession session = session("right");
		waitFor(() -> events.contains("lives " + activity.rtmp + "/" + ID));
		List<LeCloudServer.Request> tokens = server.received("/live/execute", 2);
		// The retry's timestamp is more than 3500000 later than the first one, so the clock was
		// moved forward by nearly the hour; the 100000 of slack covers the time that passed
		// between the two requests.
		assertTrue(Long.parseLong(tokens.get(1).params.get("timestamp")) - Long.parseLong(tokens.get(0).params.get("timestamp")) > 3500000);
		assertTrue(events.contains("1005 未开启直播录制功能 false"));

		assertTrue(session.selectMachine(0));
		assertEquals(0, session.startPublishing());
		waitFor(() -> events.contains("101 RMTP链接建立成功 "));
		assertTrue(new File(RtmpPublisherTest.dir, ID + ".flv").exists());
		Map<String, String> heartbeat = report("heartbeat");
		assertEquals("0", heartbeat.get("frame"));
		assertEquals(activity.rtmp + "/" + ID, java.net.URLDecoder.decode(heartbeat.get("url"), "UTF-8"));

		// Ticks are in milliseconds, taken from the end time in seconds: 1800 s before the end
		// gives the 30-minute notice, 302 s before gives the 5-minute notice reported as 300, and
		// the end itself stops the live with SDK_E134.
		RecorderManager.getInstance().onTick((activity.endTime - 1800) * 1000);
		RecorderManager.getInstance().onTick((activity.endTime - 302) * 1000);
		RecorderManager.getInstance().onTick(activity.endTime * 1000);
		assertEquals("[1003 当前直播剩余30分钟 1800, 1003 当前直播剩余5分钟 300, 1006 直播已结束 SDK_E134]",
				events.subList(events.size() - 3, events.size()).toString());
		waitFor(() -> events.contains("110 推流已成功停止 "));
		assertTrue(!session.isPublishing());
		Map<String, String> start = report("start"), stop = report("stop");
		assertEquals(events.toString(), "127.0.0.1:" + RtmpPublisherTest.port + " live " + ID + " 368*640 800000",
				start.get("domain") + " " + start.get("appname") + " " + start.get("streamname") + " " + start.get("resolution") + " " + start.get("givenbps"));
		assertEquals("1 SDK_E134 直播已结束", stop.get("type") + " " + stop.get("errorcode") + " " + stop.get("errormessage"));
		report("end");
	}

	/** The last push report of that status the stand-in kept (waits for one). */
	Map<String, String> report(String status) throws Exception {
		// An array holds the match because the lambda can't assign a local; later matches
		// overwrite it, so the last report with that status is the one returned.
		Map<String, String>[] found = new Map[1];
		waitFor(() -> {
			for (LeCloudServer.Request r : server.received("/sdk/tl/", 0)) {
				if (status.equals(r.params.get("status"))) {
					found[0] = r.params;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of idling the main looper and sleeping 20 ms; the condition is
		// checked once more afterwards, so a timeout fails the assertion.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
