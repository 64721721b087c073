/*
 * An activity whose own window is made fully transparent shows one confirm dialog, chosen by the
 * intent's "code" extra: 400 offers a forced login, and any other value offers a fresh login. A
 * forced login reads the stored username, password, tenant and client_id, then runs a chain of
 * requests. It registers the device when there is no client_id, marks the device online, and
 * finally posts the credentials to the auth endpoint and stores the returned user data. Rejected
 * responses and network errors along the chain fall back to startLogin, which finishes every
 * activity in the stack and opens LoginActivity.
 */
package org.cyvotra.lms.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.lzy.okgo.model.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.LoginBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.NetworkUtil;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 单点登录弹出一个只有transparent层的dialog
 */
public class SingleLoginDialogActivity extends BaseActivity {
    /**
     * Holds the intent's "code" extra, which is 0 when the extra is absent. It is read again
     * inside the confirm listener to choose between checkUser and startLogin.
     */
    int code;
    /**
     * Filled from PrefsHelper in checkUser and later sent by deviceSetOnline and loginIn. The
     * values stay null if checkUser has not run.
     */
    private String username,password;
    private String tenant;
    private String client_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Plain assignment replaces whatever flags the window had with FLAG_KEEP_SCREEN_ON alone,
        // rather than adding it to them.
        lp.flags=WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Alpha 0 hides the activity window itself, so only the dialog drawn above it is seen.
        lp.alpha=0f;//设置透明度为0
        dialogWindow.setAttributes(lp);
        String message;
        String confirmText;
        // A missing extra gives 0, which takes the else branch and shows the re-login text.
        code = getIntent().getIntExtra("code", 0);
        if (code==400) {
            message = "检测到当前账号在其他设备上登录,是否强制登录？（其他设备的账号将无法正常使用）";
            confirmText = "强制登录";
        } else {
            message = "当前请求缺失必要参数，请尝试重新登录来解决该问题!";
            confirmText = "重新登录";
        }
        // The same message is shown twice, once as a toast and once as the dialog body.
        ToastUtils.showToast(mContext, message + "");
        DialogUtils.showConfirmDialog(mContext, "提示!", confirmText, "取消(切换账号)", message,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int witch) {
                        // Both the confirm and the cancel paths set this static flag before they
                        // navigate anywhere.
                        JsonStringCallback.loginDialogShown = true;
                        if (code==400){
                            checkUser();
                        }else {
                            startLogin();
                        }
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        JsonStringCallback.loginDialogShown =true;
                        startLogin();
                    }
                });
    }

    /**
     * Credentials are re-read from preferences on every confirm, so they reflect whatever was
     * stored last. With no network the user gets the nonet toast and is sent to the login screen.
     */
    private void checkUser() {
        username= PrefsHelper.getInstance(mContext).getString("username");
        password=PrefsHelper.getInstance(mContext).getString("password");
        tenant=PrefsHelper.getInstance(mContext).getString("tenant");
        client_id=PrefsHelper.getInstance(mContext).getString("client_id");
        if (NetworkUtil.isNetworkAvailable(mContext)){
            startActivity();
        }else {
            ToastUtils.showToast(mContext, getString(R.string.nonet));
            startLogin();
        }
    }

    /**
     * The checks run in order. A missing tenant clears the stack and opens TenantActivity.
     * Otherwise a missing username or password goes to login. Otherwise an empty client_id
     * triggers device registration first, and a present one goes straight to deviceSetOnline.
     */
    private void startActivity() {
        if (TextUtils.isEmpty(tenant)){
            ActivityStack.getInstance().finishAll();
            CommonUtils.startActivity(mContext, TenantActivity.class,true,null);
        }else if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)){
            startLogin();
        }else {
            if(TextUtils.isEmpty(client_id)){
                deviceRegister();
            }else {
                deviceSetOnline();
            }
        }
    }

    /**
     * The stack is finished first so that no earlier screen is left beneath LoginActivity.
     */
    private void startLogin() {
        ActivityStack.getInstance().finishAll();
        CommonUtils.startActivity(mContext, LoginActivity.class,true,null);
    }

    private void deviceRegister() {
        String url = ApiEndpoints.deviceRegisterUrl();
        HttpParams params = new HttpParams();
        params.put("device_ip", CommonUtils.getIpAddress(LMSApplication.appContext));
        params.put("device_id_android", "android");
        String info1 = CommonUtils.getVersionName(mContext);
        String info2 = CommonUtils.getDeviceModel() + "android:" + CommonUtils.getOsVersion();
        params.put("os", CommonUtils.urlEncode(CommonUtils.getSystemInfo()));
        params.put("version", info2+"version:"+info1);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    String json=response.body().toString();
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    // Registration treats code 0 as success, unlike deviceSetOnline, which expects
                    // 1.
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String client_id=data.optString("client_id");
                        // The id must be saved before deviceSetOnline runs, because that method
                        // reads client_id back from preferences rather than taking it as an
                        // argument.
                        PrefsHelper.getInstance(mContext).putString("client_id",client_id);
                        deviceSetOnline();
                    }else {
                        ToastUtils.showToast(mContext, "登录失败!");
                        startLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startLogin();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                startLogin();
            }
        });
    }

    /**
     * 单点登录标记
     */
    private void deviceSetOnline() {
        // The loading dialog is not cancelable, so the user cannot dismiss it while the request
        // runs.
        showLoadDialogNoCancelable("正在强制登录（其他设备账号无法正常使用），请稍后...");
        String url = ApiEndpoints.deviceSetOnlineUrl();
        HttpParams params = new HttpParams();
        params.put("device_ip", CommonUtils.getIpAddress(LMSApplication.appContext));
        params.put("device_id_android", "android");
        params.put("login", CommonUtils.urlEncode(username));
        // The token is the one stored by an earlier login; afterLogin overwrites it once this
        // chain succeeds.
        params.put("token", PrefsHelper.getInstance(mContext).getString("token"));
        params.put("client_id",PrefsHelper.getInstance(mContext).getString("client_id"));
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    String json=response.body().toString();
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    // Only code 1 moves on to the actual login request; any other code shows a
                    // failure toast and returns to login.
                    if (code == 1) {
                        loginIn();
                    }else {
                        ToastUtils.showToast(mContext, "登录失败!");
                        startLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    startLogin();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                startLogin();
            }
        });
    }

    private void loginIn() {
        showLoadDialogNoCancelable("正在登录，请稍后...");
        //登录请求
        String url = ApiEndpoints.authUrl();
        HttpParams params = new HttpParams();
        params.put("login", CommonUtils.urlEncode(username));
        params.put("device_type", "android");
        // user_type is always sent as an empty string.
        params.put("user_type","");
        params.put("password", CommonUtils.urlEncode(password));
        params.put("device_id", CommonUtils.urlEncode(CommonUtils.getAndroidId(LMSApplication.appContext)));
        // device_id_android comes from sharedPreUtil, which this class uses without declaring it,
        // while device_id is the URL-encoded Android id.
        params.put("device_id_android", sharedPreUtil.getDeviceIdAndroid());
        params.put("device_ip", CommonUtils.getIpAddress(LMSApplication.appContext));
        params.put("os", CommonUtils.urlEncode(CommonUtils.getSystemInfo()));
        params.put("client_id", PrefsHelper.getInstance(mContext).getString("client_id"));
        LogUtils.infoWithTag("登录Url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                // The CANCEL_DIALOG event is posted before the body is parsed, so it goes out
                // whatever the outcome of the login.
                EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "网络访问成功......");
                try {
                    try {
                        LoginBean loginBean = JsonUtils.fromJson(mContext, response.body().toString(), LoginBean.class);
                        // Both code 1 and code 100 count as a successful login.
                        if (loginBean.code == 1 || loginBean.code == 100) {
                            afterLogin(loginBean.data);   //登录数据存储
                            ToastUtils.showToast(mContext, "强制登录成功!");
                            // Going back closes this transparent activity and returns to the
                            // screen that lay beneath it.
                            onBackPressed();
                        }else {
                            ToastUtils.showToast(mContext, loginBean.message + "!");
                            ActivityStack.getInstance().finishAll();
                            startLogin();
                        }
                    } catch (Exception e) {
                        //其它类型异常，比如网站挂了，返回为html文本等等
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // getString throws if "message" is absent or the body is not JSON. The
                        // outer catch then sends the user to login.
                        String message = jsonObject.getString("message");
                        ToastUtils.showToast(mContext, message + "!");
                        ActivityStack.getInstance().finishAll();
                        startLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    startLogin();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                startLogin();
            }
        });
    }

    /**
     * Saves the login response into preferences. It declares Exception, so a failure here falls
     * into loginIn's inner catch and is handled like a bad response.
     */
    public void afterLogin(LoginBean.DATA data)throws Exception {
        int user_id = data.user_id;
        // This local shadows the field; the field keeps the value loaded in checkUser.
        String username =  data.username;
        String nickname = data.nickname;
        String avatar = data.avatar;
        String realname =data.realname;
        String token = data.token;
        PrefsHelper.getInstance(mContext).putBoolean("isLogin", true);
        PrefsHelper.getInstance(mContext).putInt("userId", user_id);
        PrefsHelper.getInstance(mContext).putString("username", username);
        // The saved password is the one this activity sent, not a value from the response.
        PrefsHelper.getInstance(mContext).putString("password", password);
        // The same token is stored under both "sessionId" and "token". StudyPathDetailsActivity
        // reads "sessionId" as its token parameter.
        PrefsHelper.getInstance(mContext).putString("sessionId", token);
        PrefsHelper.getInstance(mContext).putString("nickname", nickname);
        PrefsHelper.getInstance(mContext).putString("userAvatar", avatar);
        PrefsHelper.getInstance(mContext).putString("realname", realname);
        PrefsHelper.getInstance(mContext).putString("token", token);
    }
}
