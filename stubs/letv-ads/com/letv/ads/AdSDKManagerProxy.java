/*
 * Plain stand-in for the closed ad plugin (a plugin apk loaded at run time from the app's assets), which can't be had here.
 * It serves no ad: every ad request answers an empty list, and the VIP flag stays unpaid.
 */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdEventListener;
import com.letv.ads.client.IAdServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AdSDKManagerProxy {

	private static AdSDKManagerProxy instance;

	public static synchronized AdSDKManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new AdSDKManagerProxy();
		}
		return instance;
	}

	/** Nothing to set up: the stand-in asks no ad service. */
	public void initAd(Context context, HashMap<String, String> params) {
	}

	/** Shown or not, there is no ad to show. */
	public void setShowAd(boolean showAd) {
	}

	/** There is no paid tier here: the flag stays unpaid. */
	public void setIsVip(boolean vip) {
	}

	/** No ad data is ever fetched, so the listener is never called. */
	public void setIAdServiceListener(IAdServiceListener listener) {
	}

	/** No ad: an answer with an empty list, whatever was asked. */
	public AdInfo getAD(Context context, HashMap<String, String> params) {
		AdInfo info = new AdInfo();
		info.ac = params.get("adZoneType");
		info.adLists = new ArrayList<AdElementMime>();
		return info;
	}

	/** No ad is ever played, so there is no one to tell of ad events. */
	public IAdEventListener getAdEventListener() {
		return null;
	}
}
