/*
 * Delivers the deferred error notification, run one second after the last onPushError call. The
 * publisher is held weakly, so nothing is reported once it is collected. Without a network
 * connection, the stored code and message are replaced by SDK_E140. Stop statistics are then sent
 * with stopped false, and publishListener receives 102.
 */
package com.letv.media;

import com.letv.recorder.util.NetworkUtils;
import com.letv.recorder.util.PushLogger;
import com.letv.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;

final class PushErrorTask implements Runnable {
	private WeakReference<LivePublisher> streamRef;
	final LivePublisher outer;

	public PushErrorTask(LivePublisher outer, LivePublisher livePublisher) {
		this.outer = outer;
		this.streamRef = new WeakReference<LivePublisher>(livePublisher);
	}

	@Override
	public final void run() {
		LivePublisher livePublisher = this.streamRef.get();
		PushLogger.error("RTMP Error.发送通知", (Throwable) null);
		if (livePublisher != null) {
			if (!NetworkUtils.isNetworkConnected(livePublisher.context)) {
				livePublisher.errorCode = "SDK_E140";
				livePublisher.errorMessage = "本地网络异常";
			}
			PushLogger.info("通知停止推流并且发送停止心跳");
			StatisticsReporter.getInstance().sendStop(false, livePublisher.errorCode, livePublisher.errorMessage);
			livePublisher.publishListener.onStatus(102, livePublisher.errorMessage, livePublisher.errorCode);
		}
	}
}
