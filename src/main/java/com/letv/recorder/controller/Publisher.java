/*
 * Singleton facade over a LivePublisher that prepares a capture device, holds camera and audio
 * settings, and starts and stops RTMP pushing. The expected order is getInstance, then
 * startPublish to create the device and fresh parameter objects, then setPushUrl and optionally
 * setStreamListener, then startPublishing. Parameters and publish options live inside
 * mediaPublisher, so once release clears it every setter does nothing and every getter returns
 * null or 0. Push failures are reported to streamListener as status 102 rather than thrown.
 */
package com.letv.recorder.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.le.share.streaming.PublisherCallback;
import com.letv.recorder.request.loader.RecorderManager;
import com.letv.media.LivePublisher;
import com.letv.recorder.bean.AudioParams;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.StatusListener;
import com.letv.recorder.util.DeviceInfo;
import com.letv.recorder.util.LogTarget;
import com.letv.recorder.util.PushLogger;
import com.letv.recorder.util.SyncClock;

public class Publisher {

	/**
	 * Static flag, set to true whenever a new instance is created; it selects the business type
	 * logged in startPublish and is passed to LivePublisher.startPublish.
	 */
	protected static boolean mobileLive = true;
	/**
	 * Cleared by release, so the next getInstance builds a fresh Publisher.
	 */
	protected static volatile Publisher instance;
	protected Context context;
	/**
	 * 推流监听器
	 */
	protected StatusListener streamListener;
	private RecordDevice deviceController;
	private LivePublisher mediaPublisher;
	/**
	 * Given to a VideoRecordDevice in startPublish so that device errors reach this publisher.
	 */
	ErrorListener machineListener = new StreamErrorListener(this);

	/**
	 * Passed to LivePublisher.init on every startPublish.
	 */
	public PublisherCallback streamingListener = new StreamTimeProvider(this);

	protected Publisher() {
		mediaPublisher = new LivePublisher();
	}

	public static synchronized Publisher getInstance() {
		if (instance == null) {
			synchronized (Publisher.class) {
				if (instance == null) {
					instance = new Publisher();
					mobileLive = true;
				}
			}
		}
		return instance;
	}

	/**
	 * Passes true for audioRecorderOnly, with no error code or description.
	 */
	public void stop() {
		stopPublish(true, null, null);
	}

	public void setVolume(float volume) {
		if (mediaPublisher != null) {
			PushLogger.info("设置音量:" + volume);
			mediaPublisher.setVolumeGain(volume);
		}
	}

	public void startPublish(Activity act) {
		startPublish(act, VideoRecordDevice.class);

	}

	/**
	 * Only VideoRecordDevice and ScreenRecorder are recognised; any other class leaves
	 * deviceController at its previous value, possibly null. Each call replaces the camera and
	 * audio params, so settings must be applied after it.
	 */
	public void startPublish(Activity act, Class deviceClass) {
		if (mediaPublisher != null) {
			DeviceInfo.init(act);
			PushLogger.init(act);
			PushLogger
					.info("---------------------***********************初始化Publisher,开启一次推流动作***********************-------------------------");
			if (mobileLive) {
				PushLogger.info("当前业务类型:示例平台移动直播");
			} else {
				PushLogger.info("当前业务类型:示例平台标准直播");
			}
			this.context = act;
			mediaPublisher.init(act, this.streamingListener);
			// Non-null params here mean startPublish already ran. This is only logged, not
			// refused.
			if (getCameraParams() != null) {
				PushLogger.log(LogTarget.KLogConsoleFile, "Publisher",
						"initPublisher方法被调用了两次。不能重复创建视频");
			}
			setCameraParams(new CameraParams());
			if (deviceClass.equals(VideoRecordDevice.class)) {
				deviceController = new VideoRecordDevice(act, this);
				this.getDeviceController().setErrorListener(machineListener);
			} else if (deviceClass.equals(ScreenRecorder.class)) {
				deviceController = new ScreenRecorder(act, getCameraParams());
			}

			setAudioParams(new AudioParams());
			getCameraParams().setFocusOnTouch(true);

			// The clock started here is stopped in release.
			SyncClock.getInstance().start();
		}

	}

	public void setStreamListener(StatusListener streamListener) {
		if (mediaPublisher != null) {
			PushLogger.info("设置推流监听器");
			this.streamListener = streamListener;
			mediaPublisher.setPublishListener(this.streamListener);
			// The same listener is also handed to RecorderManager, so it receives statuses from
			// both.
			RecorderManager.getInstance().setListener(streamListener);
		}
	}

	public void setAudioParams(AudioParams params) {
		if (mediaPublisher != null) {
			mediaPublisher.setAudioParams(params);
		}
	}

