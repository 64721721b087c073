package com.lecloud.sdk.api.ad;

/**
 * The video an ad request is made for.
 */
public interface ILeTvAdContext extends IAdContext {

	int getAdReqType();

	String getArkId();

	String getExt();

	String getSid();

	String getVid();

	String getVlen();

	String getVideoUrl();
}
