/*
 * Reports playback events for one ad element to the ad SDK's event listener. Each send method
 * picks an event code and calls sendMessage. sendMessage wraps that code, any extras and the bound
 * element into an Android Message and hands it straight to the listener registered on the
 * AdSDKManagerProxy.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;

public class AdEventDispatcher {
    Context context;
    AdElementMime adInfo;

    public AdEventDispatcher(Context context, AdElementMime adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void sendClick() {
        this.sendMessage(102, null);
    }

    public void sendLoadError() {
        this.sendMessage(213, null);
    }

    public void sendPaused() {
        this.sendMessage(202, null);
    }

    public void sendPlayComplete() {
        this.sendMessage(204, null);
    }

    public void sendPlayStart() {
        this.sendMessage(201, null);
    }

    public void sendProgress(int progress) {
        Bundle data = new Bundle();
        data.putInt("key_ad_current_play_progress", progress);
        this.sendMessage(217, data);
    }

    public void sendResumed() {
        this.sendMessage(203, null);
    }

    /**
     * Does nothing when context is null or the proxy has no event listener; the event is dropped,
     * not queued.
     */
    public void sendMessage(int what, Bundle extras) {
        if (this.context != null) {
            Message message = new Message();
            message.what = what;
            Bundle data = new Bundle();
            // Extras are copied into a fresh Bundle first, so the adInfo entry added next
            // overrides any extra with the same key.
            if (extras != null) {
                data.putAll(extras);
            }

            data.putParcelable("adInfo", this.adInfo);
            message.setData(data);
            if (AdSDKManagerProxy.getInstance(this.context.getApplicationContext()).getAdEventListener() != null) {
                AdSDKManagerProxy.getInstance(this.context.getApplicationContext()).getAdEventListener().onADEvent(message);
            }
        }
    }
}
