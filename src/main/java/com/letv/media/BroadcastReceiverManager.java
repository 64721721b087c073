/*
 * Listens for system broadcasts about connectivity, phone call state and outgoing calls, and only
 * writes log entries about them; the only thing it asks the publisher is whether it is streaming.
 * register must run before any broadcast arrives, because it stores the publisher and the context
 * that onReceive reads. unregister undoes the registration through that same stored context.
 */
package com.letv.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.letv.recorder.util.NetworkUtils;
import com.letv.recorder.util.PushLogger;

//监听系统广播
public class BroadcastReceiverManager extends BroadcastReceiver {

    private LivePublisher listener;
    private Context context;

    /**
     * Does nothing if register was never called. The context is kept afterwards, so a repeated
     * call fails inside the try and is only logged.
     */
    public final void unregister() {
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                PushLogger.warn("\u53d6\u6d88\u6ce8\u518cBroadcastReceiver\u5931\u8d25" + e.getMessage());
            }
        }
    }

    public final void register(Context context, LivePublisher listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        // 网络连接监听
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // 监控电话功能
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // A priority of 1000 puts this receiver early in line for ordered broadcasts such as the
        // outgoing-call one.
        filter.setPriority(1000);
        // The context is stored before registering, so unregister can still reach it even if
        // registration throws.
        this.context = context;
        try {
            this.context.registerReceiver(this, filter);
        } catch (Exception e) {
            PushLogger.warn("\u53d6\u6d88\u6ce8\u518cBroadcastReceiver\u5931\u8d25" + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity changes are logged only while the publisher reports it is streaming. The
        // network helpers use the registration context, not the one passed in.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener.isStreaming()) {
            // 网络变化监听
            String net = NetworkUtils.getNetworkType(this.context);
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this.context);
            String netOperator = NetworkUtils.getNetworkOperator(this.context);
            PushLogger.info("\u7f51\u7edc\u53d8\u5316\u4e86,\u5f53\u524d\u7f51\u7edc:" + net + ",\u662f\u5426\u53ef\u7528:" + isNetworkAvailable + ",\u7f51\u7edc\u8fd0\u8425\u5546:" + netOperator);
        }

        // 监听电话
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            PushLogger.infoTagged("\u6536\u5230\u7535\u8bdd\u4fe1\u606f,\u5f53\u524d\u72b6\u6001", null);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            // Reads the current state from the system rather than from an extra carried in the
            // intent.
            switch (telephony.getCallState()) { // 获得手机状态
                case TelephonyManager.CALL_STATE_IDLE:
                    PushLogger.infoTagged("\u624b\u673a\u5904\u4e8e\u7a7a\u95f2\u72b6\u6001,\u6ca1\u6709\u7535\u8bdd,\u6ca1\u6709\u54cd\u94c3", null);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    PushLogger.warnTagged("\u624b\u673a\u54cd\u94c3\u72b6\u6001", null);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    PushLogger.infoTagged("\u7535\u8bdd\u63a5\u901a\u72b6\u6001", null);
                    break;
            }
        }
        // 去电
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Outgoing calls are logged at error level with no throwable attached.
            PushLogger.error("\u6253\u7535\u8bdd", (Throwable) null);
        }
    }
}
