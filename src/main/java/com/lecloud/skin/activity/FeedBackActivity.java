/*
 * Shows every entry of the "params" bundle from the starting intent as key: value lines in a
 * selectable, scrolling text, and sends the same pairs as a feedback log request on the pool
 * executor.
 */
package com.lecloud.skin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lecloud.sdk.api.stats.feedback.FeedbackLogRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误反馈：列出播放器报告的参数(地址、错误码等)，并作为反馈日志提交
 */
public class FeedBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("提交错误信息");
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setTextIsSelectable(true);
		// Without this extra the screen stays empty, and an empty log is still sent.
		Bundle params = getIntent().getBundleExtra("params");
		StringBuilder report = new StringBuilder();
		Map<String, String> log = new HashMap<String, String>();
		if (params != null) {
			for (String key : params.keySet()) {
				report.append(key).append(": ").append(params.get(key)).append('\n');
				// String.valueOf turns a missing or non-string value into text, so a null entry is
				// sent as "null".
				log.put(key, String.valueOf(params.get(key)));
			}
		}
		// 只在首次打开时提交，界面重建时不重复提交
		if (savedInstanceState == null) {
			FeedbackLogRequest request = new FeedbackLogRequest(this, null, "FeedBackActivity");
			request.setParams(log);
			request.executeOnPoolExecutor();
		}
		text.setText(report);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
