/*
 * Lets the user set the server address and platform name, checks that address with a GET request,
 * and on an accepted status saves it before opening the login screen. The address must be
 * non-empty and start with "http" before any request is sent. On an accepted status, the address,
 * the platform name and a fixed tenant code go to both the application config and the string
 * preferences. While the screen opens, tenantSearchHandler fetches tenant info for that same fixed
 * code and, when the reply is usable, fills the address field with its API base URL.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.TenantInfoBean;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

public class ConfigServerActivity extends BaseActivity {
	/**
	 * edt holds the server address and edt2 the platform name, which starts out as the app name.
	 */
	private EditText edt, edt2;
	private Button ok_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_server);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		ToolbarUtils.initToolbar(mContext, mToolbar, getString(R.string.complete_host));
		edt = findViewById(R.id.editText1);
		edt2 = findViewById(R.id.editText2);
		edt2.setText(getString(R.string.app_name));
		ok_btn = findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String host = edt.getText().toString();
				final String platformName = edt2.getText().toString();

				if (TextUtils.isEmpty(host)) {
					ToastUtils.showToast(mContext, getString(R.string.hostAddressEmpty));
				} else if (!host.startsWith("http")) {
					ToastUtils.showToast(mContext, "请检查地址是否正确");
				} else {
					NetworkHelper.getInstance().get(mContext, host, new JsonStringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							// HTTP status of the probe request; 4xx/5xx means the host is wrong
							String back = String.valueOf(response.code());

							// For a status of 200, back is "200" and the address is accepted; for
							// 404 or 503 the first digit is "4" or "5" and only the toast is
							// shown.
							if (TextUtils.isEmpty(back) || back.startsWith("4") || back.startsWith("5")) {
								ToastUtils.showToast(mContext, "请检查地址是否正确!");
							} else {
								// Each value is written to both the in-memory config and the
								// preferences so that they agree.
								LMSApplication.getInstance().putConfig("tenantUrl", host);
								CommonUtils.putStringPreference((Activity) mContext, "tenantUrl", host);
								CommonUtils.putStringPreference((Activity) mContext, "platformName", platformName);
								LMSApplication.getInstance().putConfig("platformName", platformName);
								LMSApplication.getInstance().putConfig("tenant", "tuhu");
								CommonUtils.putStringPreference((Activity) mContext, "tenant", "tuhu");
								LMSApplication.getInstance().setTenantUrl(host);
								CommonUtils.startActivity(mContext, LoginActivity.class, true, null);
								// Closes this screen after the login screen has been started.
								onBackPressed();
							}
						}

						@Override
						public void onError(Response<String> response) {
							ToastUtils.showToast(mContext, "请检查地址是否正确!");
						}
					});
				}
			}
		});
		// Runs after the click listener is set, so a late reply can overwrite an address the user
		// has already typed.
		tenantSearchHandler();
	}

	public void tenantSearchHandler() {
		showLoadDialog();
		String tenantUrl =ApiEndpoints.getTopicUrl("tuhu");
		LogUtils.infoWithTag("通过企业编码获取基本信息Url",tenantUrl);
		NetworkHelper.getInstance().get(mContext, tenantUrl, new JsonStringCallback() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				try {
					TenantInfoBean bean = JsonUtils.parseJson(
							mContext, response.body().toString(),
							TenantInfoBean.class);

					// The field is filled only when code is 1 and data is present; otherwise it
					// keeps its current text.
					if (bean.code == 1 && !(bean.data == null)) {

						edt.setText(bean.data.api_base_url + "");
						
					}

				} catch (Exception e) {

				}
			}

		});
	}
}
