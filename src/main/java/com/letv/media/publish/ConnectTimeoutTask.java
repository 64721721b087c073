/*
 * Runnable run when setting up a connection takes too long. It logs the timeout and, if the weakly
 * held LivePublisher still exists, reports push error SDK_E131 through onPushError.
 */
package com.letv.media.publish;

import com.letv.media.LivePublisher;
import com.letv.recorder.util.PushLogger;

import java.lang.ref.WeakReference;

public final class ConnectTimeoutTask implements Runnable {

    private WeakReference<LivePublisher> mediaRef;

    public ConnectTimeoutTask(LivePublisher publisher) {
        this.mediaRef = new WeakReference<LivePublisher>(publisher);
    }

    public final void run() {
        PushLogger.error("建立连接超时", null);
        if (mediaRef.get() != null) {
            mediaRef.get().onPushError("SDK_E131", "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
        }
    }
}
