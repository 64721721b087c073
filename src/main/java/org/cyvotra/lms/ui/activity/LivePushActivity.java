/*
 * Publishes the camera to the live item's address (the intent's "location") through the recorder
 * SDK's shared Publisher, and tells the server of each step by posting the intent's "live_id" to
 * live_into, live_exit or live_ending. Going live asks the server first, stopping halts the stream
 * first, and the start button's label follows the publisher's status events rather than the
 * clicks.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.letv.recorder.callback.StateListener;
import com.letv.recorder.callback.StatusListener;
import com.letv.recorder.controller.CameraSurfaceView;
import com.letv.recorder.controller.Publisher;
import com.letv.recorder.controller.VideoRecordDevice;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 直播推流：用直播SDK的Publisher把摄像头推到直播项的地址(location)。开始时进入直播，停止时退出直播，
 * 结束直播后回到列表
 */
public class LivePushActivity extends BaseActivity implements StatusListener {

    private Publisher publisher;
    private CameraSurfaceView preview;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared Publisher is bound to this activity here and released in onDestroy, and its
        // push address is set before any click can call startPublishing.
        publisher = Publisher.getInstance();
        publisher.startPublish(this);
        publisher.setStreamListener(this);
        publisher.setPushUrl(getIntent().getStringExtra("location"));
        final VideoRecordDevice device = publisher.getDeviceController();
        // The camera is opened only once the preview reports that it has started, and the
        // preview's status updates are ignored.
        device.setPreviewListener(new StateListener() {
            @Override
            public void onStarted() {
                device.startCamera();
            }

            @Override
            public void onStatusUpdate(int mask, int state, int error) {
            }
        });
        preview = new CameraSurfaceView(this);
        device.bindPreview(preview);
        startButton = new Button(this);
        startButton.setText("开始直播");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle goes by the publisher's own state, not the label. While it is
                // publishing, the stream stops at once and live_exit runs nothing after. Otherwise
                // publishing starts only when live_into answers code 1.
                if (publisher.isPublishing()) {
                    publisher.stop();
                    live(ApiEndpoints.liveExitUrl(), null);
                } else {
                    live(ApiEndpoints.liveIntoUrl(), new Runnable() {
                        @Override
                        public void run() {
                            publisher.startPublishing();
                        }
                    });
                }
            }
        });
        Button endButton = new Button(this);
        endButton.setText("结束直播");
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stream stops before the server hears of the end, and the activity finishes
                // only on a code 1 answer to live_ending, so any other answer leaves it open.
                publisher.stop();
                live(ApiEndpoints.liveEndingUrl(), new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(startButton);
        buttons.addView(endButton);
        FrameLayout root = new FrameLayout(this);
        root.addView(preview);
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /** Live/live_into, live_exit or live_ending of this live; then runs once the server agrees. */
    private void live(String url, final Runnable then) {
        HttpParams params = new HttpParams();
        params.put("live_id", getIntent().getStringExtra("live_id"));
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                CurrencyBean bean = JsonUtils.parseJson(mContext, response.body(), CurrencyBean.class);
                // Only code 1 runs then. Any other code shows the server's message, and an answer
                // that parses to null does nothing.
                if (bean != null && bean.code == 1) {
                    if (then != null) {
                        then.run();
                    }
                } else if (bean != null) {
                    ToastUtils.showToast(mContext, bean.message);
                }
            }
        });
    }

    /** The publisher's status, from its own threads. */
    @Override
    public void onStatus(final int state, final String msg, Object... args) {
        // Status arrives on the publisher's threads, so the button and toast change on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Of these four states, 101 sets the label to stop and the others set it back to
                // start, each with the message as a toast; other states are dropped.
                if (state == 101 || state == 110 || state == 102 || state == 100) {
                    startButton.setText(state == 101 ? "停止直播" : "开始直播");
                    ToastUtils.showToast(mContext, msg);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        preview.onResume();
    }

    @Override
    public void onPause() {
        preview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A stream still running is stopped and live_exit is posted before the publisher is
        // released.
        if (publisher.isPublishing()) {
            publisher.stop();
            live(ApiEndpoints.liveExitUrl(), null);
        }
        publisher.release();
        super.onDestroy();
    }
}
