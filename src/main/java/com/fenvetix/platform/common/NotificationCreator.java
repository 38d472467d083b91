/*
 * Posts status-bar notifications with the app's small icon. getInstance stores the system
 * NotificationManager in a static field that the static showNotification reads, so getInstance
 * must run first. Otherwise the post throws and the catch drops it silently.
 */
package com.fenvetix.platform.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.fenvetix.android.R;

public class NotificationCreator {
    private static NotificationCreator instance = null;
    /**
     * Incremented after each post, so each notification gets its own id counting up from 256 and
     * none replaces an earlier one.
     */
    private static int notificationId = 256;
    public static NotificationManager notificationManager = null;

    public static NotificationCreator getInstance() {
        notificationManager = (NotificationManager) ApplicationEx.getInstance().getSystemService("notification");
        if (instance == null) {
            instance = new NotificationCreator();
        }
        return instance;
    }

    public static void showNotification(Context context, PendingIntent intent, String ticker, String title, String content) {
        try {
            Notification notification = new Notification(R.drawable.app_icon_small, ticker, System.currentTimeMillis());
            // 16 is FLAG_AUTO_CANCEL, and 3 turns on the default sound and vibration.
            notification.flags = 16;
            notification.defaults = 3;
            notification.icon = R.drawable.app_icon_small;
            notification.setLatestEventInfo(context, title, content, intent);
            notificationManager.notify(notificationId++, notification);
        } catch (Exception e) {
            //ignore
        }
    }
}
