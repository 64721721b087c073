/*
 * Runs the ad query in the background. doInBackground builds a parameter map from the
 * ILeTvAdContext, registers the optional service listener on the AdSDKManagerProxy, calls getAD
 * synchronously and returns its AdInfo, which may be null, as the request result. setAdContext
 * must be called before execution and before clearListener, because both dereference the context.
 */
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.utils.IdUtils;
import com.lecloud.sdk.http.logutils.LeLog;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;

public final class AdElementRequest extends AdBaseRequest {
    private final String tag = "LeTvAdElementRequest";
    private ILeTvAdContext adContext;
    private IAdServiceListener listener;

    public AdElementRequest() {
    }

    /**
     * Used only for log text; returns the text null when there is no AdInfo or element list.
     */
    private static String describeAdInfo(AdInfo adInfo) {
        String result = "null";
        if (adInfo != null && adInfo.adLists != null) {
            StringBuilder sb = new StringBuilder("");
            sb.append("ac=").append(adInfo.ac).append(";");
            sb.append("adListSize=").append(adInfo.adLists.size()).append(";");
            sb.append("urls=");
            for (AdElementMime url : adInfo.adLists) {
                sb.append(url.mediaFileUrl).append("; ");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Key order follows the HashMap and is unspecified.
     */
    private static String describeParams(HashMap<String, String> adParams) {
        StringBuilder sb = new StringBuilder("广告请求参数:");
        for (String key : adParams.keySet()) {
            sb.append(key).append("=").append(adParams.get(key)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Called by LeTvAdController.onAdDestroy to unregister the service listener from the proxy.
     */
    public final void clearListener() {
        AdSDKManagerProxy.getInstance(this.adContext.getContext().getApplicationContext()).setIAdServiceListener(null);
    }

    public final void setAdContext(ILeTvAdContext adContext) {
        this.adContext = adContext;
    }

    public final void setListener(IAdServiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        int adReqtype = 0;
        HashMap adParams = new HashMap();
        adParams.put("adZoneType", "5");
        adParams.put("adInfoType", "1");
        adParams.put("arkId", adContext.getArkId());
        adParams.put("ext", adContext.getExt());
        adParams.put("sid", adContext.getSid());

        String uuid = IdUtils.getUuid(adContext.getContext());
        // Spaces in the uuid become underscores, and a null or empty uuid is sent as -.
        if (uuid != null && uuid.length() > 0) {
            adParams.put("uuid", uuid.replace(" ", "_"));
        } else {
            adParams.put("uuid", "-");
        }

        adParams.put("vlen", adContext.getVlen());
        adParams.put("vid", adContext.getVid());

        // Context types 1 to 4 map to 0 to 3, so type 3 is sent as 2; any other value leaves 0.
        switch (adContext.getAdReqType()) {
            case 1:
                adReqtype = 0;
                break;
            case 2:
                adReqtype = 1;
                break;
            case 3:
                adReqtype = 2;
                break;
            case 4:
                adReqtype = 3;
                break;
        }

        adParams.put("adReqType", String.valueOf(adReqtype));
        // A null listener leaves any earlier registration on the proxy in place.
        if (listener != null) {
            AdSDKManagerProxy.getInstance(this.adContext.getContext().getApplicationContext()).setIAdServiceListener(listener);
        }
        LeLog.c("LeTvAdElementRequest", "广告请求开始 " + describeParams(adParams));
        // Blocks this background thread until the SDK answers; the AdInfo, or null, becomes the
        // request's result.
        AdInfo adInfo = AdSDKManagerProxy.getInstance(this.adContext.getContext().getApplicationContext()).getAD(this.mContext, adParams);
        LeLog.c("LeTvAdElementRequest", "广告请求结果 " + describeAdInfo(adInfo));
        return adInfo;
    }
}
