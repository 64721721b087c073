/*
 * Minimal IAd base that stores the ad context and the listener subclasses report to; getAdData and
 * init do nothing here, so subclasses supply the real behavior.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.ad.IAd;
import com.lecloud.sdk.api.ad.IAdContext;
import com.lecloud.sdk.api.ad.listener.AdListener;

public class AdBase implements IAd {
    private IAdContext adContext;
    public AdListener adListener;
    /**
     * Static flag shared by all instances; only the LeTv controller's asset check sets it to true.
     */
    public static boolean pluginAvailable = false;

    public AdBase(IAdContext context) {
        this.adContext = context;
    }

    @Override
    public void getAdData(Bundle bundle) {
    }

    @Override
    public void init(Context context, Bundle bundle) throws Exception {
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
