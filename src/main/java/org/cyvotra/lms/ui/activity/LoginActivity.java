/*
 * Drives the login screen: on creation it sets up the toolbar, fills the credential fields from
 * stored preferences, loads the tenant's login slide images into a banner (falling back to a
 * bundled drawable), and asks the server whether registration is allowed so it can show or hide
 * the register button. Pressing login validates and saves the input, then posts it to the auth
 * endpoint, and the response code picks the next step: open the main screen, register the device
 * and retry, or offer a forced login that retries after marking this device online. The username
 * and password fields plus stored preferences such as client_id and token are the state shared by
 * these chained requests. The register, forgot-password and server-config screens report back
 * through onActivityResult to refill the fields or reload the settings.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.LoginBean;
import org.cyvotra.lms.bean.SettingsBean;
import org.cyvotra.lms.bean.TenantInfoBean;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.NetworkUtil;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.StringUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * Acts as the single click listener for the register, login and forgot-password buttons, which
 * initView wires up and onClick dispatches by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the trimmed text of the fields only in login(); loginIn and deviceSetOnline send
     * these values, and afterLogin stores this password, so they must be filled before any of
     * those calls.
     */
    private String username = "";
    private String password = "";
    private EditText edtUser;
    private EditText edtPass;
    private Button registerbtn, loginBtn, btnForgotPwd;

    /**
     * Set in login() from the stored client_id, but loginIn reads the preference again rather than
     * this field.
     */
    String client_id;
    private String device_id_android;

    private Banner bannerPager;
    Toolbar my_toolbar;
    /**
     * Holds the slide image URLs from the tenant response; cleared before each refill so a
     * repeated fetch does not append duplicates.
     */
    List<String> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle();
        // initView must run before getSlideLogin, because the banner callbacks call showBanner,
        // which uses bannerPager, and bannerPager is only assigned in initView.
        initView();
        getSlideLogin();
        initData();

    }

    /**
     * Builds the URL from the stored tenant key. A missing or empty slide list, a parse exception
     * or a network error all lead to defaultImg, so the banner always gets at least one image.
     */
    public void getSlideLogin() {
        String url = ApiEndpoints.getTopicLinkUrl(PrefsHelper.getInstance(mContext).getString("tenant"));
        LogUtils.debugWithTag("获取服务器登录页图片", url);
        NetworkHelper.getInstance().get(mContext, url, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    super.onSuccess(response);
                    TenantInfoBean tenantInfoBean = JsonUtils.fromJson(mContext, response.body().toString(), TenantInfoBean.class);
                    // Any null level in data.slide_login, or an empty list, counts as "no slides".
                    if (tenantInfoBean.data == null || tenantInfoBean.data.slide_login == null || tenantInfoBean.data.slide_login.size() == 0) {
                        defaultImg();
                        return;
                    }
                    imgList.clear();
                    for (TenantInfoBean.DataBean.SlideLoginBean slideLoginBean : tenantInfoBean.data.slide_login) {
                        imgList.add(slideLoginBean.link);
                    }
                    showBanner(imgList);
                }catch (Exception e){
                    defaultImg();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                defaultImg();
            }
        });
    }
    /**
     * Uses a raw List so an Integer drawable id can pass through the List<String> parameter of
     * showBanner; GlideImageLoader tells the two kinds apart with instanceof.
     */
    private void defaultImg() {
        List tmpList = new ArrayList<>();
        tmpList.add(Integer.valueOf(R.drawable.banner2));
        showBanner(tmpList);
    }
    /**
     * Reconfigures the banner on every call: a circle indicator on the right, the default
     * transition and autoplay every 3500 ms. setImages must come before start so the new list is
     * shown.
     */
    public void showBanner(List<String> imgList) {
        bannerPager.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        bannerPager.setBannerAnimation(Transformer.Default);
        bannerPager.isAutoPlay(true);
        bannerPager.setDelayTime(3500);
        bannerPager.setIndicatorGravity(BannerConfig.RIGHT);
        bannerPager.setImageLoader(new GlideImageLoader());
        bannerPager.setImages(imgList);
        bannerPager.start();
    }

    private void setTitle() {
        my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The title is the stored tenantName, or the app name if none is stored; the navigation
        // icon opens the tenant selection screen.
        ToolbarUtils.initWhiteToolbar(mContext, my_toolbar, CommonUtils.getStringPreference((Activity) mContext, "tenantName", getString(R.string.app_name)));
        my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(mContext, TenantActivity.class, true, null);
            }
        });
        // 菜单：手动设置服务器地址（onOptionsItemSelected）
        ToolbarUtils.addMenuText(my_toolbar, getString(R.string.complete_host)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    public void initView() {
        // The username is prefilled through CommonUtils' preference reader, while the password
        // comes from PrefsHelper's "password" key, which login() and afterLogin write.
        username = CommonUtils.getStringPreference((Activity) mContext, "username", "");
        edtUser = (EditText) findViewById(R.id.loginusername);
        edtUser.setText(username);
        edtPass = (EditText) findViewById(R.id.loginpassword);

        // This local variable shadows the field, so the password field stays "" until login()
        // reads the input.
        String password = PrefsHelper.getInstance(mContext).getString("password");
        if (!TextUtils.isEmpty(password)) {
            edtPass.setText(password.toString().trim());
        }
        loginBtn = (Button) findViewById(R.id.loginbtn);
        loginBtn.setOnClickListener(this);
        registerbtn = (Button) findViewById(R.id.registerbtn);
        registerbtn.setOnClickListener(this);
        btnForgotPwd = (Button) findViewById(R.id.btnForgotPwd);
        btnForgotPwd.setOnClickListener(this);
        bannerPager = (Banner) findViewById(R.id.banner);
    }
    /**
     * The register button is shown only when is_allowed_registration is "approval" or "true"; any
     * other value, a null data object or a parse failure hides it. Only onSuccess is overridden
     * here, so a failed request leaves the button as it was.
     */
    public void initData() {
        // 加载服务器是否允许注册
        String urlAppSettings = ApiEndpoints.getAppSettingsUrl();
		NetworkHelper.getInstance().get(mContext, urlAppSettings, new JsonStringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);
				try {
					SettingsBean settingsBean = JsonUtils.fromJson(mContext, response.body().toString(), SettingsBean.class);
					// 判断是否允许注册
					if("approval".equals(settingsBean.data.is_allowed_registration)
							|| "true".equals(settingsBean.data.is_allowed_registration)){
							findViewById(R.id.registerbtn).setVisibility(View.VISIBLE);
					}else{
							findViewById(R.id.registerbtn).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					findViewById(R.id.registerbtn).setVisibility(View.GONE);
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerbtn:
                register();
                break;
            case R.id.loginbtn:
                login();
                break;
            case R.id.btnForgotPwd:
                forgotPwd();
                break;
        }
    }

    /**
     * Username is checked first, so only one field error shows at a time. Both values are trimmed,
     * so input of "   " counts as empty. The network is checked before anything is saved or sent,
     * and the credentials are stored before the request, whatever its outcome.
     */
    private void login() {
        CommonUtils.hideSoftInput((Activity) mContext);
        username = edtUser.getText().toString().trim();
        password = edtPass.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            edtUser.requestFocus();
            edtUser.setError(Html.fromHtml("<font color='red'>用户名不能为空</font>"));
        } else if (StringUtils.isEmpty(password)) {
            edtPass.requestFocus();
            edtPass.setError(Html.fromHtml("<font color='red'>密码不能为空</font>"));
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                PrefsHelper.getInstance(mContext).putString("username", username);
                PrefsHelper.getInstance(mContext).putString("password", password);
                // Picks up the client_id that an earlier deviceRegister may have saved.
                client_id = PrefsHelper.getInstance(mContext).getString("client_id");
                loginIn();
            } else {
                ToastUtils.showToast(mContext, getString(R.string.nonet));
            }
        }
    }

    private void register() {
        // Request code 602 is the one onActivityResult matches for registration; forgot-password
        // uses 604.
        CommonUtils.startActivity(this, RegisterActivity.class, false, 602, null);
    }

    private void forgotPwd() {
        CommonUtils.startActivity(this, ForgotPwdActivity.class, false, 604, null);
    }

    /**
     * For any returned result the username field is overwritten with the "username" extra, and the
     * password field only when a non-empty "password" extra exists. If data is null, the exception
     * is caught and the fields are left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            edtUser.setText(data.getStringExtra("username"));
            String password = data.getStringExtra("password");
            if (!TextUtils.isEmpty(password)) {
                edtPass.setText(password.toString().trim());
            }
            if (resultCode == 602 && requestCode == 602) {
                edtUser.setText(data.getStringExtra("username"));
            }
            // 256 is both the request code of the server config screen and the result it must
            // return for the settings to be reloaded.
            if (requestCode == 256 && resultCode == 256 ) {
                //更新域名后刷新页面
                initData();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The request code 256 pairs with the check in onActivityResult; the superclass result is
        // returned unchanged.
        startActivityForResult(new Intent(mContext, ConfigServerActivity.class), 256);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when login answers 401. It posts device details, and on code 0 it stores the returned
     * client_id and retries loginIn, which reads that preference. Any other code, a parse error or
     * a network error shows a failure toast.
     */
    private void deviceRegister() {
        showLoadDialogNoCancelable("正在登录中...");
        String urlDeviceRegister = ApiEndpoints.deviceRegisterUrl();

        HttpParams params = new HttpParams();
        params.put("device_ip", CommonUtils.getIpAddress(LMSApplication.appContext));
        params.put("device_id_android", "android");
        String version = CommonUtils.getVersionName(mContext);
        // Combined into the "version" parameter, for example model "M", OS "9" and app "1.2" give
        // "Mandroid:9version:1.2".
        String model = CommonUtils.getDeviceModel() + "android:" + CommonUtils.getOsVersion();

        params.put("os", CommonUtils.urlEncode(CommonUtils.getSystemInfo()));
        params.put("version", model + "version:" + version);

        NetworkHelper.getInstance().post(mContext, urlDeviceRegister, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response.body().toString());
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        String client_id = jsonObject.optJSONObject("data").optString("client_id");
                        PrefsHelper.getInstance(mContext).putString("client_id", client_id);
                        loginIn();
                    }else{
                        ToastUtils.showToast(mContext, "登录失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "登录失败!");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showToast(mContext, "登录失败!");
            }
        });
    }

    /**
     * Runs only after the user confirms the forced-login dialog for code 400, and sends the token
     * and client_id saved before that. A response code of 1 retries loginIn; any other code shows
     * a failure toast.
     */
    private void deviceSetOnline() {
        showLoadDialogNoCancelable("正在强制登录（其他设备账号无法正常使用），请稍后...");
        String urlDeviceRegister = ApiEndpoints.deviceSetOnlineUrl();

        HttpParams params = new HttpParams();
        params.put("device_ip", CommonUtils.getIpAddress(LMSApplication.appContext));
        params.put("device_id_android", "android");
        params.put("login",  CommonUtils.urlEncode(username));
        params.put("token", PrefsHelper.getInstance(mContext).getString("token"));
        params.put("client_id", PrefsHelper.getInstance(mContext).getString("client_id"));

        NetworkHelper.getInstance().post(mContext, urlDeviceRegister, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response.body().toString());
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        loginIn();
                    }else{
                        ToastUtils.showToast(mContext, "登录失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Username, password, Android id and system info are URL-encoded before sending. client_id is
     * read from preferences at call time, so a retry after deviceRegister carries the new value.
     */
    private void loginIn() {
        showLoadDialogNoCancelable("正在登录，请稍后...");
        String loginUrl = ApiEndpoints.authUrl();
        HttpParams params = new HttpParams();
        params.put("login",  CommonUtils.urlEncode(username));
        params.put("device_type", "android");
        params.put("user_type", "");
        params.put("password", CommonUtils.urlEncode(password));
        params.put("device_id", CommonUtils.urlEncode(CommonUtils.getAndroidId(LMSApplication.appContext)));
        params.put("device_id_android", sharedPreUtil.getDeviceIdAndroid());
        params.put("device_ip", CommonUtils.getIpAddress(LMSApplication.appContext));
        params.put("os", CommonUtils.urlEncode(CommonUtils.getSystemInfo()));
        params.put("client_id", PrefsHelper.getInstance(mContext).getString("client_id"));

        LogUtils.infoWithTag("登录Url", loginUrl);

        NetworkHelper.getInstance().post(mContext, loginUrl,  params , new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Posted for every successful HTTP response, before the body is parsed, whatever
                // the login code turns out to be.
                EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "网络访问成功......");
                try {
                    // If parsing or a branch below throws, the inner catch shows the raw JSON
                    // "message" field instead; if that also fails, the outer catch shows a generic
                    // failure toast.
                    try {
                        // 检测是否需要强制登录
                        LoginBean loginBean = JsonUtils.fromJson(mContext, response.body().toString(),LoginBean.class);
                        // Codes 1 and 100 both count as success; afterLogin stores the profile
                        // before MainActivity starts, so those preferences are already written
                        // when it opens.
                        if (loginBean.code == 1 || loginBean.code == 100) {
                            afterLogin(loginBean.data);
                            CommonUtils.startActivity(mContext, MainActivity.class, true, null);
                        }else if(loginBean.code == 401){
                            //设备注册
                            deviceRegister();
                        }else if (loginBean.code == 400) {
                            // The token is stored here because deviceSetOnline sends it if the
                            // user chooses to force the login.
                            PrefsHelper.getInstance(mContext).putInt("userId", loginBean.data.user_id);
                            PrefsHelper.getInstance(mContext).putString("username", loginBean.data.username);
                            PrefsHelper.getInstance(mContext).putString("sessionId", loginBean.data.token);
                            PrefsHelper.getInstance(mContext).putString("token", loginBean.data.token);
                            ToastUtils.showToast(mContext, loginBean.message + "!");
                            DialogUtils.showConfirmDialog(mContext, "提示!", "强制登录","取消", "您的帐号已在其它地方登录,是否强制登录？（其他设备的账号将无法正常使用）", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    deviceSetOnline();
                                }
                            }, null);
                        }else{
                            ToastUtils.showToast(mContext, loginBean.message + "!");
                        }
                    } catch (Exception e) {
                        String errorAllow = new JSONObject(response.body().toString()).getString("message");
                        ToastUtils.showToast(mContext,errorAllow + "!");
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, "登录失败!");
                    }
            }
        });
    }

    /**
     * Marks the user as logged in and stores the profile fields from the response. The token is
     * saved under both "sessionId" and "token", and the saved password is the typed field value,
     * not anything from the server.
     */
    public void afterLogin(LoginBean.DATA result) throws Exception {
        int user_id = result.user_id;
        String username = result.username;
        String nickname = result.nickname;
        String avatar = result.avatar;
        String realname = result.realname;
        String token = result.token;
        PrefsHelper.getInstance(mContext).putBoolean("isLogin", true);
        PrefsHelper.getInstance(mContext).putInt("userId", user_id);
        PrefsHelper.getInstance(mContext).putString("username", username);
        PrefsHelper.getInstance(mContext).putString("password", password);
        PrefsHelper.getInstance(mContext).putString("sessionId", token);
        PrefsHelper.getInstance(mContext).putString("nickname", nickname);
        PrefsHelper.getInstance(mContext).putString("userAvatar", avatar);
        PrefsHelper.getInstance(mContext).putString("realname", realname);
        PrefsHelper.getInstance(mContext).putString("token", token);
    }


    /**
     * A String path loads a URL with default_img as the placeholder, an Integer loads a drawable
     * resource, and any other type leaves the view untouched.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (path instanceof String) {
                ImageLoader2.displayWithPlaceholder(mContext, (String) path, imageView, R.drawable.default_img);
            } else if(path instanceof Integer){
                // The Integer is turned back into an int by going through its string form.
                ImageLoader2.displayResource(mContext, Integer.parseInt(String.valueOf(path)), imageView);
            }
        }
    }

}
