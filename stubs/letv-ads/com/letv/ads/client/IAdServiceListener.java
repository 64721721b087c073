/*
 * Plain stand-in for the closed ad plugin: hears the ad data it fetched.
 */
package com.letv.ads.client;

public interface IAdServiceListener {

	void onAdDataReturn(String type, String data, long time, String extra);
}
