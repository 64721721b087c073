/*
 * Changes the user's password. A button click checks the three fields in order and, if they pass,
 * posts the old and new password with the common request parameters. Server code 1 shows a dialog
 * that sends the user back to login; any other code shows the server's message as a toast.
 */
package org.cyvotra.lms.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.cyvotra.lms.R;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * Function: 修改密码
 */
public class ChangePwdActivity extends BaseActivity {
    private Button btnChangePwd; //提交修改密码
    /**
     * Filled by btnChangePwdHandler and read by changePassword, so validation must run before the
     * request is built.
     */
    private String oldPwd;
    private String password;
    private String newPwdConfirm;
    private EditText edtOldPwd; //旧密码
    private EditText edtNewPwd; //新密码
    private EditText edtNewPwdConfirm; //新密码确认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        // 初始化Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar,getString(R.string.title_activity_change_pwd));

        edtOldPwd = (EditText) findViewById(R.id.old_pwd);
        edtNewPwd = (EditText) findViewById(R.id.new_pwd);
        edtNewPwdConfirm = (EditText) findViewById(R.id.new_pwd_confirm);
        btnChangePwd = (Button) findViewById(R.id.btnChangePwd);
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The request is sent only when every field check passes.
                if (btnChangePwdHandler()) {
                    changePassword();
                }
            }
        });
    }

    /**
     * Function:判断修改密码填写信息
     *
     * @return
     */
    private boolean btnChangePwdHandler() {
        // Checks stop at the first failure. That field gets focus and a red error, so one click
        // shows only one error.
        boolean status = false;
        oldPwd = edtOldPwd.getText().toString();
        password = edtNewPwd.getText().toString();
        newPwdConfirm = edtNewPwdConfirm.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            //旧密码为空
            edtOldPwd.requestFocus();
            edtOldPwd.setError("4515165");
            // The error text is wrapped in an HTML font tag so it shows in red.
            edtOldPwd.setError(Html.fromHtml("<font color='red'>" + "旧密码不能为空" + "</font>"));
        } else if (TextUtils.isEmpty(password)) {
            //新密码为空
            edtNewPwd.requestFocus();
            edtNewPwd.setError(Html.fromHtml("<font color='red'>" + "新密码不能为空" + "</font>"));
        } else if (!verifyLength(password)) {
            //新密码格式不正确
            edtNewPwd.requestFocus();
            // Length is checked before the confirm field, so for example "abc12" (5 chars) is
            // rejected here even if both entries match.
            edtNewPwd.setError(Html.fromHtml("<font color='red'>" + "新密码应在6 ~ 16位之间" + "</font>"));
        } else if (!password.equals(newPwdConfirm)) {
            //两次新密码不一致
            edtNewPwdConfirm.requestFocus();
            edtNewPwdConfirm.setError(Html.fromHtml("<font color='red'>" + "密码输入不一致" + "</font>"));
            // Only the confirmation field is cleared on a mismatch, so the user retypes it against
            // the kept new password.
            edtNewPwdConfirm.setText("");
        } else {
            status = true;
        }
        return status;
    }

    private void changePassword() {
        showLoadDialog();
        String url = ApiEndpoints.changePasswordUrl();
        HttpParams params = new HttpParams();
        // The common parameters are added first. The confirmation value is only checked locally
        // and is never sent.
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("old_password",oldPwd);
        params.put("new_password",password);
        LogUtils.infoWithTag("修改密码url", url);
        NetworkHelper.getInstance().post(mContext, url, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            super.onSuccess(response);
                            // A parse failure or a null bean throws inside the try and ends in the
                            // "change failed" toast.
                            CurrencyBean bean = JsonUtils.parse(mContext, response.body(),
                                    CurrencyBean.class);
                            if (bean.code == 1) {
                                DialogUtils.showAlertDialog(ChangePwdActivity.this.mContext,
                                        "提示", "重新登录",
                                        "密码修改成功,请重新登录!", false,
                                        new DialogUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // After a successful change the user must log in
                                                // again: the stacked activities are finished, then
                                                // the login screen is started.
                                                ActivityStack.getInstance().finishAll();
                                                CommonUtils.startActivity(mContext,
                                                        LoginActivity.class,false,null);
                                            }
                                        }
                                );
                            } else {
                                // For any code other than 1 the server's own message is shown,
                                // followed by "!".
                                ToastUtils.showToast(mContext, bean.message + "!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "密码修改失败!");
                        }
                    }
                }
        );
    }

    /**
     * Function:密码长度 6 ~ 16位
     *
     * @param password
     * @return
     */
    private boolean verifyLength(String password) {
        // Bounds are inclusive and count String chars. A null value fails, 6 or 16 chars pass, 17
        // fails.
        boolean lengthFlag = false;
        if (password != null) {
            int length = password.length();
            if (length >= 6 && length <= 16) {
                lengthFlag = true;
            }
        }
        return lengthFlag;
    }
}
