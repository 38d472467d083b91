/*
 * Downloads an APK named by the "url" intent extra and hands it to the system installer.
 * onStartCommand goes foreground, rejects a null intent, a running download or a non-http URL, and
 * posts progress notification 99. It then creates the target file and enqueues a GET whose
 * DownloadCallback moves state from start to progress to success or fail. The notification
 * builders and the lazily built RemoteViews are shared, so each stage edits the same views and
 * reposts id 99. On Android 8.0+ the platform builder and notificationManager are used; below
 * that, compatBuilder and notificationCompat. When listener is set, a forced update also shows
 * progress and install dialogs through its UpgradeManager.
 */
package com.fenvetix.android.common.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.provider.FenvetixFileProvider;

import app.config2.AppManager;
import app.upgrade.UpgradeManager;
import app.bill.util.AppUtils;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.callback.FileCallback;
import app.log.LogHub;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AppUpgradeService extends Service {

    /**
     * The platform builder is assigned only on 8.0+ in onStartCommand, and the later notification
     * updates on that path depend on it being set there first.
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder compatBuilder;
    public NotificationManagerCompat notificationCompat;
    public Notification.Builder builder;
    public RemoteViews remoteViews;

    /**
     * Bound clients get this service instance through LocalBinder's service field.
     */
    public LocalBinder binder = new LocalBinder();

    /**
     * Stays null until the first download starts; start and progress block a new download, while
     * null, success and fail allow one.
     */
    public UpgradeState state;
    /**
     * Every use casts it to UpgradeManager.ServiceListener, so any listener assigned must be of
     * that type.
     */
    public UpgradeListener listener;
    public NotificationChannel channel;
    /**
     * A channel for the progress notification, separate from the channel used for the foreground
     * notification.
     */
    public String channelId = "my_channel_01";
    public String channelName = "app升级";

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationCompat = NotificationManagerCompat.from(this);
        // No channel id is given; this builder is only posted below 8.0, where channels do not
        // exist.
        compatBuilder = new NotificationCompat.Builder(this, (String) null);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();

    }

    public final RemoteViews buildRemoteViews() {
        // The views are built once and reused, so each progress, success and failure update edits
        // the same RemoteViews. The bar starts at 0 of 100.
        if (remoteViews != null) return remoteViews;
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_upgrade);
        remoteViews.setImageViewResource(R.id.id_upgrade_image_logo, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.id_upgrade_prompt_text, getString(R.string.core_download_fenvetix));
        remoteViews.setProgressBar(R.id.id_upgrade_progressBar, 100, 0, false);
        return remoteViews;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotion happens before any early return, so each start command goes foreground
        // whatever the intent holds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("fenvetix", "示例应用", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) AppManager.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "fenvetix").setContentText("app更新服务").setContentTitle("示例应用").build();
            startForeground(1, notification);
        }
        //intent为空返回
        if (intent == null) {
            return START_NOT_STICKY;
        }
        //若下载正在进行，则不予理睬
        if (state == UpgradeState.start
				|| state == UpgradeState.progress) {
            return START_NOT_STICKY;
        }
        //若url为空，则不予理睬
        String url = intent.getStringExtra("url");
        // The prefix check accepts both http and https.
        if (url == null
				|| url.equals("")
				|| !url.startsWith("http")) {
            return START_NOT_STICKY;
        }
        RemoteViews remoteViews = buildRemoteViews();
        //添加进度条跟progressbar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.toString();
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this);
            Notification notifi = builder
					.setChannelId(channelId)
					.setSmallIcon(R.drawable.app_icon_notification)
					.setTicker(getString(R.string.core_download_fenvetix))
					.setWhen(System.currentTimeMillis())
					.setCustomContentView(remoteViews)
					.build();
           // Assigning flags replaces any set by build(), so the notification cannot be swiped
           // away while downloading.
           notifi.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(99, notifi);
        } else {
            if (compatBuilder == null) {
                compatBuilder = new NotificationCompat.Builder(this, (String) null);
            }
            compatBuilder.setSmallIcon(R.drawable.app_icon_notification);
            compatBuilder.setTicker(getString(R.string.core_download_fenvetix));
            compatBuilder.setWhen(System.currentTimeMillis());
            compatBuilder.setContent(remoteViews);
            notificationCompat.notify(99, buildNotification(compatBuilder, Notification.FLAG_NO_CLEAR));
        }

        //截取文件名
        String fileName = url.substring(url.lastIndexOf("/"));
        File apkFile = null;
        try {
            LogHub.debug("wcwcwc","url: "+url);
            // The app's own external Downloads folder is preferred. If its storage is not mounted,
            // the public Downloads folder is used instead.
            apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!TextUtils.equals(Environment.getStorageState(apkFile), Environment.MEDIA_MOUNTED)) {
                    apkFile = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), fileName);
                }
            }
            // prepareFile is called while building the log message, so it runs as part of this
            // line and must stay if the log line is removed.
            LogHub.debug("wcwcwc","result : " + AppUtils.prepareFile(apkFile) +
                     "\npath: " + apkFile.getAbsolutePath() );
            // createNewFile returns false when the file already exists; that is handled like an
            // exception and counts as a failure.
            if (!apkFile.createNewFile()) {
                apkFile = null;
            }
        } catch (Exception e) {
            LogHub.errorWithCause("", e, e.getMessage());
            apkFile = null;
        }

        if (apkFile == null) {
            // Failure is shown on notification 99 and the service stops; state is left unchanged.
            showFailure();
            stopSelf();
        } else {
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
            builder.requestBuilder.url(url);
            builder.requestBuilder.addHeader("Accept-Encoding", "gzip, deflate");
            builder.requestBuilder.addHeader("Content-Type", "text/plain;charset=UTF-8");
            builder.method = "GET";
            builder.callback = new DownloadCallback(apkFile);
            // The request runs asynchronously, and DownloadCallback then drives the state,
            // notifications and dialogs.
            builder.build().enqueue();
        }
        // If the process is killed, the system restarts the service and redelivers this intent,
        // which begins the download again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The given flag overwrites every flag that build() set.
     */
    public final Notification buildNotification(NotificationCompat.Builder compatBuilder, int flag) {
        Notification notification = compatBuilder.build();
        notification.flags = flag;
        return notification;
    }

    public enum UpgradeState {
        start, progress, success, fail
    }

    public class LocalBinder extends Binder {
        public final AppUpgradeService service = AppUpgradeService.this;
    }

    /**
     * An empty type; callers cast it to UpgradeManager.ServiceListener to reach the manager.
     */
    public interface UpgradeListener {
    }

    public class DownloadCallback extends FileCallback {
        /**
         * These two fields limit UI updates: the timer sets progressPending every 2 s, and
         * onProgress redraws only when it is pending and the percentage has changed.
         */
        public long lastProgress = 0;
        public boolean progressPending = false;

        public DownloadCallback(File file) {
            super(file);
        }
        /**
         * Each callback gets its own timer, cancelled on success or error.
         */
        public Timer timer = new Timer();
        @Override
        public void onSuccess(Object callbackResult, HttpResponse response) {

            // The callback result is the file given to the constructor, now holding the download.
            File file = (File) callbackResult;

            state = UpgradeState.success;

            if (listener != null) {
                UpgradeManager manager = ((UpgradeManager.ServiceListener) listener).manager;
                // On a forced update with a progress dialog open, only the dialog is set to 100
                // and no install dialog is shown. Otherwise the install dialog is shown.
                if (manager.mustUpdate) {
                    UpgradeManager.DownloadProgress progressHolder = manager.progressHolder;
                    if (progressHolder != null) {
                        UpgradeManager.DownloadProgress.updateProgress(progressHolder, 100);
                    } else {
                        manager.showInstallDialog(file);
                    }
                } else {
                    manager.showInstallDialog(file);
                }
            }
            RemoteViews remoteViews = buildRemoteViews();
            //更新remoteview并发送通知
            remoteViews.setTextViewText(R.id.id_upgrade_prompt_text,
                    getString(R.string.core_download_fenvetix_complete));
            remoteViews.setProgressBar(R.id.id_upgrade_progressBar, 100, 100, false);

            // This is the same installer intent that installApk builds. Used as the content
            // intent, a tap on the finished notification opens the installer again once
            // (FLAG_ONE_SHOT).
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FenvetixFileProvider.getUriForFile(AppUpgradeService.this, file, intent), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification n = builder
						.setCustomContentView(remoteViews)
						.setContentIntent(PendingIntent.getActivity(AppUpgradeService.this, 0, intent,
								PendingIntent.FLAG_ONE_SHOT))
						.setSmallIcon(R.drawable.app_icon_notification)
						.build();
                // AUTO_CANCEL replaces NO_CLEAR, so the finished notification can be dismissed or
                // cleared by tapping.
                n.flags = Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(99, n);
            } else {

                compatBuilder.setContent(remoteViews);
                compatBuilder.setContentIntent(PendingIntent.getActivity(AppUpgradeService.this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT));
                notificationCompat.notify(99, buildNotification(compatBuilder, Notification.FLAG_AUTO_CANCEL));
            }
            // This removes the foreground notification (id 1) posted in onStartCommand, then the
            // installer opens and the service stops.
            notificationCompat.cancel(1);
            installApk(file);
            stopSelf();
            timer.cancel();
        }

        @Override
        public void onStart() {
            state = UpgradeState.start;
            if (listener != null) {
                UpgradeManager manager = ((UpgradeManager.ServiceListener) listener).manager;
                if (manager.mustUpdate) {
                    // For a forced update, a progress view is inflated into a dialog, and its text
                    // view and bar are kept in the manager's holder for onProgress to update.
                    manager.progressHolder = manager.new DownloadProgress();
                    UpgradeManager.DownloadProgress progressHolder = manager.progressHolder;
                    // 强制升级时弹出下载进度对话框
                    View view = View.inflate(manager.activity, R.layout.activity_upgrade_progress, null);
                    progressHolder.progressText = (TextView) view.findViewById(R.id.id_upgrade_prompt_text);
                    progressHolder.progressText.setText(manager.activity.getString(R.string.core_downloading_fenvetix));
                    progressHolder.progressBar = (ProgressBar) view.findViewById(R.id.id_upgrade_progressBar);
                    progressHolder.progressBar.setMax(100);
                    progressHolder.progressBar.setProgress(0);
                    DialogController controller = DialogController.getInstance();
                    FragmentActivity activity = manager.activity;
                    controller.showViewDialog(activity, R.drawable.realname_help, activity.getString(R.string.plat_download), view,
                            "", "", "", null, false);
                }

            }
            // The first tick comes 2000 ms after start, so no progress is drawn during the first
            // two seconds.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    progressPending = true;
                }
            }, 2000, 2000);
        }

        @Override
        public void onProgress(int done, int total) {
            state = UpgradeState.progress;

            // For example, done 3,500,000 of total 10,000,000 gives 0.35, so progress 35. A total
            // of 0 gives NaN, cast to 0, or Infinity, cast to Integer.MAX_VALUE.
            int progress = (int) (100 * (done / ((double) total)));
            if (!progressPending) {
                return;
            }
            // An unchanged percentage returns early without clearing progressPending, so the next
            // changed value draws at once.
            if (progress == lastProgress) {
                return;
            }
            if (listener != null) {
                UpgradeManager.DownloadProgress progressHolder =
                        ((UpgradeManager.ServiceListener) listener).manager.progressHolder;
                if (progressHolder != null) {
                    UpgradeManager.DownloadProgress.updateProgress(progressHolder, progress);
                }
            }
            RemoteViews remoteViews = buildRemoteViews();
            //更新remoteview并发送通知
            remoteViews.setTextViewText(R.id.id_upgrade_prompt_text,
                    String.format(getString(R.string.core_downloading_progress), progress) + "%");
            remoteViews.setProgressBar(R.id.id_upgrade_progressBar, 100, progress, false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification notifi = builder
						.setCustomContentView(remoteViews)
						.setSmallIcon(R.drawable.app_icon_notification)
						.build();

                notifi.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(99, notifi);
            } else {
                compatBuilder.setContent(remoteViews);
                notificationCompat.notify(99, buildNotification(compatBuilder, Notification.FLAG_NO_CLEAR));
            }

            // These are reset only after a real update, which starts the next 2-second wait.
            lastProgress = progress;
            progressPending = false;
        }

        @Override
        public void onError(HttpResponse error, Throwable e) {
            // Failure shows the manager's dialog, marks the notification dismissable, stops the
            // service and stops the throttle timer.
            state = UpgradeState.fail;
            if (listener != null) {
                ((UpgradeManager.ServiceListener) listener).manager.showDownloadFailedDialog();
            }
            showFailure();
            stopSelf();
            timer.cancel();
        }
    }

    public final void showFailure() {
        RemoteViews remoteViews = buildRemoteViews();
        // The failure text goes to its own text view id; the progress bar keeps its last value.
        remoteViews.setTextViewText(R.id.id_upgrade_fail_prompt_text, getString(R.string.core_download_fenvetix_fail));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification notifi = builder.setCustomContentView(remoteViews)
					.setSmallIcon(R.drawable.app_icon_notification)
					.build();
            notifi.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(99, notifi);
        } else {
            compatBuilder.setContent(remoteViews);
            notificationCompat.notify(99, buildNotification(compatBuilder, Notification.FLAG_AUTO_CANCEL));
        }
    }

    public final void installApk(final File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FenvetixFileProvider.getUriForFile(this, file, intent),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
}
