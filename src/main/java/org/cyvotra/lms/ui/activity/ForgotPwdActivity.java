/*
 * Lets a user ask for a password-reset email: a button click validates the typed address, then
 * posts it to the forgot-password endpoint and shows the server's message as a toast.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 忘记密码
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText editEmail = null;
    private Button btnSendPwd = null;
    /**
     * Holds the raw text from the field as read by the last sendPwd call; the trimmed form is
     * sent.
     */
    private String email = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        initTilte();
        initView();
    }

    private void initTilte() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "忘记密码");
    }

    private void initView() {
        editEmail = (EditText) findViewById(R.id.email);
        btnSendPwd = (Button) findViewById(R.id.btn_send_pwd);
        // The button is the only view routed to onClick, which just calls sendPwd.
        btnSendPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_pwd:
                sendPwd();
                break;
        }
    }

    /**
     * Validates locally before any request. Empty or malformed input hides the keyboard, shows a
     * toast and returns without posting. The check uses the untrimmed text while the posted value
     * is trimmed, so surrounding spaces pass only if CommonUtils.isEmail accepts them.
     */
    public void sendPwd() {
        email = editEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            CommonUtils.hideSoftInput((Activity) mContext);
            ToastUtils.showToast(mContext, "邮件地址不能为空");
            return;
        } else if (!CommonUtils.isEmail(email)) {
            CommonUtils.hideSoftInput((Activity) mContext);
            ToastUtils.showToast(mContext, "请输入正确的邮件地址");
            return;
        }
        // Shown only once both checks pass, so invalid input never opens the loading dialog.
        showLoadDialog();
        String url = ApiEndpoints.forgotPasswordUrl();
        HttpParams params = new HttpParams();
        // Posted as a single form field named "email".
        params.put("email", email.trim());
        LogUtils.infoWithTag("忘记密码，发送邮件", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                // Calls the base callback first so its own handling runs before the body is
                // parsed.
                super.onSuccess(response);
                try {
                    CurrencyBean currencyBean = JsonUtils.parseJson(mContext, response.body().toString(), CurrencyBean.class);
                    // Both branches show the server's message followed by "!", so a message "发送成功"
                    // appears as "发送成功!" whatever the code is.
                    if (currencyBean.code == 1) {
                        ToastUtils.showToast(mContext, currencyBean.message + "!");//发送成功
                    } else {
                        ToastUtils.showToast(mContext, currencyBean.message + "!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "发送邮件失败!");
                }
            }
        });
    }
}
