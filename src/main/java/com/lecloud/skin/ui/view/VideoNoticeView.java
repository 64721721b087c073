/*
 * Error overlay for a video player. processMediaState and processPlayerState take an event type
 * and a Bundle, then compose an error code from "ec" and "subcode". They pick detail and message
 * strings from network state and characters 3–4 of "ec", and pass them to showError, which fills
 * the text views, shows the overlay and brings it to the front. The errorCode field carries the
 * last composed code between calls. Touches go through onTouch: replay hides the overlay and
 * notifies ReplayListener, and report opens FeedBackActivity.
 */
package com.lecloud.skin.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.skin.R;
import com.lecloud.skin.activity.FeedBackActivity;

public class VideoNoticeView extends RelativeLayout implements View.OnTouchListener {

    private TextView errorCodeText;

    private TextView errorMessageText;

    private TextView errorDetailText;

    private Button replayButton;

    private Button reportButton;

    private Context context;

    /**
     * Last composed error code, kept between calls. An offline event with a null Bundle therefore
     * shows the previous value again.
     */
    private String errorCode;

    /**
     * Optional; every use checks it for null first.
     */
    private ReplayListener replayListener;

    /**
     * Set by setIsLive and read only for event type 202, which shows an error only when this is
     * true.
     */
    private boolean isLive;

    public VideoNoticeView(Context context) {
        super(context);
        this.context = context;
        bindViews();
    }

    public void setIsLive(boolean live) {
        this.isLive = live;
    }

