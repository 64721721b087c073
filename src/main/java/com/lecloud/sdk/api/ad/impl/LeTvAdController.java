/*
 * Runs the LeTv ad flow on top of AdBase. init checks the bundled asset files and starts the ad
 * SDK off the main thread. getAdData then fetches ad elements, and combineAds asks a server to
 * merge their media URLs and reports the result to adListener. During playback the caller reports
 * elapsed ad time through adTime, which maps it to the current element and emits start, complete
 * and progress events through a per-element AdEventDispatcher. The network callbacks and the
 * playback methods share the adElements, adDuration and currentIndex fields.
 */
package com.lecloud.sdk.api.ad.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.ILeTvAd;
import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.entity.AdCombineInfo;
import com.lecloud.sdk.api.ad.request.AdCombineRequest;
import com.lecloud.sdk.api.ad.request.AdElementRequest;
import com.lecloud.sdk.api.ad.utils.DeviceInfoUtils;
import com.lecloud.sdk.api.ad.utils.IdUtils;
import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LeTvAdController
        extends AdBase
        implements ILeTvAd {
    /**
     * Bound to the element now playing; stays null until adTime first starts an element, so the
     * event methods are silent before then.
     */
    private AdEventDispatcher adEventHelper;
    private ILeTvAdContext leTvAdContext;
    private final String tag = "LeTvAd";
    /**
     * Elements that survived merging, in playback order; adTime and clickAd do nothing while this
     * is null.
     */
    private ArrayList<AdElementMime> adElements;
    /**
     * Sum of the kept elements' durations; only getAdData resets it, so calling combineAds
     * directly adds to the previous total.
     */
    private int adDuration = 0;
    private ArrayList<String> clickUrls;
    private String mark;
    private String schemeType;

    // index of the ad element currently playing
    private int currentIndex = -1;

    /**
     * Kept so onAdDestroy can detach the callbacks; each requestAds call replaces it, so only the
     * latest request is tracked.
     */
    AdElementRequest request = null;

    AdCombineRequest combineRequest = null;

    public LeTvAdController(ILeTvAdContext adContext) {
        super(adContext);
        this.leTvAdContext = adContext;
    }

    /**
     * 经过currentIndex个广告已经播放，从视频时时间中去掉这部分时间
     */
    private int subtractElapsed(int videoTime, int currentIndex) {
        // Subtracts the durations of all elements before currentIndex to give the time within the
        // current element. With durations 15 and 30, time 20 at index 1 gives 20 - 15 = 5. An
        // index of 0 or -1, or an empty list, leaves the time unchanged.
        int adElapsedTime = 0;

        if (adElements != null && adElements.size() > 0 && currentIndex > 0) {
            for (int i = 0; i < currentIndex; i++) {
                adElapsedTime += adElements.get(i).duration;
            }

            videoTime -= adElapsedTime;
        }

        return videoTime;
    }

    /**
     * 广告请求状态通告
     */
    private void notifyNoAd(int stage) {
        // stage tells which step found no ad (7000, 7001 or 7003). adListener must be set,
        // because it is called directly.
        Bundle result = new Bundle();
        result.putInt("status_code", 80001);
        result.putString("error_msg", "NO AD EXISTS");
        this.adListener.onAdResult(stage, result);
    }

    /**
     * 检查assets文件
     */
    private boolean checkAssets(Context context) throws Exception {
        // Succeeds only when the asset root holds arkapsconf.json, sdkconfig.xml and an ad_jars
        // folder that contains both ad_jarsconfig.xml and Letv_Ads.apk. The nested loops are plain
        // existence checks, so file order does not matter. On failure pluginAvailable keeps its
        // old value.
        AssetManager assets = context.getAssets();
        String[] rootFiles = assets.list("");
        String[] adJarFiles;

        for (int i = 0; i < rootFiles.length; i++) {
            if (rootFiles[i].equals("arkapsconf.json")) {
                for (int j = 0; j < rootFiles.length; j++) {
                    if (rootFiles[j].equals("sdkconfig.xml")) {
                        for (int m = 0; m < rootFiles.length; m++) {
                            if (rootFiles[m].equals("ad_jars")) {
                                adJarFiles = assets.list(rootFiles[m]);
                                for (int k = 0; k < adJarFiles.length; k++) {
                                    if (adJarFiles[k].equals("ad_jarsconfig.xml")) {
                                        for (int l = 0; l < adJarFiles.length; l++) {
                                            if (adJarFiles[l].equals("Letv_Ads.apk")) {
                                                AdBase.pluginAvailable = true;
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断当前活动字段是第几个
     *
     * @param adTime 广告时长时间
     * @return Index
     */
    private int findElementIndex(int adTime) {
        // Returns the first element whose cumulative end is at or after adTime. With durations 15
        // and 30, time 15 gives 0, time 16 gives 1 and time 46 gives 2, which equals the list size
        // and means every element has finished. The local adDuration hides the field and leaves it
        // untouched.
        int adDuration = 0;

        if (adElements != null) {
            for (int i = 0; i < adElements.size(); i++) {
                adDuration += adElements.get(i).duration;

                if (adTime <= adDuration) {
                    return i;
                }
            }

            return adElements.size();
        }

        return 0;
    }

    /**
     * 合并广告
     */
    private String buildUrlList(ArrayList<AdElementMime> adUris) {
        // Adds the fixed suffix &m3v=1&tss=ios to each media URL and joins the entries with |, so
        // elements a and b give a&m3v=1&tss=ios|b&m3v=1&tss=ios. An empty list gives an empty
        // string, and a null URL appears as the text null.
        StringBuilder sb = new StringBuilder();
        int size = adUris.size();
        for (int i = 0; i < size; i++) {
            sb.append("" + adUris.get(i).mediaFileUrl);
            sb.append("&m3v=1&tss=ios");

            if (i < adUris.size() - 1) {
                sb.append("|");
            }
        }

        return sb.toString();
    }

    private void handleClick(Context context) {
        if (this.adEventHelper != null) {
            this.adEventHelper.sendClick();
        }
    }

    /**
     * 获取广告
     */
    public void requestAds() {
        request = new AdElementRequest();
        request.setAdContext(leTvAdContext);
        // The service listener does nothing; AdElementRequest registers it with the proxy while
        // the request runs, and onAdDestroy clears it.
        request.setListener(new IAdServiceListener() {

            @Override
            public void onAdDataReturn(String type, String data, long time, String extra) {
            }
        });
        request.setOnResultListener(new HttpRequest.OnResultListener() {

            @Override
            public void OnRequestResult(HttpRequest request, Object obj) {
                // Anything other than an AdInfo with at least one element, including a null
                // result, ends the flow at stage 7000.
                if (obj != null && obj instanceof AdInfo) {
                    ArrayList<AdElementMime> adLists = ((AdInfo) obj).adLists;
                    if (adLists != null && adLists.size() > 0) {
                        combineAds(adLists);
                    } else {
                        notifyNoAd(7000);
                    }
                } else {
                    notifyNoAd(7000);
                }
            }
        });
        request.executeOnPoolExecutor();
    }

    /**
     * 合并广告
     */
    public void combineAds(final ArrayList<AdElementMime> adElements) {
        AdCombineRequest adCombineRequest = new AdCombineRequest();
        // Stored so onAdDestroy can detach the result callback.
        combineRequest = adCombineRequest;
        adCombineRequest.setMark(mark);
        adCombineRequest.setSchemeType(schemeType);
        adCombineRequest.setAdUrls(this.buildUrlList(adElements));
        adCombineRequest.prepare();
        adCombineRequest.setVideoUrl(leTvAdContext.getVideoUrl());
        adCombineRequest.setRequestMethod(HttpRequest.METHOD_POST);
        adCombineRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object obj) {
                AdCombineInfo adCombineInfo;
                if (obj != null) {
                    adCombineInfo = (AdCombineInfo) obj;
                    String ahs = adCombineInfo.ahs;
                    // An empty or missing ahs counts as a failed merge.
                    if (!TextUtils.isEmpty(ahs)) {
                        // ahs is a comma-separated list that lines up by position with the
                        // requested elements; an entry above zero keeps that element. With ahs
                        // 1,0,1 and durations 15, 10 and 20, elements 0 and 2 are kept and
                        // adDuration grows by 35. A non-numeric entry makes Integer.valueOf throw,
                        // and more entries than elements make get throw.
                        String[] bhs = ahs.split(",");
                        LeTvAdController.this.adElements = new ArrayList<AdElementMime>();
                        clickUrls = new ArrayList<String>();
                        int filteredIndex = 0;
                        for (int index = 0; index < bhs.length; index++) {
                            if (bhs[index] != null && Integer.valueOf(bhs[index]) > 0) {
                                LeTvAdController.this.adElements.add(adElements.get(index));
                                clickUrls.add(adElements.get(index).getClickThrough());
                                filteredIndex++;

                                adDuration += adElements.get(index).duration;
                            } else {
                                new StringBuilder("Ad Combine failed").append(adElements.get(index).getShortPath());
                            }
                        }

                        // A successful merge reports stage 7003 with status 80000, the summed
                        // duration, the kept elements and the merged media URI from muri.
                        if (filteredIndex > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("status_code", 80000);
                            bundle.putString("error_msg", "");

                            bundle.putInt("adDuration", adDuration);
                            bundle.putSerializable("adElements", LeTvAdController.this.adElements);
                            bundle.putString("adUrl", adCombineInfo.muri);

                            adListener.onAdResult(7003, bundle);
                        } else {
                            notifyNoAd(7003);
                        }
                    } else {
                        notifyNoAd(7003);
                    }
                } else {
                    notifyNoAd(7003);
                }

            }
        });
        adCombineRequest.executeOnPoolExecutor();
    }

    /**
     * 获取广告时 播放时间
     *
     * @param time
     */
    @Override
    public void adTime(int time) {
        // Because currentIndex starts at -1, the first call after a merge always counts as a
        // change of element.
        if (this.adElements != null) {
            // When the element changes, the old dispatcher sends completion and a new one sends
            // start. With durations 15 and 30, moving from time 15 to 16 completes element 0 and
            // starts element 1. Reaching 46 gives index 2, which completes element 1 and starts
            // nothing.
            if (this.currentIndex != findElementIndex(time)) {
                this.currentIndex = findElementIndex(time);
                if (this.adEventHelper != null) {
                    // If the new index lies strictly inside the list, the completion goes through
                    // a dispatcher rebound to the element just before it.
                    if (this.currentIndex > 0 && this.currentIndex < this.adElements.size() - 1) {
                        this.adEventHelper = new AdEventDispatcher(leTvAdContext.getContext(), this.adElements.get(this.currentIndex - 1));
                    }

                    this.onAdPlayComplete();
                }

                // An index equal to the list size means playback has passed the last element, so
                // the old dispatcher stays bound.
                if (currentIndex < this.adElements.size()) {
                    this.adEventHelper = new AdEventDispatcher(leTvAdContext.getContext(), this.adElements.get(currentIndex));
                    this.onAdPlayStart();
                }
            }

            // Zero or negative time sends no progress, although a start event may already have
            // gone out above.
            if (time <=0 ) {
                return;
            }

            // With durations 15 and 30, time 40 at index 1 reports 25.
            int curtime = subtractElapsed(time, this.currentIndex);
            this.onAdPlayProgress(curtime);
        }
    }

    /**
     * 播放广告时点播事件
     */
    @Override
    public void clickAd() {

        // Once currentIndex reaches the list size, every element has finished and clicks are
        // ignored.
        if (this.adElements != null && currentIndex < adElements.size()) {
            this.handleClick(leTvAdContext.getContext());
        }
    }

    /**
     * 获取广告接口
     */
    @Override
    public void getAdData(Bundle adData) {
        // Reset before each fetch because the merge callback adds each kept element's duration to
        // this field.
        adDuration = 0;

        // Without an ad context nothing is requested, and stage 7001 is reported at once.
        if (this.leTvAdContext == null) {
            this.notifyNoAd(7001);
        } else {
            // A null bundle keeps the mark and scheme type from the previous call.
            if (adData != null) {
                mark = adData.getString("mark");
                schemeType = adData.getString("scheme_type");
            }

            requestAds();
        }
    }

    /**
     * sdk 初始化
     */
    @Override
    @TargetApi(11)
    public void init(final Context context, final Bundle bundle) throws Exception {
        // Missing assets make init fail at once, before any background work starts.
        if (!checkAssets(context)) {
            throw new Exception("Some Assets Files are missed, please check demo app");
        }

        // 防止因为网络的原因阻塞主线程
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return initSdk((String[]) params);
            }

            // Builds the SDK init map, then enables ads and sets the user as non-VIP through the
            // proxy. Any exception, including one from a null bundle or from initJars, is
            // swallowed, so the caller is never told that initialization failed.
            protected String initSdk(String... strs) {
                try {
                    JarUtil.initJars(context);

                    String version = bundle.getString("version_name");

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("cuid", IdUtils.getCuid(context));
                    hashMap.put("p1", "3");
                    hashMap.put("p2", "32");
                    hashMap.put("p3", "322");
                    hashMap.put("pv", version);
                    hashMap.put("pcode", "010510000");
                    hashMap.put("isTest", "0");
                    hashMap.put("isDebug", "1");
                    hashMap.put("mac", DeviceInfoUtils.getMacAddress(context));
                    hashMap.put("wmac", DeviceInfoUtils.getMacAddress(context));
                    hashMap.put("im", DeviceInfoUtils.getImei(context));
                    hashMap.put("imsi", DeviceInfoUtils.getImsi(context));

                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).initAd(context, hashMap);
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).setShowAd(true);
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).setIsVip(false);
                } catch (Exception e) {
                    // initialization failures are ignored
                }
                return null;
            }
        }.execute(new String[0]);
    }

    @Override
    public void onAdBlockEnd() {
    }

    @Override
    public void onAdBlockStart() {
    }

    @Override
    public void onAdDestroy() {
        // Detach the listeners of the latest element and combine requests.
        if (this.request != null) {
            this.request.clearListener();
            this.request.setOnResultListener(null);
        }
        if (this.combineRequest != null) {
            this.combineRequest.setOnResultListener(null);
        }
    }

    @Override
    public void onAdLoadError() {
        // Like the other event forwarders, this is silent until adTime creates a dispatcher, and
        // it reports against whichever element that dispatcher is bound to.
        if (this.adEventHelper != null) {
            this.adEventHelper.sendLoadError();
        }
    }

    @Override
    public void onAdPaused() {
        if (this.adEventHelper != null) {
            this.adEventHelper.sendPaused();
        }
    }

    @Override
    public void onAdPlayComplete() {
        if (this.adEventHelper != null) {
            this.adEventHelper.sendPlayComplete();
        }
    }

    @Override
    public void onAdPlayProgress(int progress) {
        if (this.adEventHelper != null) {
            this.adEventHelper.sendProgress(progress);
        }
    }

    @Override
    public void onAdPlayStart() {
        if (this.adEventHelper != null) {
            this.adEventHelper.sendPlayStart();
        }
    }

    @Override
    public void onAdPlayStoppedAbnormal() {
    }

    @Override
    public void onAdResumed() {
        if (this.adEventHelper != null) {
            this.adEventHelper.sendResumed();
        }
    }
}
