/*
 * Posts a notification on channel "my_channel_02", creating that channel first on Android 8 and
 * later. Each post takes a new id from a static counter that starts at 256, so posts do not
 * replace one another. The static notificationManager has to be set before use; any exception,
 * including a null manager, is caught and nothing is shown.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    public static NotificationHelper instance;
    public static int notificationId = 256;
    public static NotificationManager notificationManager;


    /**
     * 显示通知
     */
    public void showNotification(Context context, PendingIntent pendingIntent, String tickerText, int icon, String title, String content, int defaults) {
        try {
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_MAX;
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "通知消息", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, "my_channel_02");
            notificationCompat.setSmallIcon(icon);
            notificationCompat.setContentTitle(title);
            notificationCompat.setContentText(content);
            notificationCompat.setTicker(tickerText);
            long when = System.currentTimeMillis();
            notificationCompat.setWhen(when);
            notificationCompat.setDefaults(defaults);
            notificationCompat.setAutoCancel(true);
            notificationCompat.setContentIntent(pendingIntent);
            // Post-increment: the first post uses 256, the next 257.
            notificationManager.notify(notificationId++, notificationCompat.build());
        } catch (Exception e) {

        }
    }
}
