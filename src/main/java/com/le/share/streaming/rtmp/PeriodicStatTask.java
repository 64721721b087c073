/*
 * Timer task that passes the handler's publisher to RtmpPublisher.logHeartbeat on each tick;
 * startStreaming schedules it and stop cancels it.
 */
package com.le.share.streaming.rtmp;

import java.util.TimerTask;

final class PeriodicStatTask extends TimerTask {
	final PublisherHandler handler;
    PeriodicStatTask(PublisherHandler h) {
    	handler = h;
    }

    @Override
    public final void run() {
        RtmpPublisher.logHeartbeat(handler.publisher);
    }

}
