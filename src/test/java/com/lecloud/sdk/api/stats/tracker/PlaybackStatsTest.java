/*
 * Drives PlaybackStats through playback events against the LeCloudServer rule, which collects the
 * report requests by path. Main-looper time is advanced with seconds(), while some durations
 * depend on real sleeps. Each test initialises LeStatsUtils, attaches a CloudStats and a progress
 * source, and calls resetAndDispatch before onInit.
 */
package com.lecloud.sdk.api.stats.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lecloud.sdk.api.stats.LeStatsUtils;

import lecloudserver.LeCloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlaybackStatsTest {

	@Rule
	public final LeCloudServer server = new LeCloudServer();
	private final Context context = RuntimeEnvironment.getApplication();

	private void seconds(int n) {
		// Advances Robolectric's main-looper clock, running the tasks that fall due, without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	private static PlaybackStats.ProgressSource source(boolean ready) {
		return new PlaybackStats.ProgressSource() {
			// Only isReady changes between tests; the position stays 0 and the duration 60 s.
			public boolean isReady() { return ready; }
			public long getPosition() { return 0; }
			public long getDuration() { return 60000; }
		};
	}

	@Test
	public void readySourceSendsCdnLogInstead() throws Exception {
		LeStatsUtils.init(context, new HashMap<>());
		PlaybackStats stats = new PlaybackStats(context);
		stats.addCloudStats(new CloudStats(context));
		stats.setSource(source(true));
		// The last path segment, s1, becomes the streamname parameter.
		stats.setReportUrl("http://cdn.example/live/s1");
		stats.resetAndDispatch(null);
		stats.onInit();
		stats.onLoadStart();
		seconds(1);
		stats.onPlay();
		stats.onBlock();
		// A real sleep, because the block's ut of at least 200 is checked against wall time.
		Thread.sleep(200);
		stats.onBlockEnd();
		stats.onDrag(1234);

		Map<String, Map<String, String>> acts = new HashMap<>();
		for (LeCloudServer.Request r : server.received("/3/cdn/", 4)) {
			acts.put(r.params.get("act"), r.params);
		}
		assertEquals("-", acts.get("init").get("ut"));
		assertEquals("s1", acts.get("init").get("streamname"));
		assertTrue(Long.parseLong(acts.get("block").get("ut")) >= 200);
		assertEquals("1234", acts.get("drag").get("ut"));
		// With a ready source, no cloud play report goes out.
		assertEquals(0, server.received("/cloud_pl/", 0).size());
	}

	@Test
	public void sessionSendsEnvPlayAndExitReports() throws Exception {
		Map<String, String> app = new HashMap<>();
		app.put("p1", "3");
		LeStatsUtils.init(context, app);
		PlaybackStats stats = new PlaybackStats(context);
		stats.addCloudStats(new CloudStats(context));
		stats.setUuid("u1");
		stats.setSource(source(false)); // a stream still loading: cloud reports go out, CDN reports wait for it

		stats.resetAndDispatch(null);
		stats.onInit();
		stats.onLoadStart();
		// Falls within a second of the load, so no block is recorded.
		stats.onBlock(); // within a second of the load: no block
		stats.onBlockEnd(); // so no block end either
		seconds(1);
		stats.onPlay();
		seconds(3); // 3 s played
		stats.onBlock();
		seconds(2); // blocked: not counted
		stats.onBlockEnd();
		seconds(2); // 2 s played
		stats.onDrag(30000); // stops the play timer
		seconds(1);
		stats.onPause();
		seconds(1);
		stats.onResume();
		seconds(1);
		stats.onEnd();
		stats.onExit();

		Map<String, String> env = server.received("/env/", 1).get(0).params;
		assertEquals("u1", env.get("uuid"));
		assertEquals("3", env.get("p1"));
		assertEquals("android", env.get("os"));
		Map<String, Map<String, String>> plays = new HashMap<>();
		List<LeCloudServer.Request> pl = server.received("/cloud_pl/", 9);
		for (LeCloudServer.Request r : pl) {
			plays.put(r.params.get("ac"), r.params);
		}
		assertEquals("[block, drag, eblock, end, init, pa, play, resume, time]", new java.util.TreeSet<>(plays.keySet()).toString());
		assertEquals(9, pl.size());
		// pt counts only playing time: 3 s plus 2 s, leaving out the 2 s blocked and everything
		// after the drag.
		assertEquals("5", plays.get("time").get("pt"));
		assertEquals("u1", plays.get("end").get("uuid"));
		assertEquals("pl", server.received("/er/", 1).get(0).params.get("et"));
	}

	@Test
	public void leavingWhilePlayingEndsTheTimeReports() throws Exception {
		LeStatsUtils.init(context, new HashMap<>());
		PlaybackStats stats = new PlaybackStats(context);
		stats.addCloudStats(new CloudStats(context));
		stats.setSource(source(false));
		stats.resetAndDispatch(null);
		stats.onInit();
		stats.onLoadStart();
		seconds(1);
		stats.onPlay();
		seconds(3);
		stats.onExit();
		// Two minutes of looper time plus a real 500 ms leave room for any periodic time report,
		// yet none may appear.
		seconds(120);
		Thread.sleep(500);
		for (LeCloudServer.Request r : server.received("/cloud_pl/", 0)) {
			assertNotEquals("time", r.params.get("ac"));
		}
	}
}
