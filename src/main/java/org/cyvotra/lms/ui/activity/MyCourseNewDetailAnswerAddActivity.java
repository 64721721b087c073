package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyNewProblemReplyBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 课程答疑：我要提问
 */
public class MyCourseNewDetailAnswerAddActivity extends BaseActivity {
	private EditText answer_add_title_edit;//问题标题
	private EditText answer_add_content_eidt;//问题内容

	private String course_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_detail_answer_reply);
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		ToolbarUtils.setRightButton(toolbar, "提交", R.color.colorTitle)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkData()) {
							sendPost();
						}
					}
				});
		ToolbarUtils.initToolbar(mContext, toolbar, "我要提问");
		answer_add_title_edit = (EditText) findViewById(R.id.answer_add_title_edit);
		answer_add_content_eidt = (EditText) findViewById(R.id.answer_add_content_eidt);
		CommonUtils.hideSoftInput((Activity) mContext);
		course_code = getIntent().getStringExtra("course_code");
		if (TextUtils.isEmpty(course_code)) {
			ToastUtils.showToast(mContext, "获取课程编号失败...");
			finish();
		}
	}

	/* 检查数据 */
	public boolean checkData() {
		if (TextUtils.isEmpty(answer_add_title_edit.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.answer_title_hint_text));
			return false;
		} else if (TextUtils.isEmpty(answer_add_content_eidt.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.answer_content_hint_text));
			return false;
		}
		return true;
	}

	/* 发送提问，成功后返回答疑列表刷新 */
	private void sendPost() {
		showLoadDialog();
		HttpParams mParams = new HttpParams();
		mParams.put("course_code", course_code);//课程编号
		mParams.put("post_title", answer_add_title_edit.getText().toString());//问题标题
		mParams.put("post_text", answer_add_content_eidt.getText().toString());//问题内容
		NetworkHelper.getInstance().post(mContext, ApiEndpoints.postAskQuestionUrl(), mParams,
				new JsonStringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						super.onSuccess(response);
						MyNewProblemReplyBean entity = JsonUtils.parseJson(mContext, response.body(), MyNewProblemReplyBean.class);
						ToastUtils.showToast(mContext, entity.message);
						if (entity.code == 0) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}
