/*
 * Picks the tenant whose server settings the app will use. The user types a tenant code and
 * searches, or presses the default button to use the built-in code. tenantSearchHandler fetches
 * that tenant's information, and Analyticdata parses it, stores the base URLs and names in
 * preferences and in the application object, then opens the next screen. When the request fails, a
 * built-in tenant configuration is parsed through the same path so the app can still continue.
 * tenantCode is the state shared between the button handlers and the request.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.TenantInfoBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.StringUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class TenantActivity extends BaseActivity implements View.OnClickListener {
    private EditText editTenantCode = null;// 企业编号输入框
    private Button btnTenantSearch = null;// 搜索按钮
    private Button btnTenantDefault = null;// 默认按钮
    /**
     * Tenant code used for the next lookup; it starts as the default code, and the default button
     * resets it to that code.
     */
    private String tenantCode = "lms";


    // 公共标题栏
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant);
        initView();
        initData();
        init();
    }

    protected void initView() {
        editTenantCode = (EditText) findViewById(R.id.tenant_code);
        btnTenantSearch = (Button) findViewById(R.id.btn_tenant_search);
        // Both buttons share this activity as their click listener, and onClick tells them apart
        // by view id.
        btnTenantSearch.setOnClickListener(this);
        btnTenantDefault = (Button) findViewById(R.id.btn_tenant_default);
        btnTenantDefault.setOnClickListener(this);
        /** 企业编码监听方法 **/
        editTenantCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The search button looks gray while the trimmed input is empty and takes the
                    // rounded primary style once any non-space text is typed; only its background
                    // changes.
                    if (TextUtils.isEmpty(String.valueOf(s).trim())) {
                        btnTenantSearch.setBackgroundResource(R.color.gray);
                    } else {
                        btnTenantSearch.setBackgroundResource(R.drawable.button_rounded_colorprimary);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 搜索企业编号信息
     */
    protected void initData() {
        // Without a network connection the user is told the connection failed.
        if (!NetworkHelper.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, "网络连接失败！");
        } else {
            final String selected = "";
            if (!"".equals(selected)) {
                editTenantCode.setText(selected);
                tenantCode = selected;// 传递企业编码
                tenantSearchHandler();
            }
        }
    }

    /**
     * 初始化标题栏
     */
    public void init() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // Title bar set up without a navigation icon.
        ToolbarUtils.initToolbarNoIcon(mContext, toolbar,
                getString(R.string.title_activity_tenant));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tenant_search:
                tenant_search();
                break;
            case R.id.btn_tenant_default:// 赋默认值
                tenantCode = "lms";
                // The default button skips the text field and looks up the default code directly.
                tenantSearchHandler();
                break;
        }
    }

    /**
     * 通过接口获取服务器地址()
     */
    public void tenantSearchHandler() {
        showLoadDialog();// 显示加载对话框
        // The code is trimmed before it goes into the URL, so spaces typed around it in the field
        // do not reach the request.
        String url = ApiEndpoints.getTopicUrl(tenantCode.trim());
        LogUtils.infoWithTag("通过企业编码获取基本信息Url", url);
        NetworkHelper.getInstance().get(mContext, url,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        try {
                            // Any exception from reading the body becomes a failure toast;
                            // Analyticdata also catches its own errors.
                            Analyticdata(response.body().toString());
                        } catch (Exception e) {
                            ToastUtils.showToast(mContext, "获取信息失败!");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.info("onError" + response.getException() + "------------" + response.code());
                        // Posts a CANCEL_DIALOG event with a message on the event bus before
                        // falling back to the built-in configuration below.
                        EventBusHelper.postEvent(ECode.CANCEL_DIALOG, "服务器连接失败......");
                        // 连接失败时使用内置的企业配置
                        Analyticdata("{\"data\":{\"service_base_url\":\"https:\\/\\/learning.tenant.example\\/\",\"api_base_url\":\"https:\\/\\/learning.tenant.example\\/lms_api\\/\",\"rms_base_url\":\"\",\"platform_name\":\"SamplePlatform\",\"tenant_name\":\"示例企业\",\"tenant_code\":\"demo\",\"latest_version_ios\":10,\"latest_version_android\":10,\"slide_welcome\":[{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/welcome1.png\",\"title\":\"\",\"mtime\":1520549330},{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/welcome2.png\",\"title\":\"\",\"mtime\":1520549330},{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/welcome3.png\",\"title\":\"\",\"mtime\":1520549330}],\"slide_login\":[{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/banner1.png\",\"title\":\"\",\"mtime\":1520549329}],\"slide_home\":[{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/banner1.png\",\"title\":\"\",\"item_id\":\"\",\"item_type\":\"\",\"mtime\":1520549329},{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/banner2.png\",\"title\":\"\",\"item_id\":\"\",\"item_type\":\"\",\"mtime\":1520549330},{\"link\":\"http:\\/\\/app.vendor.example\\/lms_data\\/storage\\/tenant\\/demo\\/banner3.png\",\"title\":\"\",\"item_id\":\"\",\"item_type\":\"\",\"mtime\":1520549330}]},\"code\":1,\"message\":\"示例企业信息获取成功\"}");

                    }
                });
    }

    /**
     * 企业编号按钮事件
     */
    public void tenant_search() {
        // The raw text is kept here; trimming happens only when the URL is built.
        tenantCode = editTenantCode.getText().toString();
        if (StringUtils.isEmpty(tenantCode)) {
            editTenantCode.requestFocus();
            // An empty code marks the field with an error and sends no request.
            editTenantCode.setError(Html.fromHtml("<font color='red'>企业编码不能为空</font>"));
        } else {
            tenantSearchHandler();
        }
    }

    /**
     * 数据解析
     */
    private void Analyticdata(String json) {
        try {
            // A null bean or malformed JSON throws inside this try and ends in the generic failure
            // toast.
            TenantInfoBean bean = JsonUtils.fromJson(mContext, json, TenantInfoBean.class);
            if (bean.code==1) {
                if (bean.data != null) {
                    // The same tenant values are written three ways: through sharedPreUtil,
                    // through CommonUtils preferences on this activity, and into the
                    // LMSApplication config, with the API base URL also set via setTenantUrl; keep
                    // all three in step when adding or changing a field.
                    sharedPreUtil.putString("service_base_url", bean.data.service_base_url);
                    sharedPreUtil.putString("tenant", bean.data.tenant_code);
                    sharedPreUtil.putString("tenantUrl", bean.data.api_base_url);
                    sharedPreUtil.putString("tenantName", bean.data.tenant_name);
                    sharedPreUtil.putString("platformName", bean.data.platform_name);
                    CommonUtils.putStringPreference(((Activity) mContext), "service_base_url", bean.data.service_base_url);
                    LMSApplication.getInstance().setTenantUrl(bean.data.api_base_url);
                    CommonUtils.putStringPreference(((Activity) mContext), "tenant", bean.data.tenant_code);
                    CommonUtils.putStringPreference(((Activity) mContext), "tenantUrl", bean.data.api_base_url);
                    CommonUtils.putStringPreference(((Activity) mContext), "tenantName", bean.data.tenant_name);
                    CommonUtils.putStringPreference(((Activity) mContext), "platformName", bean.data.platform_name);
                    LMSApplication.getInstance().putConfig("tenant", bean.data.tenant_code);
                    LMSApplication.getInstance().putConfig("tenantUrl", bean.data.api_base_url);
                    LMSApplication.getInstance().putConfig("tenantName", bean.data.tenant_name);
                    LMSApplication.getInstance().putConfig("platformName", bean.data.platform_name);
                    String tenant_code = bean.data.tenant_code;// 企业编号
                    ToastUtils.showToast(mContext, bean.data.tenant_name + "");
                    // One particular tenant code goes straight to LoginActivity; every other code,
                    // including an empty one, goes to StartUpActivity.
                    if ((!TextUtils.isEmpty(tenant_code)) && tenant_code.equals("tuhu")) {
                        CommonUtils.startActivity(mContext, LoginActivity.class, true, null);
                    } else {
                        CommonUtils.startActivity(mContext, StartUpActivity.class, true, null);
                    }
                } else {
                    ToastUtils.showToast(mContext, "获取信息失败!");
                }
            } else {
                // A code other than 1 shows the server message and leaves the user on this screen
                // to try another code.
                ToastUtils.showToast(TenantActivity.this, bean.message);
            }
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "获取信息失败!");
        }
    }

}
