package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.entity.AdCombineInfo;
import com.lecloud.sdk.api.url.UrlEndpoint;
import com.lecloud.sdk.api.url.UrlManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the combine service to join the ads ("|"-separated addresses) in front of the video into one stream.
 * The answer is an AdCombineInfo, or null when it can't be read.
 */
public final class AdCombineRequest extends AdBaseRequest {

	private String mark;
	private String schemeType;
	private String adUrls;
	private String videoUrl;

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setSchemeType(String schemeType) {
		this.schemeType = schemeType;
	}

	public void setAdUrls(String adUrls) {
		this.adUrls = adUrls;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/** Points the request at the combine service. */
	public void prepare() {
		UrlEndpoint endpoint = UrlManager.getEndpoint("AD_COMBINE");
		mUrl = endpoint.getScheme() + "://" + endpoint.getAuthority() + "/combine";
	}

	@Override
	public Map<String, String> buildHttpClientParameter() {
		Map<String, String> params = super.buildHttpClientParameter();
		params.put("mark", mark);
		params.put("scheme_type", schemeType);
		params.put("ads", adUrls);
		params.put("vurl", videoUrl);
		return params;
	}

	@Override
	public Object parseData(Object result) {
		try {
			JSONObject json = new JSONObject((String) result);
			AdCombineInfo info = new AdCombineInfo();
			info.ahs = json.optString("ahs");
			info.muri = json.optString("muri");
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