    /**
     * Inflates into this view with attachToRoot true. It then registers this class as touch
     * listener on both buttons and on the overlay itself, so all touches arrive in onTouch.
     */
    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.letv_skin_v4_notice_layout, this, true);
        errorCodeText = (TextView) findViewById(R.id.tv_error_code);
        errorMessageText = (TextView) findViewById(R.id.tv_error_message);
        errorDetailText = (TextView) findViewById(R.id.tv_error_msg);
        replayButton = (Button) findViewById(R.id.btn_error_replay);
        reportButton = (Button) findViewById(R.id.btn_error_report);
        replayButton.setOnTouchListener(this);
        reportButton.setOnTouchListener(this);
        this.setOnTouchListener(this);
    }

    /**
     * The detail line is wrapped in parentheses and is only touched while it is visible. Once an
     * empty detail hides it, later calls leave it hidden.
     */
    private void showError(String errorCode,  String detailMsg, String msg, String replay, String report) {
        updateErrorCodeAndMessage(errorCode, msg);

        if (errorDetailText.getVisibility() == View.VISIBLE) {
            errorDetailText.setVisibility(TextUtils.isEmpty(detailMsg)? GONE: VISIBLE);
            errorDetailText.setText("(" + detailMsg + ")");
        }
        replayButton.setText(replay);
        reportButton.setText(report);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * The code line is hidden for null, empty, "0" or "-1". Otherwise it shows the localized
     * error_code label followed by the code, e.g. the label then "123005-7". The message line is
     * hidden when empty.
     */
    private void updateErrorCodeAndMessage(String errorCode, String error) {
        if (errorCode == null || errorCode.equals("") || errorCode.equals("0") || errorCode.equals("-1")) {
            errorCodeText.setVisibility(View.GONE);
        } else {
            errorCodeText.setVisibility(View.VISIBLE);
            errorCodeText.setText(getContext().getResources().getString(R.string.error_code) + errorCode);
        }

        if (error == null || TextUtils.isEmpty(error)) {
            errorMessageText.setVisibility(View.GONE);
        } else {
            errorMessageText.setText("" + error);
            errorMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline, it shows the network-failure texts with "-00" appended to ec. Online, data is read
     * without a null check, so a Bundle is required, and eventType is only logged. errorCode
     * becomes ec plus "-" and subcode when subcode is non-empty. Texts are then chosen from ec,
     * which must be longer than five characters; a shorter or empty ec uses the server's error_msg
     * as detail.
     */
    public void processMediaState(int eventType, Bundle data) {
        Log.e("wlc", "【processMediaState】event:"+eventType+";data:"+data);
        if (NetworkUtils.hasConnect(context)) {
            data.getInt("status_code");
            String errorSubCode = data.getString("subcode");
            errorCode = data.getString("ec")
                    + (TextUtils.isEmpty(errorSubCode)? "": "-" + errorSubCode);
            String ec = data.getString("ec");
            if (!TextUtils.isEmpty(ec) && ec.length() > 5) {
                // Example: ec "123005" gives "00" and "123015" gives "01"; any other pair uses
                // error_msg as the detail.
                String ecSecond = ec.substring(3, 5);
                if ("00".equals(ecSecond) || "02".equals(ecSecond)) {// 播放异常
                    String detailMsg = getStringRes(R.string.play_error);
                    showError(errorCode, detailMsg, getStringRes(R.string.letv_notice_message), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                } else if ("01".equals(ecSecond)) {// 无网络
                    String detailMsg = getStringRes(R.string.net_fail);
                    showError(errorCode, detailMsg, getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                } else {// 其他错误，以接口返回message显示为准
                    String msg = data.getString("error_msg");
                    showError(errorCode, msg, getStringRes(R.string.letv_notice_message),getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                }
            } else {// 其他错误，以接口返回message显示为准
                String msg = data.getString("error_msg");
                showError(errorCode, msg, getStringRes(R.string.letv_notice_message),getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
            }
        } else {
            if (data != null) {
                // Appends "-00" without reading subcode. With a null Bundle, the previous
                // errorCode is shown.
                errorCode = data.getString("ec") + "-00";
            }
            showError(errorCode, getStringRes(R.string.net_fail), getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
        }
    }

    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    /**
     * Offline, every event shows the network-failure texts, as in processMediaState. Online, it
     * dispatches on event type. 202 reacts only for live streams. 205, 212 and 7008 decode ec the
     * same way as processMediaState. 206 and 8004 check status_code or connectivity. 7005 and 8005
     * hide the overlay, and other types do nothing.
     */
    public void processPlayerState(int eventType, Bundle data) {
        Log.e("wlc", "【processPlayerState】event:"+eventType+";data:"+data);
        if (!NetworkUtils.hasConnect(context)) {
            if (data != null) {
                errorCode = data.getString("ec") + "-00";
            }
            showError(errorCode, getStringRes(R.string.net_fail), getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
        } else {
            // Stays 0 when data is null, which matches none of the 206 checks.
            int statusCode = 0;
            if (data != null) {
                statusCode = data.getInt("status_code");
            }
            switch (eventType) {
                case 202:
                    // Both branches set errorCode to "10000" and use the play_fail detail; they
                    // differ only in the message string.
                    if(isLive) {
                        if (NetworkUtils.hasConnect(context)) {
                            errorCode = "10000";
                            showError(errorCode, getStringRes(R.string.play_fail), getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                        } else {
                            errorCode = "10000";
                            showError(errorCode, getStringRes(R.string.play_fail), getStringRes(R.string.net_change),
                                    getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                        }
                    }
                    break;
                case 205:
                case 212:
                case 7008:
                    // A null Bundle leaves the overlay unchanged for these events.
                    if (data != null) {
                        // 展示播放错误界面
                        if (NetworkUtils.hasConnect(context)) {
                            String ec = data.getString("ec");
                            String errorSubCode = data.getString("subcode");
                            errorCode = data.getString("ec")
                                    + (TextUtils.isEmpty(errorSubCode) ? "" : "-" + errorSubCode);
                            if (!TextUtils.isEmpty(ec) && ec.length() > 5) {
                                String ecSecond = ec.substring(3, 5);
                                if ("00".equals(ecSecond) || "02".equals(ecSecond)) {// 播放异常
                                    String detailMsg = getStringRes(R.string.play_error);
                                    showError(errorCode, detailMsg, getStringRes(R.string.letv_notice_message),
                                            getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                                } else if ("01".equals(ecSecond)) {// 无网络
                                    String detailMsg = getStringRes(R.string.net_fail);
                                    showError(errorCode, detailMsg, getStringRes(R.string.net_error),
                                            getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                                } else {// 其他错误，以接口返回message显示为准
                                    String msg = data
                                            .getString("error_msg");
                                    showError(errorCode, msg, getStringRes(R.string.letv_notice_message),
                                            getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                                }
                            } else {
                                String msg = data.getString("error_msg");
                                showError(errorCode, msg, getStringRes(R.string.letv_notice_message),
                                        getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                            }
                        } else {
                            // The fixed code "10000" is passed directly, so the errorCode field
                            // keeps its earlier value.
                            String detailMsg = getStringRes(R.string.net_fail);
                            showError("10000", detailMsg, getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));

                        }
                    }
                    break;
                case 206:
                    // status_code 500004 while offline shows the network error. Otherwise 500004,
                    // 500005 or 500006 hide the overlay, and any other status leaves it as it is.
                    if (statusCode == 500004 && !NetworkUtils.hasConnect(context)) {//网络异常
                        errorCode = "10000";
                        String detailMsg = getStringRes(R.string.net_fail);
                        showError(errorCode, detailMsg, getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                    } else if (statusCode == 500006 || statusCode == 500005 || statusCode == 500004) {
                        setVisibility(GONE);
                    }
                    break;
                case 7005:
                    setVisibility(GONE);
                    break;
                case 8004:
                    // Only a lost connection shows the error; when online this event changes
                    // nothing.
                    if (!NetworkUtils.hasConnect(context)) {
                        showError("10000", getStringRes(R.string.net_fail), getStringRes(R.string.net_error), getStringRes(R.string.replay), getStringRes(R.string.submit_error_info));
                    }
                    break;
                case 8005:
                    setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds one listener, and a later call replaces it. With null, replay taps only hide the
     * overlay and the report opens without params.
     */
    public void setRePlayListener(ReplayListener listener) {
        this.replayListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on finger release, and the button's performClick runs before its action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.btn_error_replay) {
                v.performClick();
                // Offline, replay only shows a toast and the overlay stays up. Online, the overlay
                // is hidden before the listener is notified.
                if (!NetworkUtils.hasConnect(context)) {
                    Toast.makeText(context, getStringRes(R.string.network_none), Toast.LENGTH_SHORT).show();
                } else {
                    setVisibility(GONE);
                    if (replayListener != null) {
                        replayListener.onReplay();
                    }
                }
            } else if (v.getId() == R.id.btn_error_report) {
                v.performClick();
                Intent intent = new Intent(context, FeedBackActivity.class);
                // Needed to start an activity from a plain Context. getReportParams is called
                // twice, so it should return the same Bundle each time.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (replayListener != null && replayListener.getReportParams() != null) {
                    intent.putExtra("params", replayListener.getReportParams());
                }
                context.startActivity(intent);
            }
        }
        // Returning true consumes every touch, including those on the overlay background, so they
        // do not reach views behind it.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Implemented by the host. onReplay runs after an online replay tap, and getReportParams
     * supplies optional extras sent under "params" to the feedback screen.
     */
    public interface ReplayListener {
        void onReplay();

        Bundle getReportParams();
    }
}
