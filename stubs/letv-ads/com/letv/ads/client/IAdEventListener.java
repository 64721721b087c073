/*
 * Plain stand-in for the closed ad plugin: takes the playback events of its ads.
 */
package com.letv.ads.client;

import android.os.Message;

public interface IAdEventListener {

	void onADEvent(Message message);
}
