/*
 * Collects a registration form, validates the fields one at a time in a fixed order, and stops at
 * the first failure with focus and an error on that field. Once every check passes it posts the
 * url-encoded fields. Server code 1 finishes every activity on the stack and opens the login page
 * with the entered credentials. Code 2 returns the credentials to the caller as a result and goes
 * back. Any other code or an exception shows a message.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.RegisterBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.StringUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.ui.base.BaseActivity;

/*
    注册账号

 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtUser;
    private EditText edtPass;
    private EditText edtPassConfirm;
    private EditText edtEmail;
    private EditText edtMobile;
    private Button registerbtn;
    //输入框里的内容；
    private String username = "";
    private String password = "";
    private String repassword = "";
    private String email = "";
    private String mobile = "";
    private String device_id_android;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        //设置Toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "注册账号");
        edtUser = findViewById(R.id.regusername);
        edtPass = findViewById(R.id.regpassword);
        edtPassConfirm = findViewById(R.id.regpasswordconfirm);
        edtEmail = findViewById(R.id.regemail);
        edtMobile = findViewById(R.id.reg_mobile);
        registerbtn = findViewById(R.id.registerbtn);
        registerbtn.setOnClickListener(this);
    }

    /**
     * The checks run in order: username, password, confirmation, mobile, email. For example,
     * username "abc" fails the 4-character minimum before the password is looked at; lengths count
     * raw characters, including spaces.
     */
    public void regBtnClickHandler() {
        username = edtUser.getText().toString();
        password = edtPass.getText().toString();
        repassword = edtPassConfirm.getText().toString();
        email = edtEmail.getText().toString();
        mobile = edtMobile.getText().toString();
        if (StringUtils.isEmpty(username)) {
            edtUser.requestFocus();
            edtUser.setError(Html.fromHtml("<font color='red'>用户名不能为空</font>"));
        } else if (username.length() < 4) {
            edtUser.requestFocus();
            edtUser.setError(Html.fromHtml("<font color='red'>至少4个字符</font>"));
        } else if (username.length() > 15) {
            edtUser.requestFocus();
            edtUser.setError(Html.fromHtml("<font color='red'>大小超过限制，最大15个字符</font>"));
        } else if (StringUtils.isEmpty(password)) {
            edtPass.requestFocus();
            edtPass.setError(Html.fromHtml("<font color='red'>密码不能为空</font>"));
        } else if (!verifyLength(password)) {
            edtPass.requestFocus();
            edtPass.setError(Html.fromHtml("<font color='red'>密码应在6 ~ 16位之间</font>"));
        } else if (!verifyConfirm(password, repassword)) {
            edtPassConfirm.requestFocus();
            edtPassConfirm.setError(Html.fromHtml("<font color='red'>密码输入不一致</font>"));
            edtPassConfirm.setText("");
        } else if (StringUtils.isEmpty(mobile)) {
            edtMobile.requestFocus();
            edtMobile.setError(Html.fromHtml("<font color='red'>手机号码不能为空</font>"));
        } else if (!CommonUtils.isPhoneNumber(mobile.trim())) {
            edtMobile.requestFocus();
            edtMobile.setError(Html.fromHtml("<font color='red'>手机号码格式不正确</font>"));
        } else if (StringUtils.isEmpty(email)) {
            edtEmail.requestFocus();
            edtEmail.setError(Html.fromHtml("<font color='red'>邮件地址不能为空</font>"));
        } else if (!CommonUtils.isEmail(email.trim())) {
            edtEmail.requestFocus();
            edtEmail.setError(Html.fromHtml("<font color='red'>邮件地址格式不正确</font>"));
        } else if (!verifyEmail(email)) {
            edtEmail.requestFocus();
            edtEmail.setError(Html.fromHtml("<font color='red'>邮件地址无效</font>"));
        } else {
            showLoadDialog();
            String url = ApiEndpoints.userRegisterUrl();
            HttpParams params = new HttpParams();
            // Every value is url-encoded before it is put into the params.
            params.put("login", CommonUtils.urlEncode(username));
            params.put("password", CommonUtils.urlEncode(password));
            params.put("email", CommonUtils.urlEncode(email));
            params.put("mobile", CommonUtils.urlEncode(mobile));

            LogUtils.debugWithTag("注册url", url);
            NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response response) {
                    super.onSuccess(response);
                    try {
                        RegisterBean registerBean = JsonUtils.fromJson(mContext, response.body().toString(), RegisterBean.class);
                        // 服务器返回消息
                        String message = registerBean.message;
                        switch (registerBean.code) {
                            case 1:// 1为注册成功；
                                // The server's message is preferred; the string resource is used
                                // only when the message is empty or null.
                                message = TextUtils.isEmpty(message) ? getString(R.string.register_then_signin_tip) : message;
                                // Finishes every stacked activity before the login page opens, so
                                // the user cannot go back into registration; the bundle carries
                                // the entered username and password to it.
                                ActivityStack.getInstance().finishAll();
                                ToastUtils.showToast(getApplicationContext(), message);
                                Bundle bundle = new Bundle();
                                bundle.putString("username", username);
                                bundle.putString("password", password);
                                CommonUtils.startActivityForResult(mContext, LoginActivity.class, true, bundle, 602);
                                break;
                            case 2: { //需审批才能登录
                                message = TextUtils.isEmpty(message) ? getString(R.string.register_then_wait_for_approved) : message;
                                //Toast弹出
                                ToastUtils.showToast(RegisterActivity.this, message);
                                //带上账号密码返回登录页
                                Intent rData = new Intent(mContext, LoginActivity.class);
                                Bundle bData = new Bundle();

                                bData.putString("username", username);
                                bData.putString("password", password);
                                rData.putExtras(bData);
                                // Hands the credentials back to the caller with result code 602,
                                // and onBackPressed then finishes this page.
                                setResult(602, rData);
                                onBackPressed();

                                break;
                            }
                            default:
                                message = TextUtils.isEmpty(message) ? getString(R.string.register_then_failed) : message;
                                ToastUtils.showToast(RegisterActivity.this, message);
                                break;
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(mContext, "注册失败!");
                    }
                }
            });
        }
    }


    /**
     * 检测密码长度是否合法
     */
    private boolean verifyLength(String password) {
        // Bounds are inclusive: "12345" (5) fails, while 6 and 16 characters pass.
        int length = password.length();
        return length >= 6 && length <= 16;
    }

    /**
     * 检测邮箱地址是否合法
     */
    private boolean verifyEmail(String email) {
        String check = "\\w+([-+.]\\w+)*@(\\w+([-+.]\\w+)*\\.)+[a-zA-Z]{2,}";
        return email.matches(check);
    }

    /**
     * 检测两次密码输入是否一致
     */
    private boolean verifyConfirm(String nPass, String cPass) {
        // Exact, case-sensitive comparison; "Abc123" and "abc123" count as different.
        return nPass.equals(cPass);
    }

    @Override
    public void onClick(View v) {
        // Only the register button is wired to this listener, so other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.registerbtn:
                regBtnClickHandler();
                break;
        }
    }
}
