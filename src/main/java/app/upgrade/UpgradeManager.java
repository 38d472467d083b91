/*
 * Runs the in-app upgrade flow for one activity. checkUpdate sends a version check, and its
 * UpgradeResponseHandler writes downloadUrl and mustUpdate back onto this manager before calling
 * showUpdateDialog. checkStoragePermission either calls startDownload at once or requests storage
 * permission under code 56, and onPermissionsGranted then resumes startDownload. startDownload
 * starts the upgrade service and, for a mandatory update, also binds to it, so onServiceConnected
 * can give the service a ServiceListener that points back here. The message view and the dialog
 * are cached in fields and reused on later calls.
 */
package app.upgrade;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.common.upgrade.AppUpgradeService;

import app.tools.generated.outline.OutlineSupport;
import app.config2.AppManager;
import app.bill.util.AppUtils;
import app.http.RequestParams;
import app.log.LogHub;
import app.ui.permission.RequestCode;
import com.fenvetix.library.util.ToastUtil;
import app.ui.permission.DialogFactory;
import app.ui.dialog.AlertDialogFragment;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UpgradeManager implements ServiceConnection,
        DialogFactory.PermissionCallbacks
{
    public final FragmentActivity activity;
    /**
     * Set only in onServiceConnected, which runs only after startDownload binds, and it binds only
     * when mustUpdate is true. The install button in showInstallDialog calls through this field,
     * so that path expects a bound service.
     */
    public AppUpgradeService.LocalBinder serviceBinder;
    public DownloadProgress progressHolder;
    // 记录下载地址
    public String downloadUrl = "";
    /**
     * Holds the showToast argument of checkUpdate; UpgradeResponseHandler returns this value from
     * both isRetryEnabled and isShowDialog.
     */
    public boolean cancelable = true;
    /**
     * Created on the first showUpdateDialog call and reused afterwards; it is detached from any
     * old parent before it is reused.
     */
    public TextView messageView;
    /**
     * Set to true by the response handler when MustUp is "1" and never set back to false here. It
     * picks the quit or cancel label and decides whether startDownload binds to the service.
     */
    public boolean mustUpdate;
    public AlertDialogFragment upgradeDialog;
    /**
     * Keeps startDownload from binding twice; the destroy observer clears it when it unbinds.
     */
    private boolean bound;

    public UpgradeManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Code 56 is the same code that checkStoragePermission requests and onPermissionsDenied
     * checks; this annotated method only logs.
     */
    @RequestCode(56)
    private void requestPermissionsResult() {
        LogHub.info("", "xxx-得到权限-AfterPermissionGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        LogHub.info("", "xxx-权限拒绝-onPermissionsDeniedi--" + requestCode + Arrays.toString(list.toArray()));
        // Only a denial of the code-56 storage request shows the rationale dialog that sends the
        // user to settings.
        if (requestCode == 56) {
            AppUtils.showRationaleDialog(AppManager.getInstance().getContext(),
                    "请在设置中允许示例钱包访问您的存储权限，用于App更新",
                    "确定", "取消", list);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogHub.info("", "xxx-得到权限-onPermissionsGranted --" + requestCode + Arrays.toString(list.toArray()));
        // Starts the download whenever write-storage is among the granted permissions, whatever
        // the request code is.
        if (list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startDownload();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast expects the service to return its LocalBinder, which is what a local in-process
        // binding gives. Setting the listener lets the service call back into this manager.
        serviceBinder = (AppUpgradeService.LocalBinder) iBinder;

        serviceBinder.service.listener = new ServiceListener();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Observable.just with map and subscribe and no scheduler runs both steps synchronously on the
     * calling thread, so a caller that builds views must be on the main thread. The map step
     * prepares the message view, and the subscribe step builds or reuses the dialog and shows it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void showUpdateDialog(String title, String msg) {
        Observable.just(new Pair(title, msg))
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        final Pair pair = (Pair) o;
                        final String title = (String) pair.first;
                        final String msg = (String) pair.second;

                        TextView textMessage = messageView;
                        // On the first call, builds a left/top-aligned multi-line view that
                        // scrolls and is capped at 200dp high, then caches it.
                        if (textMessage == null) {
                            textMessage = new TextView(activity);
                            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            textMessage.setLayoutParams(lp);
                            textMessage.setGravity(Gravity.LEFT | Gravity.TOP);
                            textMessage.setSingleLine(false);
                            textMessage.setMaxHeight(AppUtils.dpToPxByDensity(200, activity));
                            textMessage.setVerticalScrollBarEnabled(true);
                            textMessage.setFocusable(true);
                            textMessage.setFocusableInTouchMode(true);
                            textMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
                            textMessage.setPadding(AppUtils.dpToPxByDensity(10, activity),
                                    AppUtils.dpToPxByDensity(10, activity),
                                    AppUtils.dpToPxByDensity(10, activity),
                                    AppUtils.dpToPxByDensity(5, activity));
                            textMessage.setTextColor(activity.getResources().getColor(R.color.ui_alert_dialog_message_color));
                            textMessage.setTextSize(15);
                            messageView = textMessage;
                        }

                        TextView tv = textMessage;
                        // A multi-line message is split on newlines, and each line is wrapped in a
                        // div and rendered with Html.fromHtml, so "a\nb" gives two div blocks. A
                        // single-line message is set as plain text with 5px of extra line spacing,
                        // and that spacing stays on the reused view.
                        if (msg.contains("\n")) {
                            String[] strArray = msg.split("\n");
                            StringBuilder builder = new StringBuilder(150);
                            for (String s : strArray) {
                                builder.append("<div style='margin-top:10px;'>".concat(s).concat("</div>"));
                            }
                            Spanned spanned = Html.fromHtml(builder.toString());
                            tv.setText(spanned);
                        } else {
                            tv.setLineSpacing(5, 1);
                            tv.setText(msg);
                        }

                        // The cached view may still sit inside the last dialog's layout. A View
                        // can have only one parent, so adding it again without removing it would
                        // throw IllegalStateException.
                        if (tv.getParent() != null) {
                            ((ViewGroup) tv.getParent()).removeView(tv);
                        }

                        return new Pair<>(tv, title);
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Pair pair = (Pair) o;
                        // The dialog is built only when it or the view is missing; otherwise the
                        // same dialog gets the new content. The left button label is fixed when
                        // the dialog is built, so a later change to mustUpdate does not relabel
                        // it.
                        if (upgradeDialog == null || messageView == null) {
                            FragmentManager fm = activity.getSupportFragmentManager();
                            upgradeDialog = AppUtils.showTwoButtonDialog(fm, Gravity.NO_GRAVITY, "", "",
                                    mustUpdate ? activity.getString(R.string.com_quit) : activity.getString(R.string.com_cancel),
                                    "更新", "", new UpgradeDialogListener(UpgradeManager.this));
                            // Turning off back-button and outside-touch cancel leaves the buttons
                            // as the only way to close the dialog.
                            upgradeDialog.applyCancelable(false);
                            upgradeDialog.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);

                            // 禁止dialog外部触摸
                            upgradeDialog.setCanceledOnTouchOutside(false);
                        }
                        upgradeDialog.setCustomView((View) pair.first, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        upgradeDialog.setTitle((String) pair.second);

                        // refreshViews is skipped while the activity is finishing, and any
                        // exception it throws is dropped so showDialog is still reached.
                        if (!activity.isFinishing()) {
                            try {
                                upgradeDialog.refreshViews();
                            } catch (Exception e) {
                            }
                        }

                        upgradeDialog.showDialog();
                    }
                });
    }

    public final void showDownloadFailedDialog() {
        DialogController.getInstance().showDialog(activity, Gravity.NO_GRAVITY,
                activity.getString(R.string.core_upgrade_fenvetix),
                activity.getString(R.string.core_download_fenvetix_fail),
                "", "", activity.getString(R.string.plat_reDownload), new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                        // Only the middle button retries, and it calls startDownload again with
                        // the same downloadUrl.
                        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {

                            startDownload();
                        }
                    }
                }, false);
    }

    public final void startDownload() {
        String log = "startDownload==============mClientUrl    ：" +
                downloadUrl;

        // The same intent is used both to bind and to start, so the service receives the URL
        // either way.
        Intent done = new Intent(activity, AppUpgradeService.class);
        done.putExtra("url", downloadUrl);

        // Binding happens only for mandatory updates and only once; optional updates just start
        // the service and leave serviceBinder unset.
        if (mustUpdate && !bound) {
            bound = activity.bindService(done, this, Service.BIND_AUTO_CREATE);
            if (bound) {
                // The observer unbinds on ON_DESTROY, which ties the connection to the activity's
                // lifetime, and it resets bound so a later call can bind again.
                activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY && bound) {
                            bound = false;
                            activity.unbindService(UpgradeManager.this);
                        }
                    }
                });
            }
        }
        // From API 26, startForegroundService is the call for starting a service that must run in
        // the foreground; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(done);
        } else {
            activity.startService(done);
        }
    }

    /**
     * The showToast value is stored before the early returns, so it is kept even when no request
     * is sent.
     */
    public void checkUpdate(boolean showToast) {
        cancelable = showToast;

        // Called off the main thread, it returns silently and sends nothing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        // The process-wide initialized flag is set before the request goes out, so the check runs
        // at most once while the flag stays set.
        if (AppManager.getInstance().initialized) {
            return;
        } else {
            AppManager.getInstance().initialized = true;
        }

        String deviceId = ToastUtil.getDeviceId();
        String appVersionCode = ToastUtil.getVersionCode(activity);

        Map<String, String> m = null;
        // The device parameters are built first; newRequest then adds AppVersionCode and targets
        // setting/checkUpdate.do.
        RequestParams q = OutlineSupport.newParams(m,
                "DeviceId", deviceId, "DeviceType", "Android");
        OutlineSupport.newRequest(q, "AppVersionCode", appVersionCode, "setting/checkUpdate.do", q)
                .setCallback(new UpgradeResponseHandler(this, activity, showToast))
                .execute();
    }

    /* 权限有了开始升级 */
    public final void checkStoragePermission() {
        // If permission is already held the download starts now; otherwise it waits for
        // onPermissionsGranted under request code 56.
        String[] mPermissionWriteList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (AppUtils.hasPermissions(activity, mPermissionWriteList)) {
            LogHub.info("", "xxx-得到-checkPermission");
            startDownload();
        } else {
            // Do not have permissions, request them now
            AppUtils.requestPermissionsWithDialog(activity,
                    "请允许示例钱包访问您的安装权限，用于App更新",
                    null, 56, mPermissionWriteList);
            LogHub.info("", "xxx-得不到-checkPermission");
        }
    }

    public final void showInstallDialog(final File apkFile) {
        DialogController.getInstance().showMessageWithButton(activity, "",
                activity.getString(R.string.core_download_fenvetix_complete_prompt),
                activity.getString(R.string.core_install), new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                        // The install button hands the downloaded file to the bound service to
                        // install.
                        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {

                            serviceBinder.service.installApk(apkFile);
                        }
                    }
                });
    }

    /**
     * Holds the optional progress views that updateProgress writes to.
     */
    public class DownloadProgress {
        public TextView progressText;
        public ProgressBar progressBar;

        private UpgradeManager getOuter() {
            return UpgradeManager.this;
        }

        /**
         * A progress of 100 shows the complete text. Any other value is formatted into the
         * downloading string with "%" appended, so 42 gives that text plus "42%"-style output and
         * a bar value of 42. A null view is skipped.
         */
        public static void updateProgress(DownloadProgress me, int progress) {
            if (me.progressText != null) {
                if (progress == 100) {
                    me.progressText.setText(me.getOuter().activity.getString(R.string.core_download_fenvetix_complete));
                } else {
                    me.progressText.setText(String.format(me.getOuter().activity.getString(R.string.core_downloading_progress), progress) + "%");
                }
            }
            if (me.progressBar != null) {
                me.progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Lets the bound download service reach this manager for its progress and result dialogs.
     */
    public class ServiceListener implements AppUpgradeService.UpgradeListener {
        /**
         * Gives the service a way back to the manager that owns this listener.
         */
        public final UpgradeManager manager = UpgradeManager.this;
    }
}
