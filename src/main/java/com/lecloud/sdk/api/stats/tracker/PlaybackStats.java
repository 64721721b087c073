/*
 * Receives player lifecycle callbacks (load, play, pause, block, drag, rate change, finish, exit)
 * and turns them into an event name plus timing values. Each setter writes its value here and into
 * every child, so the CloudStats and ReportStats children read the same state when flushStats asks
 * them to report. One Handler, bound to the creating thread's looper, delays pause and resume
 * reports and turns buffering back on a second after loads, drags and buffer callbacks;
 * timerHandler runs a one-second tick that adds up playing time and sends time snapshots.
 * Durations and positions are also written to PlayTimeStore when play starts and when a rate
 * change, end or finish stops it.
 */
package com.lecloud.sdk.api.stats.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.IStats;
import com.lecloud.sdk.api.stats.store.PlayTimeStore;

import java.util.ArrayList;
import java.util.Map;

public class PlaybackStats implements IStats {

	protected String uuid;

	/**
	 * Holds one of statusIdle, statusReady or statusBlocked, set through setStatus.
	 */
	protected int status;
	protected int errorCount;
	protected String event;
	protected long startTime;
	/**
	 * Wall-clock milliseconds when a reported block began; onBlockEnd subtracts it to get
	 * blockTime.
	 */
	private long blockStart;
	protected long blockTime;
	protected int rate;
	/**
	 * Milliseconds from the start time recorded by onLoadStart to the onPlay callback.
	 */
	protected long playTime;
	/**
	 * Playing milliseconds built up since the last time snapshot: the tick adds 1000 per second
	 * while playing, and sendTimeSnapshot sets it back to 0.
	 */
	protected long duration;
	protected final int statusIdle = 0;
	protected final int statusReady = 1;
	protected final int statusBlocked = 2;
	private String rateCode;
	/**
	 * Counts one-second ticks; reset does not clear it, so the snapshot schedule carries on across
	 * resets.
	 */
	protected long tickCount;
	protected ProgressSource source;
	protected PlayTimeStore storage;
	protected Context context;
	/**
	 * Stays "-" until setCdnUrl is called; ReportStats sends it as "cu".
	 */
	protected String cdnUrl = "-";
	/**
	 * Controls whether the tick adds playing time and whether onDrag reports a drag.
	 */
	protected boolean playing;
	/**
	 * reportStats is added in the context constructor and cloudStats by addCloudStats; this stays
	 * null in instances built with the no-argument constructor.
	 */
	private ArrayList<PlaybackStats> children;
	private ReportStats reportStats;
	
	protected long dragTime = 0;
	
	protected Handler timerHandler;
	
	/**
	 * False for one second after a load start, drag or buffer callback; onBlock reports only while
	 * it is true, so stalls right after those actions are not counted as blocks.
	 */
	protected boolean bufferAllowed = true;
	
	private boolean logEnabled = true;

	public PlaybackStats() {
	}

	public PlaybackStats(Context context) {
		this.context = context;
		this.timerHandler = new Handler(); 
		// Storage is given the application context.
		storage = new PlayTimeStore(context.getApplicationContext());
		children = new ArrayList<PlaybackStats>();
		// This creates the ReportStats child; the CloudStats child has to be added separately
		// through addCloudStats.
		attachContext(context);
	}

	/**
	 * Converts the source's millisecond duration and position to whole seconds, with zero or
	 * negative values sent as 0; for example, 125500 ms becomes 125. Needs a non-null source.
	 */
	private void saveLoadTimes() {
		long len = source.getDuration() > 0 ? source.getDuration() / 1000
				: 0;
		long off = source.getPosition() > 0 ? source.getPosition() / 1000
				: 0;
		storage.recordLoad(len, off);
	}

	private void saveFinishTimes() {
		long len = source.getDuration() > 0 ? source.getDuration() / 1000
				: 0;
		long off = source.getPosition() > 0 ? source.getPosition() / 1000
				: 0;
		storage.recordFinish(len, off);
	}

