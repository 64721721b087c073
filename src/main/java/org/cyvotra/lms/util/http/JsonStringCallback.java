/*
 * Base OkGo string callback. On success it posts CANCEL_DIALOG, parses the body as JSON and checks
 * its "code" field; on a transport error it shows a toast and posts the same event. A code of 400
 * or 401 from any URL other than the auth endpoint cancels all requests and opens the login dialog
 * once, then calls the onSessionInvalid hook that subclasses override.
 */
package org.cyvotra.lms.util.http;

import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;

import org.json.JSONObject;
import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.ui.activity.SingleLoginDialogActivity;

/**
 * 回调基类
 *
 */
public class JsonStringCallback extends StringCallback {

    /**
     * Static gate shared by all instances: the first session-invalid response sets it to false, so
     * later ones neither cancel requests again nor open another dialog. This class never sets it
     * back to true.
     */
    public static boolean loginDialogShown = true;

    // 会话失效（code 为 400 或 401）时调用
    public void onSessionInvalid() {
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        try {
            EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "网络访问成功......");
            LogUtils.debug("TAG服务器成功返回数据" + response.body());
            JSONObject jsonObject = new JSONObject(response.body().toString());
            // optInt returns 0 when "code" is missing or not numeric, so such bodies skip the
            // session check.
            int code = jsonObject.optInt("code");

            // Responses from the auth URL are excluded, so a 400 or 401 from that endpoint does
            // not trigger the dialog.
            if ((code == 400 || code == 401) && !response.getRawResponse().request().url().toString().contains(ApiEndpoints.authUrl())) {
                if (loginDialogShown) {
                    loginDialogShown = false;
                    OkGo.getInstance().cancelAll();

                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    CommonUtils.startActivity(LMSApplication.getAppContext(), SingleLoginDialogActivity.class, false, bundle);
                }
                // Called for every matching 400 or 401 response, even after the dialog has already
                // been shown.
                onSessionInvalid();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the body is null or is not a JSON object.
            ToastUtils.showToast(LMSApplication.getAppContext(), "数据错误!");
        }
    }


    @Override
    public String convertResponse(Response response) throws Throwable {
        return super.convertResponse(response);
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {
        try {
            super.onError(response);
            LogUtils.info("onError" + response.getException()+"------------"+ response.code());
            ToastUtils.showToast(LMSApplication.getAppContext(), "服务器连接失败!");
            EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "服务器连接失败......");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
    }
}
