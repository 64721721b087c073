/*
 * Collects the contact details needed to redeem a points-shop item, whose goods_id arrives in the
 * intent. A click validates name, phone and email and then posts them with the user's name,
 * session token and user id from preferences. Only server code 1 closes the screen.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.StudyPathDetailsDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * Function： 积分所兑商品页面填写信息
 */
public class CommExchangeInformationActivity extends BaseActivity {
    private AppCompatButton btn_exchange;// 提交按钮
    private AppCompatEditText name, phone, email, comment;
    /**
     * Read from the intent extra and sent unchanged; it stays null if the extra is missing.
     */
    private String goods_id;//商品id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_exchange_information);
        goods_id = getIntent().getStringExtra("goods_id");
        initView();
    }

    public void initView(){
        // 初始化Toolbar
        Toolbar toolbar =  findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "商品兑换信息");

        btn_exchange =  findViewById(R.id.btn_exchange);
        name =  findViewById(R.id.name);
        phone =  findViewById(R.id.phone);
        email =  findViewById(R.id.email);
        comment =  findViewById(R.id.comment);
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange request is sent only when userInfoFull passes.
                if (userInfoFull()){
                    goodsexchange();
                }
            }
        });
    }

    /**
     * 商品兑换接口
     */
    public void goodsexchange() {
        // Credentials come from stored preferences with defaults ("" and 0). Form fields are
        // trimmed before sending, and comment is sent even when empty.
        String url = ApiEndpoints.goodsExchangeUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));
        params.put("goods_id", goods_id);
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
        params.put("real_name",String.valueOf(name.getEditableText().toString().trim()));
        params.put("phone",String.valueOf(phone.getEditableText().toString().trim()));
        params.put("email",String.valueOf(email.getEditableText().toString().trim()));
        params.put("comment",String.valueOf(comment.getEditableText().toString().trim()));
        LogUtils.debugWithTag("积分商品兑换", url);
        NetworkHelper.getInstance().post(mContext, url, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        // StudyPathDetailsDB is used here only for its code and message fields.
                        StudyPathDetailsDB db;
                        try {
                            db = new Gson().fromJson(response.body().toString(),
                                    StudyPathDetailsDB.class);
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON returns silently, with no toast.
                            return;
                        }
                        if (db == null) {
                            return;
                        }
                        // Both branches show the server message; only code 1 also finishes the
                        // activity.
                        if (db.code == 1) {
                            ToastUtils.showToast(mContext,db.message + "！");
                            finish();
                        } else {
                            ToastUtils.showToast(mContext,db.message + "！");
                        }
                    }});
    }

    /**
     * Checks run in order and stop at the first failure with its own toast. Values are trimmed
     * first, so "   " counts as empty. The comment field is never checked.
     */
    private boolean userInfoFull(){
        boolean codeFlag = false;
        if (TextUtils.isEmpty(name.getEditableText().toString().trim())) {
            ToastUtils.showToast(mContext, "请输入姓名！");
            return codeFlag;
        }

        if (TextUtils.isEmpty(phone.getEditableText().toString().trim())) {
            ToastUtils.showToast(mContext, "请输入手机号码！");
            return codeFlag;
        }

        // The format check only runs after the empty check, so an empty phone always gets the
        // "enter phone number" toast.
        if (!CommonUtils.isPhoneNumber(phone.getEditableText().toString().trim())) {
            ToastUtils.showToast(mContext, "联系电话格式非法,请重新输入！");
            return codeFlag;
        }

        if (TextUtils.isEmpty(email.getEditableText().toString().trim())) {
            ToastUtils.showToast(mContext, "请输入电子邮件！");
            return codeFlag;
        }

        if (!CommonUtils.isEmail(email.getEditableText().toString().trim())) {
            ToastUtils.showToast(mContext, "请输入正确的电子邮件！");
            return codeFlag;
        }

        codeFlag = true;
        return codeFlag;

    }
}
