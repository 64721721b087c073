/*
 * Lets the user write a comment on one item identified by the object_id extra and submit it. A
 * text watcher keeps the remaining-character count in num against the 256 limit and recolours the
 * hint text. The submit button runs issaveComment on the text and num, then addStudyComment posts
 * the content. On a success code it returns result 3 with isok set to true, which the comment list
 * screen uses to reload from the first page.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class StudyShareCommentAddActivity extends BaseActivity {

    private EditText comment_content;
    private TextView comment_text, comment_font_text;
    /**
     * Maximum comment length in characters, as counted by Editable.length.
     */
    private int maxfont = 256;
    /**
     * Characters left before the limit, recomputed after each edit; a negative value means the
     * text is too long by that many. It stays 0 until the first edit.
     */
    private int num;
    private Button sub_btn;
    private String object_id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_share_comment_add);
        // A missing or empty extra becomes an empty string, so the next check closes the screen in
        // both cases.
        object_id = TextUtils.isEmpty(getIntent().getStringExtra("object_id"))?"":getIntent().getStringExtra("object_id");
        if (TextUtils.isEmpty(object_id)) {
            ToastUtils.showToast(mContext, "文章编号获取失败!");
            onBackPressed();
            return;
        }
        initView();
    }

    public void initView() {
        sub_btn = findViewById(R.id.sub_btn);
        sub_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (issaveComment()) {
                    addStudyComment();
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "评论");

        comment_text = findViewById(R.id.comment_text);
        comment_font_text = findViewById(R.id.comment_font_text);// 评论字数

        // 编辑框
        comment_content = findViewById(R.id.comment_content);
        comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: 250 typed characters give num 6 and black text showing 6; 260
                // characters give num -4, red text and 4 shown as the excess.
                num = maxfont - editable.length();
                if (num >= 0) {
                    comment_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    comment_text.setText(R.string.comment_inputfont_text);
                    comment_font_text.setText(String.valueOf(num));
                    comment_font_text.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                } else {
                    comment_text.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    comment_text.setText(R.string.comment_outputfont_text);
                    comment_font_text.setText(String.valueOf(Math.abs(num)));
                    comment_font_text.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                }
            }
        });
        // Before any typing, the counter shows the full limit of 256.
        comment_font_text.setText(String.valueOf(maxfont));


    }

    /**
     * 提交学习圈文章评论信息
     */
    private void addStudyComment() {
        showLoadDialog();// 显示加载对话框
        String url = ApiEndpoints.saveCommunityCommentUrl();
        HttpParams params = new HttpParams();
        params.put("id", object_id);
        // The content is sent as typed, without the trimming used by the empty check.
        params.put("content", comment_content.getText().toString());
        LogUtils.debugWithTag("提交学习圈文章评论信息()", url);
        NetworkHelper.getInstance().post(mContext, url, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            super.onSuccess(response);
                            CurrencyBean bean = JsonUtils.fromJson(mContext,response.body().toString(), CurrencyBean.class);
                            // Code 1 counts as success; any other code only shows the server
                            // message and keeps the screen open for editing.
                            if (bean.code==1) {
                                ToastUtils.showToast(mContext, bean.message + "!");
                                Intent intent = new Intent(mContext, StudyShareCommentActivity.class);
                                Bundle b = new Bundle();
                                b.putBoolean("isok", true);
                                intent.putExtras(b);
                                // Result code 3 and the isok extra are what the list screen reads
                                // to decide whether to reload.
                                setResult(3, intent); // 通知评论列表刷新
                                onBackPressed();
                            } else {
                                ToastUtils.showToast(mContext, bean.message + "!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 评论数据监测
     */
    private boolean issaveComment() {
        // Returns true only when the trimmed text is not empty and num is not negative.
        boolean is = false;
        // 输入框为空监测
        if (TextUtils.isEmpty(comment_content.getText().toString().trim())) {
            comment_content.requestFocus();
            ToastUtils.showToast(mContext, "请先输入评论内容！");
            return is;
        }
        // 字数超出上限提示
        if (num < 0) {
            ToastUtils.showToast(mContext, "评论内容超出" + String.valueOf(Math.abs(num)) + "个字符，请更改！");
            return is;
        }
        is = true;
        return is;
    }


}
