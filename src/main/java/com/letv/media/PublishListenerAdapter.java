/*
 * Default status listener installed by the LivePublisher constructor. It only logs the code and
 * message until setPublishListener replaces it.
 */
package com.letv.media;

import com.letv.recorder.callback.StatusListener;
import com.letv.recorder.util.PushLogger;

final class PublishListenerAdapter implements StatusListener {
	final LivePublisher outer;

	PublishListenerAdapter(LivePublisher outer) {
		this.outer = outer;
	}

	@Override
	public final void onStatus(int state, final String msg, final Object... next) {
		PushLogger.info("内置PublishListener，code:" + state + ",msg:" + msg);
	}
}
