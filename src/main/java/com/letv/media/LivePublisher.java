/*
 * Drives one RTMP push session through a native RtmpPublisher, tracking progress in a CaptureState
 * and reporting status codes to publishListener and StatisticsReporter. Callers set camera params,
 * audio params and the URL, then call init to create the publisher and state. They then call
 * startPublish, which connects and arms a 30 second timeout. The session advances through the
 * event methods onConnectResult, onStarted, onFirstFrameSent, onStopped and onPushError.
 * stopPublish acts at once only in the finished state; otherwise handleConnectedStop honours the
 * stored request when a later connect or start event arrives.
 */
package com.letv.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.le.audio.AudioCallback;
import com.le.share.streaming.PublisherCallback;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.utils.common.LeLogUtils;
import com.le.utils.gles.EglObject;
import com.letv.media.device.CaptureState;
import com.letv.media.publish.ConnectTimeoutTask;
import com.letv.media.publish.MediaPublisher;
import com.letv.media.publish.RecorderCallbackBridge;
import com.letv.media.publish.RtmpCallbackBridge;
import com.letv.recorder.bean.AudioParams;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.FrameListener;
import com.letv.recorder.callback.StatusListener;
import com.letv.recorder.controller.PublishOptions;
import com.letv.recorder.util.PushLogger;
import com.letv.statistics.StatisticsReporter;

public final class LivePublisher {
	/**
	 * Code and message of the latest stop or error. They are read by PushErrorTask and the
	 * statistics calls, and overwritten by stopPublish and onPushError.
	 */
	String errorCode;
	String errorMessage;
	private PublishOptions controller;
	private CaptureState pushState;
	public StatusListener publishListener;
	Context context;
	private RtmpPublisher rtmpPublisher;
	private String pushUrl;
	private CameraParams cameraParams;
	private AudioParams audioParams;
	private FrameListener statsListener;
	private MediaPublisher logger;
	private Handler handler;
	private BroadcastReceiverManager receiver;
	/**
	 * Flag passed to stopPublish, forwarded to sendStop when a deferred stop is handled.
	 */
	private boolean stopped;
	private final ConnectTimeoutTask timeoutTask;
	private final PushErrorTask errorTask;
	static {
		System.loadLibrary("filter");
		System.loadLibrary("rtmp");
		EglObject.eglUtilInit();
	}

	public LivePublisher() {
		this.pushUrl = "";
		this.controller = new PublishOptions();
		this.handler = new Handler(Looper.getMainLooper());
		this.stopped = false;
		this.timeoutTask = new ConnectTimeoutTask(this);
		this.errorTask = new PushErrorTask(this, this);
		this.publishListener = new PublishListenerAdapter(this);
	}

	private void reportStatus(final String code, final String message) {
		StatisticsReporter.getInstance().sendRun(this.context, RtmpPublisher.getVersion(), this.rtmpPublisher.getServerIpAddress(), code, message);
	}

	/**
	 * Honours a stop requested before the session reached this point: it clears the request, sends
	 * stop statistics, then stops streaming if the state is finished or disconnects otherwise. It
	 * returns true so the caller skips its normal progress step.
	 */
	private boolean handleConnectedStop() {
		boolean stopHandled = false;
		if (this.pushState.isFlag()) {
			stopHandled = true;
			this.pushState.setFlag(false);
			StatisticsReporter.getInstance().sendStop(this.stopped, this.errorCode, this.errorMessage);
			if (this.pushState.isFinished()) {
				this.pushState.setErrorOne();
				this.rtmpPublisher.stopStreaming();
			} else {
				this.pushState.setErrorTwo();
				this.rtmpPublisher.disconnect();
			}
			PushLogger.info("RTMP connected时，检测到已经调用stopPublish");
		}
		return stopHandled;
	}

	/**
	 * Posts ConnectTimeoutTask 30 s later; stopTimeout cancels it on error, failed connect, first
	 * frame or stop.
	 */
	private synchronized void startTimeout() {
		PushLogger.info("开启超时计时器 handler");
		this.handler.postDelayed(this.timeoutTask, 30000L);
	}

	private synchronized void stopTimeout() {
		PushLogger.info("停止超时计时器 handler");
		this.handler.removeCallbacks(this.timeoutTask);
	}

