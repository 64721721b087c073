/*
 * Collects a star rating and comment text for a course and posts them to the server. The course
 * code comes from the intent, and the screen finishes if it is empty. While the user types, a
 * counter shows how many of 256 characters remain, or turns red and shows the excess. A rating
 * listener rounds half stars up to whole stars. Submitting requires non-blank text. A response
 * code of 1 shows the message and goes back; any other code shows the message and stays.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyNewCourseCommentBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.StringUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class MyCourseNewCommentAddActivity extends BaseActivity {

	private RatingBar comment_ratingbar;

	private EditText comment_content;
	private TextView comment_text;
	private TextView comment_font_text;
	/**
	 * Character budget used only by the counter display; issaveComment checks only that the text
	 * is not blank.
	 */
	private int maxfont = 256;

	private String course_code = null;
	private Button titlebar_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycourse_detail_comment_add);
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/* 加载布局 */
	public void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		ToolbarUtils.setRightButton(toolbar, "提交", R.color.colorTitle).setOnClickListener(new   View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(issaveComment())
				{
					saveCourseComment();
				}
			}
		});
		ToolbarUtils.initToolbar(mContext, toolbar, "评论");

		comment_ratingbar = (RatingBar) findViewById(R.id.comment_ratingbar);
		comment_text = (TextView) findViewById(R.id.comment_text);
		comment_font_text = (TextView) findViewById(R.id.comment_font_text);
		comment_content = (EditText) findViewById(R.id.comment_content);
		comment_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				// With 250 characters outnumber is 6 and the counter shows 6 in black; with 260 it
				// is -4, and the counter shows 4 in red under the over-limit text.
				int outnumber = maxfont - number;// 剩余字数
				if (outnumber >= 0) {
					comment_text.setTextColor(getResources().getColor(
							R.color.black));
					comment_text.setText(R.string.comment_inputfont_text);
					comment_font_text.setText(String.valueOf(outnumber));
					comment_font_text.setTextColor(getResources().getColor(
							R.color.black));
				} else {
					comment_text.setTextColor(getResources().getColor(
							R.color.red));
					comment_text.setText(R.string.comment_outputfont_text);
					comment_font_text.setText(String
							.valueOf(Math.abs(outnumber)));
					comment_font_text.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
		});

		comment_ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// 半星评分向上取整为整星
						if (rating == 0.5 || rating == 1.5 || rating == 2.5
								|| rating == 3.5 || rating == 4.5) {
							rating += 0.5;
							ratingBar.setRating(rating);
						}

					}
				});
		// Starts the counter at the full budget before any text is typed.
		comment_font_text.setText(String.valueOf(maxfont));
	}

	public void initData() {
		if(TextUtils.isEmpty(getIntent().getStringExtra("course_code"))){
			ToastUtils.showToast(mContext, "课程编号获取失败");
			finish();
		}else{
			course_code = getIntent().getStringExtra("course_code");
		}
	}

	private void saveCourseComment() {
		showLoadDialog();

		String getSaveCourseCommentUrl = ApiEndpoints.saveCourseCommentUrl();
		HttpParams mParams = new HttpParams();
		mParams.put(ApiEndpoints.buildCommonParams(mContext));
		mParams.put("course_code", course_code);// 课程编号
		// The rating is sent as a float string, for example "3.0".
		mParams.put("rate_score", String.valueOf(comment_ratingbar.getRating() ));// 课程评分
		mParams.put("rate_comment", comment_content.getText().toString());// 评论内容
		Log.i("提交课程评论信息URL", getSaveCourseCommentUrl);
		NetworkHelper.getInstance().post(mContext,getSaveCourseCommentUrl, mParams,
				new JsonStringCallback() {
			@Override
			public void onSuccess(
					com.lzy.okgo.model.Response<String> response) {
				try {
					super.onSuccess(response);
					MyNewCourseCommentBean entity = JsonUtils.parseJson(mContext, response.body().toString(), MyNewCourseCommentBean.class);
							// This endpoint signals success with code 1; on any other code the
							// message is shown and the form stays open.
							if(entity.code==1){
							ToastUtils.showToast(mContext, entity.message);
							onBackPressed();
						} else{
							ToastUtils.showToast(mContext, entity.message);
						}

					} catch (Exception e) {
						// A parse failure is only printed; no toast is shown, and the screen stays
						// open.
						e.printStackTrace();
					}
				}
			});
	}


	private boolean issaveComment()
	{
		boolean isSave = true;
		// Trimming makes a comment of only spaces count as empty; focus moves back to the field so
		// the user can type.
		if(StringUtils.isEmpty(comment_content.getText().toString().trim()))
		{
			comment_content.requestFocus();
			isSave = false;
			ToastUtils.showToast(mContext, "请先输入评论内容！");
		}
		return isSave;
	}




}
