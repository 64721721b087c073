/*
 * Timer task that moves the shared clock forward by 5000 ms on each run, then passes the new time
 * to every registered listener while holding the listener list's lock.
 */
package com.letv.recorder.util;

import java.util.Iterator;
import java.util.TimerTask;

final class ClockTask extends TimerTask {
	final SyncClock clock;
	ClockTask(SyncClock clock) {
		this.clock = clock;
	}
	@Override
	public final void run() {
		// 时间增加
		clock.setCurrentTime(clock.getTime() + 5000);

		// 回调操作单元
		synchronized (clock.listeners) {
			for (Iterator<TimeListener> iter = clock.listeners.iterator(); iter
					.hasNext();) {
				// 从监听器队列里取出监听器，然后执行相应间隔的操作
				TimeListener listener = iter.next();
				listener.onTick(clock.getTime());
			}
		}
	}
}