	/**
	 * Always returns 0; a call while isActive holds only logs a warning. Requires init and both
	 * params, since pushState, rtmpPublisher, audioParams and cameraParams are dereferenced.
	 */
	public final int startPublish(final AudioCallback audioRes, final boolean isMobile) {
		if (this.isStreaming()) {
			PushLogger.warn("上次推流还没有停止");
			return 0;
		}
		// Clears any stale stop request from the previous session before marking the state as
		// starting.
		this.pushState.setFlag(false);
		this.pushState.setStarting();
		// Start statistics are sent only when isMobile is true.
		if (isMobile) {
			StatisticsReporter reporter = StatisticsReporter.getInstance();
			this.controller.isLandscape();
			reporter.sendStart(this.pushUrl, this.cameraParams, isMobile, "", null, null);
		}
		PushLogger.info("配置推流参数,是否开启音量调节:"+this.audioParams.isEnableVolumeGain());
		RtmpPublisher.setLogEnabled(this.audioParams.isEnableVolumeGain());
		PushLogger.info("开启每一帧时间统计方案");
		RtmpPublisher.clearLog();
		// The publisher gets the camera video bitrate before connect. The timeout is armed before
		// connect, so it also covers a connect that never answers.
		this.rtmpPublisher.init(this.context, audioRes, cameraParams.getVideoBitrate());
		this.startTimeout();
		PushLogger.info("开始连接RTMP——Connect");
		this.rtmpPublisher.connect(this.pushUrl);
		return 0;
	}

	public final void registerReceiver() {
		this.receiver.register(this.context, this);
	}

	public final void setVolumeGain(float volumeGain) {
		this.audioParams.setVolumeGain(volumeGain);
		PushLogger.info("音量调节为:" + volumeGain);
		this.rtmpPublisher.setSpeed(this.audioParams.getVolumeGain());
	}

	/**
	 * Must precede every other session call. It creates rtmpPublisher and pushState, wires the
	 * event and status bridges, and routes library logs to MediaPublisher, whose codes
	 * onConnectResult later reads.
	 */
	public final void init(Activity context, PublisherCallback publisherCallback) {
		PushLogger.info("初始化RTMPPublisher");
		logger = new MediaPublisher(this, context);
		LeLogUtils.setLogCallback(logger);
		this.context = context;
		this.rtmpPublisher = new RtmpPublisher();
		this.pushState = new CaptureState();
		this.rtmpPublisher.setEventListener(new RtmpCallbackBridge(this));
		RtmpPublisher.setStatus(new RecorderCallbackBridge(this.statsListener));
		this.rtmpPublisher.setTimestampSource(publisherCallback);
		this.rtmpPublisher.enableDelayLimit();
		this.receiver = new BroadcastReceiverManager();
	}

	public final void setPublishListener(final StatusListener publishListener) {
		this.publishListener = publishListener;
	}

	public final void setAudioParams(final AudioParams audioParams) {
		this.audioParams = audioParams;
	}

	public final void setCameraParams(final CameraParams cameraParams) {
		this.cameraParams = cameraParams;
	}

	public final void setPushUrl(final String pushUrl) {
		this.pushUrl = pushUrl;
	}

	/**
	 * A null code falls back to RtmpPublisher.getLastError as text. Both branches mark ErrorThree.
	 * The error task is removed and reposted on each call, so errors within one second yield a
	 * single notification: errors at 0 ms and 400 ms lead to one PushErrorTask run at 1400 ms.
	 */
	public final void onPushError(final String lastError, final String errorMessage) {
		this.stopTimeout();
		this.handler.removeCallbacks(this.errorTask);
		if (lastError == null) {
			this.errorCode = String.valueOf(RtmpPublisher.getLastError());
		} else {
			this.errorCode = lastError;
		}
		this.errorMessage = errorMessage;
		if (this.pushState.isFinished()) {
			this.pushState.setErrorThree();
			PushLogger.warn("推流出错:停止发送数据。错误码:" + this.errorCode);
			this.rtmpPublisher.stopStreaming();
		} else {
			this.pushState.setErrorThree();
			PushLogger.warn("推流出错:断开连接。错误码:" + this.errorCode);
			this.rtmpPublisher.disconnect();
		}
		this.handler.postDelayed(this.errorTask, 1000L);
	}