	/**
	 * CloudStats is asked first and ReportStats second, but for a given readiness of the source
	 * only one of them sends: CloudStats when the source is null or not ready, ReportStats when it
	 * is ready.
	 */
	private synchronized void flushStats() {
		if (cloudStats != null) {
			cloudStats.sendPlayReport();
		}
		if (reportStats != null) {
			reportStats.reportCdnEvent();
		}
	}
	
	private void stopCloudStats() {
		if (cloudStats != null) {
			cloudStats.reportExit();
		}
	}

	/**
	 * Removes any pending message with the same code first, so repeated calls within the second
	 * restart the delay instead of queuing several messages.
	 */
	private void sendMessage(int what, Object object, long delay) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.removeMessages(what);
		handler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Hands the same map to both children, but each of them sends only for its own source state.
	 */
	private void dispatchParams(Map<String, String> params) {
		if (cloudStats != null) {
			cloudStats.sendEnvReport(params);
		}
		if (reportStats != null) {
			reportStats.reportCdnInit(params);
		}
	}
	
	private void log(String info) {
		if (logEnabled) {
		}
	}
	
	private CloudStats cloudStats;
	
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * Like the other setters, this copies the value into every child so their reports see it.
	 */
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
		for (PlaybackStats child : children) {
			child.errorCount = errorCount;
		}
	}
	
	/**
	 * While playing, this stops the tick, records the drag time and flushes a "drag" event; the
	 * tick stays stopped until the next onPlay posts it again.
	 */
	public void onDrag(long dragTime) {
		log("onDrag:"+dragTime);
		if (playing) {
			setEvent("drag");
			timerHandler.removeCallbacks(tickRunnable);
			setDragTime(dragTime);
			flushStats();
		}
		// Buffering is turned off whether or not playback is running, and the handler turns it
		// back on after 1000 ms.
		bufferAllowed = false;
		sendMessage(100001, true, 1000);
	}
	
	/**
	 * Handles three delayed messages: one sets bufferAllowed from the Boolean in obj, one flushes
	 * the pause event "pa", and one flushes "resume".
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100001) {
				bufferAllowed = (Boolean) msg.obj;
				log("允许buffer:" + bufferAllowed);
			} else if (msg.what == 100002) {
				log("pause");
				setEvent("pa");
				flushStats();
			} else if (msg.what == 100003) {
				log("resume");
				setEvent("resume");
				flushStats();
			}
		};
	};

	public void attachContext(Context context) {
		createReportStats(context);
	}

	public void setSource(ProgressSource source) {
		this.source = source;
		for (PlaybackStats child : children) {
			child.source = source;
		}
	}
	
	/**
	 * Also adds it as a child so that setter values reach it.
	 */
	public void addCloudStats(CloudStats cloudStats) {
		this.cloudStats = cloudStats;
		this.children.add(cloudStats);
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
		for (PlaybackStats child : children) {
			child.uuid = uuid;
		}
	}

	/**
	 * Only forwards the value; ReportStats ignores it, so in practice it ends up in the CloudStats
	 * play parameters.
	 */
	public void setAttribute(String key, String value) {
		for (PlaybackStats child : children) {
			child.setAttribute(key, value);
		}
	}
	
	/**
	 * Resets the timing fields before the init parameters are sent to the children.
	 */
	public void resetAndDispatch(Map<String, String> params) {
		log("resetAndDispatch");
		reset();
		dispatchParams(params);
	}

	/**
	 * Marks playback as running so later drags are reported, then flushes "init".
	 */
	public void onInit() {
		playing = true;
		log("onInit");
		setEvent("init");
		flushStats();
	}

	public void setRate(int rate) {
		this.rate = rate;
		for (PlaybackStats child : children) {
			child.rate = rate;
		}
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
		for (PlaybackStats child : children) {
			child.playTime = playTime;
		}
	}

	public void createReportStats(Context context) {
		reportStats = new ReportStats(context);
		children.add(reportStats);
	}

	/**
	 * For example, the first call with "350" only sets ready status, because the previous code was
	 * null; a later call with "1000" sets blocked status, stops playing, flushes "tg" and saves
	 * finish times; calling "1000" again just sets ready status.
	 */
	public void changeRate(String rateCode) {
		log("切换码率:" + rateCode);
		boolean isFirst = this.rateCode == null;
		boolean rateChanged = !TextUtils.equals(this.rateCode, rateCode);
		setRateCode(rateCode);
		if (!isFirst && rateChanged) {
			setStatus(statusBlocked);
			playing = false;
			setEvent("tg");
			flushStats();
			saveFinishTimes();
		} else {
			setStatus(statusReady);
		}
	}
	
	public void putAttribute(String key, String value) {
		for (PlaybackStats child : children) {
			child.putAttribute(key, value);
		}
	}

	public void onRelease() {
	}

	public void setStatus(int status) {
		for (PlaybackStats child : children) {
			child.status = status;
		}
		this.status = status;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		for (PlaybackStats child : children) {
			child.startTime = startTime;
		}
	}

	public void setEvent(String event) {
		this.event = event;
		for (PlaybackStats child : children) {
			child.event = event;
		}

	}

	/**
	 * The pause report goes out 1000 ms later; the earlier message is not removed, so two quick
	 * pauses queue two reports unless onEnd cancels them first.
	 */
	public void onPause() {
		playing = false;
		handler.sendEmptyMessageDelayed(100002, 1000);
	}

	public void setBlockStart(long blockStart) {
		this.blockStart = blockStart;
		for (PlaybackStats child : children) {
			child.blockStart = blockStart;
		}
	}

	public void setCdnUrl(String cdnUrl) {
		this.cdnUrl = cdnUrl;
		for (PlaybackStats child : children) {
			child.cdnUrl = cdnUrl;
		}
	}

	public void onResume() {
		playing = true;
		handler.sendEmptyMessageDelayed(100003, 1000);
	}

	public void setRateCode(String rateCode) {
		for (PlaybackStats child : children) {
			child.rateCode = rateCode;
		}
		this.rateCode = rateCode;
	}

	public void setBlockTime(long blockTime) {
		this.blockTime = blockTime;
		for (PlaybackStats child : children) {
			child.blockTime = blockTime;
		}
	}

	/**
	 * Only blocks the next second of block reporting, and sends nothing itself.
	 */
	public void onBuffer() {
		log("onBuffer");
		bufferAllowed = false;
		sendMessage(100001, true, 1000);
	}

	/**
	 * Only the ReportStats child gets this URL, and uses it for the domain and stream name.
	 */
	public void setReportUrl(String url) {
		reportStats.currentUrl = url;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		for (PlaybackStats child : children) {
			child.duration = duration;
		}
	}

	/**
	 * playing is cleared in every case, which stops time from adding up, but the block start is
	 * recorded and reported only while buffering is allowed.
	 */
	public void onBlock() {
		log("onBlock");
		playing = false;
		if (bufferAllowed) {
			setBlockStart(System.currentTimeMillis());
			log("正在播放累计时间：" + playTime);
			setEvent("block");
			flushStats();
		}
	}

	public void setDragTime(long dragTime) {
		this.dragTime = dragTime;
		for (PlaybackStats child : children) {
			child.dragTime = dragTime;
		}
	}
	
	/**
	 * Reports only when the last event was "block", meaning onBlock reported it; for example, a
	 * block starting at 10000 ms and ending at 12500 ms gives blockTime 2500, which ReportStats
	 * sends with act "block".
	 */
	public void onBlockEnd() {
		log("onBlockEnd");
		playing = true;
		if (event == "block") { 
			setBlockTime(System.currentTimeMillis() - blockStart);
			setEvent("eblock");
			flushStats();
		}
	}

	/**
	 * For example, a load start at 1000 ms and play at 3400 ms gives playTime 2400. Removing the
	 * callback first keeps only one tick chain running.
	 */
	public void onPlay() {
		log("onPlay");
		setPlayTime(System.currentTimeMillis() - getStartTime());
		setEvent("play");
		flushStats();
		timerHandler.removeCallbacks(tickRunnable);
		timerHandler.postDelayed(tickRunnable, 1000);
		saveLoadTimes();
	}

	// Ticks every second: adds playing time and sends a time snapshot after 15 s, then every 60 s.
	protected Runnable tickRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (playing) {
				// Time adds up only while playing, so paused seconds still move tickCount forward
				// but add no time.
				setDuration(getDuration() + 1000);
			}
			tickCount++;
			if (tickCount == 15) {
				sendTimeSnapshot();
			} else if ((tickCount-15) % 60 == 0) {
				sendTimeSnapshot();
			}
			// Posts itself again; the chain stops only when onPlay, onDrag, onFinish, onEnd or
			// onExit removes it.
			timerHandler.postDelayed(tickRunnable, 1000);
		}
	};
	
	/**
	 * Puts "pt" in seconds into the CloudStats play parameters, so 61000 ms gives "61", then
	 * flushes "time"; ReportStats reads duration in milliseconds during the flush, and only after
	 * that is it set back to 0, so the next snapshot covers only new time.
	 */
	private void sendTimeSnapshot() {
		if (duration <= 0) {
			cloudStats.setAttribute("pt", "0");
		} else {
			cloudStats.setAttribute("pt", (duration / 1000) + "");
		}
		setEvent("time");
		flushStats();
		setDuration(0);
	}

	/**
	 * The recorded start time is what onPlay later uses to work out playTime.
	 */
	public void onLoadStart() {
		log("onLoadStart");
		setStartTime(System.currentTimeMillis());
		bufferAllowed = false;
		sendMessage(100001, true, 1000);
	}

	/**
	 * The snapshot comes before the finish event, so the time built up is still reported; the tick
	 * is then stopped, "finish" flushed, times saved and the timing fields reset.
	 */
	public void onFinish() {
		playing = false;
		log("onFinish");
		sendTimeSnapshot();
		timerHandler.removeCallbacks(tickRunnable);
		setEvent("finish");
		flushStats();
		saveFinishTimes();
		reset();
	}
	
	/**
	 * Cancels a pending pause report; unlike onFinish it does not reset the timing fields.
	 */
	public void onEnd() {
		log("onEnd");
		sendTimeSnapshot();
		handler.removeMessages(100002);
		playing = false;
		setEvent("end");
		timerHandler.removeCallbacks(tickRunnable);
		flushStats();
		saveFinishTimes();
	}

	/**
	 * The exit report is sent only by CloudStats, and only when the source is null or not ready.
	 */
	public void onExit() {
		log("onExit");
		playing = false;
		timerHandler.removeCallbacks(tickRunnable);
		stopCloudStats();
		reset();
	}

	public void onHalt() {
		playing = false;
	}

	/**
	 * Values are in milliseconds, since they are divided by 1000; isReady decides which child
	 * sends reports.
	 */
	public interface ProgressSource {
		public boolean isReady();

		public long getPosition();

		public long getDuration();
	}

	public int getErrorCount() {
		return errorCount;
	}

	public long getPlayTime() {
		return playTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getCdnUrl() {
		return cdnUrl;
	}

	public long getDuration() {
		return duration;
	}
	
	public int getRate() {
		return rate;
	}

	public long getDragTime() {
		return dragTime;
	}
	
	/**
	 * Clears only the block, start and play timing fields and sets ready status; event, duration,
	 * tickCount, dragTime, rate and errorCount keep their values, while the CloudStats override
	 * also empties its maps.
	 */
	public void reset() {
		setBlockStart(0);
		setBlockTime(0);
		setStartTime(0);
		setPlayTime(0);
		setStatus(statusReady);
	}

	public String getRateCode() {
		return rateCode;
	}

	public int getStatus() {
		return status;
	}

	public PlayTimeStore getStorage() {
		return storage;
	}
	
}
