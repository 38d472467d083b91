/*
 * A service that keeps integrity checking running in the background. The static startGuard and
 * stopGuard start and stop it through AppManager's context. Each start command on Android 8.0+
 * first creates a low-importance channel and promotes the service to foreground with notification
 * id 1. It then asks SecurityGuard to fetch its config, so every start triggers a fresh fetch. The
 * service cannot be bound, since onBind returns null.
 */
package com.fenvetix.android.common.security;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.config2.AppManager;
import f.k.b.f.integrity.SecurityGuard;

public class SecurityService extends Service {

    public static void startGuard(){
        Context context = AppManager.getInstance().getContext();
        Intent intent = new Intent(context, SecurityService.class);
        // On 8.0+ a service started with startForegroundService must call startForeground soon
        // after, which onStartCommand does before any other work.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        }else{
            context.startService(intent);
        }
    }

    public static void stopGuard(){
        Context context = AppManager.getInstance().getContext();
        context.stopService(new Intent(context, SecurityService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification that onStartCommand posted.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("fenvetix", "示例应用", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager)AppManager.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "fenvetix").setContentText("app校验服务").setContentTitle("示例应用").build();
            startForeground(1, notification);
        }
        // This runs on every start command, after the foreground promotion, so repeated startGuard
        // calls fetch the config again.
        SecurityGuard.getInstance().fetchConfig();
        return super.onStartCommand(intent, flags, startId);
    }
}
