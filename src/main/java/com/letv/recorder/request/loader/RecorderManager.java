/*
 * Keeps one shared instance that ties a fetched RecorderInfo to a StreamSession and checks
 * SyncClock ticks against the activity's end time. bindRecorder supplies the end time that onTick
 * reads while the session is publishing. checkActivityState fills a Bundle with an error code and
 * message when the activity can't be pushed. Outcomes are also sent to the optional
 * StatusListener. release unregisters from the clock and clears the instance, so the next
 * getInstance creates and registers a new one.
 */
package com.letv.recorder.request.loader;

import android.os.Bundle;

import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.StatusListener;
import com.letv.recorder.controller.StreamSession;
import com.letv.recorder.util.PushLogger;
import com.letv.recorder.util.SyncClock;
import com.letv.recorder.util.TimeListener;

public class RecorderManager implements TimeListener {
	
	private static volatile RecorderManager instance;
	
	private StreamSession controller;
	
	private RecorderInfo recorderInfo;
	
	private StatusListener listener;
	
	private RecorderManager() {
		SyncClock.getInstance().addListener(this);
    }
	
	/**
	 * Double-checked locking on the volatile field creates the instance only while it is null.
	 */
	public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

	@Override
    public final void onTick(long currentTime) {
		if (controller != null && controller.isPublishing()) {
			// endTime is in seconds, so the millisecond tick is divided by 1000. A warning fires
			// while the time left is within 5 seconds of its mark. For example, endTime 10000 and
			// a tick of 9,698,000 ms leave 302 s, |302-300| is 2, so the 5-minute warning is sent.
			if (recorderInfo.endTime > (currentTime / 1000) && Math.abs(recorderInfo.endTime - (currentTime / 1000) - 300) <= 5) {
				if (listener != null) {
					listener.onStatus(1003, "当前直播剩余5分钟", 300);
				}
			} else if (recorderInfo.endTime > (currentTime / 1000) && Math.abs(recorderInfo.endTime - (currentTime / 1000) - 1800) <= 5) {
				if (listener != null) {
					listener.onStatus(1003, "当前直播剩余30分钟", 1800);
				}
			} else if (recorderInfo.endTime <= (currentTime / 1000)) {
				PushLogger.info("推流已经完成，自动关闭,推流结束时间:"+recorderInfo.endTime+",当前统计时间:"+(currentTime / 1000));
				if (controller != null) {
					controller.stopWithError("SDK_E134","直播已结束");
				}
				if (listener != null) {
					listener.onStatus(1006, "直播已结束", "SDK_E134");
				}
			}
		}
    }
	
	 public final void setListener(StatusListener listener) {
        this.listener = listener;
    }
	
	public final void bindRecorder(RecorderInfo recorderInfo , StreamSession controller) {
		this.recorderInfo = recorderInfo;
		if (this.recorderInfo != null) {
			// needRecord 1 reports recording on; any other value, including the parser's -1
			// default, reports it off.
			switch (this.recorderInfo.needRecord) {
			case 1:
				if (listener != null) {
					listener.onStatus(1005, "开启直播录制功能", true);
				}
				break;
			default:
				if (listener != null) {
					listener.onStatus(1005, "未开启直播录制功能", false);
				}
				break;
			}
		}
		this.controller = controller;
	}
	
	public final boolean checkActivityState(Bundle bundle) {
		if (recorderInfo != null) {
			// activityState 0 means not started and 1 means live; every other value, including -1
			// from a missing field, is treated as ended.
			switch (recorderInfo.activityState) {
				case 0:
					bundle.putString("errorcode", "SDK_E133");
					bundle.putString("errormessage", "直播未开始");
					if (listener != null) {
						listener.onStatus(1001, "直播未开始", "SDK_E133");
					}
					return false;
				case 1:
					return true;
				default:
					bundle.putString("errorcode", "SDK_E134");
					bundle.putString("errormessage", "直播已结束");
					if (listener != null) {
						listener.onStatus(1004, "直播已结束", "SDK_E134");
					}
					return false;
			}
		} else {
			bundle.putString("errorcode", "SDK_E135");
			bundle.putString("errormessage", "直播参数有误");
			if (listener != null) {
				listener.onStatus(1007, "直播参数有误", "SDK_E135");
			}
		}
		return false;
	}
	
	public final synchronized void release() {
		SyncClock.getInstance().removeListener(this);
		synchronized (instance) {
			instance = null;
		}
	}

}
