/*
 * Lets the user post an answer to a course question. The post, question and course ids come from
 * the intent, and the screen finishes at once if any of them is empty. The toolbar's submit button
 * validates the title and content, then posts them with those ids. A response code of 0 shows the
 * server message and closes the screen. Any other code shows the message and leaves the form open
 * for another try.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyNewProblemReplyBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class MyCourseDetailAnswerReplyActivity extends BaseActivity {
	private EditText answer_add_title_edit;//回答标题
	private EditText answer_add_content_eidt;//回答内容
	
	private String title, content;

	private String question_id = "";
	private String course_code = "";
	private String post_id = "";

	private Boolean isAnswerChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mycourse_detail_answer_reply);
		initView();
		initData();
	}

	/* 加载布局 */
	public void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		ToolbarUtils.setRightButton(toolbar, "提交", R.color.colorTitle)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing is sent unless both fields pass checkData.
						if (checkData()) {
							sendPost();
						}
					}
				});
		ToolbarUtils.initToolbar(mContext, toolbar, "我要回答");

		answer_add_title_edit = (EditText) findViewById(R.id.answer_add_title_edit);
		answer_add_content_eidt = (EditText) findViewById(R.id.answer_add_content_eidt);

		CommonUtils.hideSoftInput((Activity) mContext);
	}

	public void initData() {
		// All three ids are required; finish() is called if any is null or empty.
		if(TextUtils.isEmpty(getIntent().getStringExtra("post_id"))||TextUtils.isEmpty(getIntent().getStringExtra("question_id"))||TextUtils.isEmpty(getIntent().getStringExtra("course_code"))){
			ToastUtils.showToast(mContext, "获取问题ID失败...");
			finish();
		}else{
			post_id = getIntent().getStringExtra("post_id");
			question_id = getIntent().getStringExtra("question_id");
			course_code = getIntent().getStringExtra("course_code");
		}

	}

	/* 检查数据 */
	public boolean checkData() {
		// The title is checked before the content, so each tap shows at most one hint. The check
		// is for zero length only, so text made of spaces passes.
		if (TextUtils.isEmpty(answer_add_title_edit.getText().toString())) {
			ToastUtils.showToast(mContext, getString(R.string.answer_title_hint_text));
			return false;
		} else if (TextUtils.isEmpty(answer_add_content_eidt.getText()
				.toString())) {
			ToastUtils.showToast(mContext, getString(R.string.answer_content_hint_text));
			return false;
		} else {
			return true;
		}
	}

	/* 发送回答 */
	private void sendPost() {
		showLoadDialog();

		String getmycourseListUrl = ApiEndpoints.askAnswerReplyUrl();
		HttpParams mParams = new HttpParams();
		mParams.put(ApiEndpoints.buildCommonParams(mContext));
		mParams.put("post_id", post_id);
		mParams.put("question_id", question_id);//问题ID
		mParams.put("course_code", course_code);//课程编号
		// Title and content are sent exactly as typed, without trimming.
		mParams.put("post_title", answer_add_title_edit.getText()
				.toString());//答疑标题
		mParams.put("post_text", answer_add_content_eidt.getText()
				.toString());//答疑内容

		LogUtils.debugWithTag("我要回答URL", getmycourseListUrl);

		NetworkHelper.getInstance().post(mContext,getmycourseListUrl, mParams,
				new JsonStringCallback() {

					@Override
					public void onSuccess(
							com.lzy.okgo.model.Response<String> response) {
						super.onSuccess(response);
						MyNewProblemReplyBean entity = JsonUtils.parseJson(mContext, response.body().toString(), MyNewProblemReplyBean.class);
						// This endpoint signals success with code 0; on failure the form stays
						// open with its text kept.
						if(entity.code ==0 ){
							//提交回答成功
							ToastUtils.showToast(mContext, entity.message);
							finish();
						}else{
							ToastUtils.showToast(mContext, entity.message);
						}
					}
				});
	}
}
