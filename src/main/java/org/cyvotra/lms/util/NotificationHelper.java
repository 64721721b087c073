/*
 * Posts a download progress notification at 0 of 100 under the caller's id and returns the
 * builder, so the caller can change its progress and post it again with the same id to update it
 * in place. On Android O and later the notification goes to channel "1", created once with low
 * importance; older versions use a plain builder without a channel.
 */
package org.cyvotra.lms.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import org.cyvotra.lms.R;

/**
 * 通知帮助类
 */

public class NotificationHelper {


    /**
     * 显示进度通知
     */
    public static NotificationCompat.Builder showProgressNotification(int notificationId, Context context, String contentTitle, String contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        // Notification channels exist only from O, so the channel path is used only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = createChannelNotification(context, contentTitle, contentText);
        } else {
            builder = createLegacyNotification(context, contentTitle, contentText);
        }

        // Posting under notificationId means a later notify with that id replaces this one.
        notificationManager.notify(notificationId, builder.build());
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationCompat.Builder createChannelNotification(Context context, String contentTitle, String contentText) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when missing, so later calls reuse it and its user settings.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("1");
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel("1"
                    , "下载进度通知"
                    , NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("下载进度通知");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The builder starts with no channel and gets "1" from setChannelId, matching the channel
        // ensured above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
        builder
                .setChannelId("1")
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTimeoutAfter(2 * 60 * 60 * 1000L)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                .setProgress(100, 0, false);
        return builder;
    }

    private static NotificationCompat.Builder createLegacyNotification(Context context, String contentTitle, String contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
        builder
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setProgress(100, 0, false);
        return builder;
    }

}
