/*
 * Fetches an activity's details and push stream list using a previously obtained token, and turns
 * the HTTP body into an ApiResponse. buildUri and buildParams form the request from activityId,
 * token and a fixed ver. parseResponse copies the HTTP status into the response code and parses a
 * RecorderInfo only on 200. For 200, 400 and 500 it then reads errMsg as the message. A null or
 * empty body yields null instead of a response, which InfoCallback reports as a failure with no
 * return value.
 */
package com.letv.recorder.request;

import android.net.Uri;
import android.text.TextUtils;

import com.net.http.async.request.HttpRequest;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.util.PushLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityInfoRequest extends HttpRequest {

    private String activityId;
    private String token;

    public ActivityInfoRequest(String activityId, String token) {
        this.activityId = activityId;
        this.token = token;
    }

    @Override
    public final Object parseResponse(Object value) {
        PushLogger.info("获取Activity请求地址:" + getRequestUrl());
        ApiResponse ar = null;
        if (value != null && !TextUtils.isEmpty(value.toString())) {
            ar = new ApiResponse();
            ar.setCode(getResponseCode());
            // Any status other than 200, 400 or 500 returns at once with a generic network-error
            // message and no data.
            switch (getResponseCode()) {
                case 200:
                    try {
                        RecorderInfo recorderInfo = parseActivityInfo(value.toString());
                        ar.setData(recorderInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PushLogger.error("请求活动信息JSON解析错误", e);
                        // The body is unusable: code -1 takes the callback's failure path with this message.
                        ar.setCode(-1);
                        ar.setMessage("请求活动信息JSON解析错误");
                        return ar;
                    }
                    break;
                case 400:
                case 500:
                    break;
                default:
                    ar.setMessage("其他网络异常");
                    return ar;
            }
            // 200、400、500 都会读取 errMsg
            try {
                // This also runs after a successful parse, so a 200 response carries errMsg as its
                // message, or an empty string when the body has none.
                JSONObject obj = new JSONObject(value.toString());
                ar.setMessage(obj.optString("errMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
                PushLogger.error("请求活动信息请求400或500后JSON解析错误", e);
                ar.setMessage("请求活动信息请求400或500后JSON解析错误");
            }
        }
        return ar;
    }

    /**
     * Missing scalar fields fall back to defaults: strings become empty, times become 0, and
     * needRecord and activityState become -1. RecorderManager reports a needRecord of -1 as
     * recording off and treats an activityState of -1 as ended.
     */
    private static RecorderInfo parseActivityInfo(String value) throws JSONException {
        RecorderInfo ri = new RecorderInfo();
        JSONObject object = new JSONObject(value);
        ri.activityId = object.optString("activityId");
        ri.liveNum = object.optString("liveNum");
        ri.activityName = object.optString("activityName");
        ri.playerPageUrl = object.optString("playerPageUrl");
        ri.description = object.optString("description");
        ri.coverImgUrl = object.optString("coverImgUrl");
        ri.startTime = object.optLong("startTime", 0l);
        ri.endTime = object.optLong("endTime", 0l);
        ri.needRecord = object.optInt("needRecord", -1);
        ri.activityState = object.optInt("activityState", -1);
        JSONArray liveArray = object.optJSONArray("lives");
        // A missing lives array leaves livesInfos as RecorderInfo created it; otherwise each
        // element is parsed in order and appended.
        for (int i = 0; liveArray != null && i < liveArray.length(); i++) {
            JSONObject obj = liveArray.optJSONObject(i);
            LivesInfo li = new LivesInfo();
            li.machine = obj.optInt("machine");
            li.liveId = obj.optString("liveId");
            li.status = obj.optInt("status");
            li.streamId = obj.optString("streamId");
            li.pushUrl = obj.optString("pushUrl");
            ri.livesInfos.add(li);
        }
        return ri;
    }

    @Override
    public final Uri.Builder buildUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.live.example");
        builder.path("/rtmp/getActivityInfoForUploadSDK");
        return builder;
    }

    @Override
    public final Map<String, String> buildParams() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("activityId", activityId);
        paramMap.put("token", token);
        // Unlike TokenRequest, these parameters carry no signature.
        paramMap.put("ver", "v4");
        return paramMap;
    }

}