	public void setCameraParams(CameraParams params) {
		if (mediaPublisher != null) {
			mediaPublisher.setCameraParams(params);
		}
	}

	public void setPushUrl(String pushUrl) {
		if (mediaPublisher != null) {
			PushLogger.info("设置推流地址,当前推流地址是:" + pushUrl);
			mediaPublisher.setPushUrl(pushUrl);
		}
	}

	protected final void stopPublish(boolean audioRecorderOnly, String code,
			String des) {
		// isPublishing is false whenever mediaPublisher is null, so this call happens exactly when
		// mediaPublisher is set.
		if (isPublishing() || this.mediaPublisher != null) {
			PushLogger.info("stopPublish:停止推流");
			mediaPublisher.stopPublish(audioRecorderOnly, code, des);
		}
	}

	public void release() {
		// The singleton is cleared first, and LivePublisher is released before the device stops
		// recording. mediaPublisher is nulled last so that setCameraParams(null) still reaches it.
		instance = null;
		RecorderManager.getInstance().release();
		SyncClock.getInstance().stop();
		if (this.mediaPublisher != null) {
			mediaPublisher.release();
		}
		if (getController() != null) {
			getController().stopIfRecording();
		}

		setCameraParams((CameraParams) null);
		deviceController = null;
		PushLogger
				.info("---------------------***********************销毁Publisher,结束一次推流动作***********************-------------------------");
		PushLogger.release();
		mediaPublisher = null;
	}

	/**
	 * Package-private hooks that register and unregister LivePublisher's receiver.
	 */
	final void resume() {
		if (mediaPublisher != null) {
			mediaPublisher.registerReceiver();
		}
	}

	final void pause() {
		if (mediaPublisher != null) {
			mediaPublisher.unregisterReceiver();
		}
	}

	public int startPublishing() {
		// Returns 0 when pushing started, and -1 when there is no publisher, the URL is bad, or
		// the mode refuses.
		int result = -1;
		if (mediaPublisher != null) {
			String serverUrl = mediaPublisher.getPushUrl();
			// The scheme check ignores case, so an upper-case RTMP scheme passes. An empty URL or
			// any other scheme fails with SDK_E132.
			if (!TextUtils.isEmpty(serverUrl)
					&& serverUrl.toLowerCase().startsWith("rtmp://")) {
				// Assumes startPublish has run, because getPublishOptions, getCameraParams and
				// getController are dereferenced without null checks.
				PushLogger.info("publish,是否横屏推流:"
						+ getPublishOptions().isLandscape());
				PushLogger.info("publish,推流使用码率:"
						+ getCameraParams().getVideoBitrate());
				PushLogger.info("publish,推流使用分辨率视频分辨率:"
						+ getCameraParams().getWidth() + "*"
						+ getCameraParams().getHeight());
				PushLogger.info("publish,最后推流地址:"
						+ mediaPublisher.getPushUrl());
				// Audio is always treated as present, so only modes 0 and 2 can refuse, and only
				// while the controller is not recording.
				if (!getPublishOptions().canPush(getController().isRecording(), true)) {
					PushLogger.error("当前无视频流,且模式不允许。所以不允许推流", null);
					if (streamListener != null) {
						// This path passes the number 112 as the extra argument, whereas the URL
						// error passes a string code.
						streamListener.onStatus(102,
								"无视频流时不允许推流", 112);
					}
				} else {
					mediaPublisher.startPublish(getController().getStreamSource(),
							this.mobileLive);
					result = 0;
				}

			} else {
				PushLogger
						.error("推流地址不正确，当前推流地址：" + mediaPublisher.getPushUrl(),
								null);
				if (streamListener != null) {
					streamListener.onStatus(102,
							"RTMP地址错误", "SDK_E132");
				}
			}
		}
		return result;
	}

	public final VideoRecordDevice getDeviceController() {
		// Returns null when the device is a ScreenRecorder or has not been created yet.
		if (deviceController instanceof VideoRecordDevice) {
			return (VideoRecordDevice) this.getController();
		}
		return null;
	}

	public final RecordDevice getController() {
		return deviceController;
	}

	public CameraParams getCameraParams() {
		return mediaPublisher == null ? null : mediaPublisher.getCameraParams();
	}

	public AudioParams getAudioParams() {
		return mediaPublisher == null ? null : mediaPublisher.getAudioParams();
	}

	public int getPublishState() {
		// Returns 0 after release.
		return mediaPublisher == null ? 0 : mediaPublisher
				.getStreamStatus();
	}

	public boolean isPublishing() {
		if (mediaPublisher != null) {
			return mediaPublisher.isStreaming();
		}
		return false;
	}

	public PublishOptions getPublishOptions() {
		return mediaPublisher == null ? null : mediaPublisher.getController();
	}
}