	/**
	 * On success, a pending stop wins; otherwise 101 is reported and streaming starts. On failure,
	 * the code and message come from the MediaPublisher log callback, the state becomes
	 * ErrorThree, and 100 is reported before the timeout is cancelled.
	 */
	public final void onConnectResult(final boolean connected) {
		if (connected) {
			if (this.handleConnectedStop()) {
				PushLogger.info("在收到Connected之前已经主动调用stopPublisher方法");
				return;
			}
			PushLogger.info("RTMP链接成功,开始推送数据");
			this.publishListener.onStatus(101, "RMTP链接建立成功");
			try {
				this.pushState.setStarted();
				this.rtmpPublisher.startStreaming();
			} catch (Exception e) {
				PushLogger.error("这里不会出现异常", e);
			}
		} else {
			PushLogger.warn("RTMP链接失败,请重新链接");
			String errorCode = null;
			String errorMessage = null;
			if (logger != null) {
				errorCode = logger.getErrorCode();
				errorMessage = logger.getErrorMessage();
			}
			this.pushState.setErrorThree();
			this.reportStatus(errorCode, errorMessage);
			this.publishListener.onStatus(100, errorMessage, errorCode);
			this.stopTimeout();
		}
	}

	/**
	 * If the state is not finished yet, only the request is stored; handleConnectedStop acts on it
	 * when the connect or start event arrives.
	 */
	public final void stopPublish(final boolean stopped, final String errorCode, final String errorMessage) {
		this.pushState.setFlag(true);
		this.stopped = stopped;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		if (this.pushState.isFinished()) {
			PushLogger.info("停止发送数据");
			StatisticsReporter.getInstance().sendStop(stopped, errorCode, errorMessage);
			this.pushState.setErrorOne();
			this.rtmpPublisher.stopStreaming();
		}
	}

	public final void unregisterReceiver() {
		this.receiver.unregister();
	}

	/**
	 * Removes all pending handler tasks, including the timeout and the error notification, and
	 * detaches the static log and status callbacks.
	 */
	public final void release() {
		this.handler.removeCallbacksAndMessages(null);
		LeLogUtils.setLogCallback(null);
		RtmpPublisher.setStatus(null);
		this.rtmpPublisher.setTimestampSource((PublisherCallback) null);
	}

	public final String getPushUrl() {
		return this.pushUrl;
	}

	public final CameraParams getCameraParams() {
		return this.cameraParams;
	}

	public final AudioParams getAudioParams() {
		return this.audioParams;
	}

	public final int getStreamStatus() {
		return RtmpPublisher.getLogState();
	}

	public final synchronized boolean isStreaming() {
		return this.pushState.isActive();
	}

	public final synchronized CaptureState getPushState() {
		return this.pushState;
	}

	public final PublishOptions getController() {
		return this.controller;
	}

	/**
	 * Marks the state with setStopping before checking for a pending stop request.
	 */
	public final void onStarted() {
		this.pushState.setStopping();
		if (this.handleConnectedStop()) {
			PushLogger.info("在收到Started之前已经主动调用stopPublisher方法");
			return;
		}
		PushLogger.info("onRtmpStarted,成功,正在等待发送第一帧数据..");
	}

	public final void onRtmpDisconnected() {
		// ErrorThree is preserved so that onStopped can tell an error stop from a regular one.
		if (!this.pushState.isErrorThree()) {
			this.pushState.setErrorTwo();
		}
		this.rtmpPublisher.disconnect();
	}

	public final void onStopped() {
		this.stopTimeout();
		// Success code 110 and end statistics are sent only when the stop did not follow an error;
		// the state is reset either way.
		if (!this.pushState.isErrorThree()) {
			this.publishListener.onStatus(110, "推流已成功停止");
			StatisticsReporter.getInstance().sendEnd();
		}
		this.pushState.reset();
	}

	public final void onFirstFrameSent() {
		// The isPaused check guards against repeat reports: only the first frame cancels the
		// timeout, sends code 0 to statistics and reports 104.
		if (!this.pushState.isPaused()) {
			this.pushState.setPaused();
			this.stopTimeout();
			PushLogger.info("firstFramePushed,第一帧数据发送成功..");
			this.reportStatus(String.valueOf(0), null);
			this.publishListener.onStatus(104, "第一帧数据发送成功");
		}
	}
}
