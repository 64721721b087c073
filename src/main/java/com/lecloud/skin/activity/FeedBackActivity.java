package com.lecloud.skin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 错误反馈：列出播放器报告的参数(地址、错误码等)，供用户提交
 */
public class FeedBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("提交错误信息");
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setTextIsSelectable(true);
		Bundle params = getIntent().getBundleExtra("params");
		StringBuilder report = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				report.append(key).append(": ").append(params.get(key)).append('\n');
			}
		}
		text.setText(report);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
