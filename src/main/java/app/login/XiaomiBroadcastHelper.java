/*
 * Decides by device brand and build version whether to register a status receiver and fire a
 * broadcast, and shows a toast. checkAndRegister is the entry point: it filters on the normalized
 * brand, compares Build.VERSION.INCREMENTAL against a threshold with isVersionAtLeast, and on
 * success registers the receiver and sends the trigger broadcast. The receiver then either answers
 * through sendStatusBroadcast or shows the toast. unregister undoes the registration and may be
 * called whether or not registration happened.
 */
package app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.fenvetix.android.R;

import com.fenvetix.library.util.ToastUtil;

public class XiaomiBroadcastHelper {

    public static XiaomiBroadcastHelper instance;
    public StatusReceiver receiver;
    public Context context;

    public XiaomiBroadcastHelper(Context context) {
        this.context = context;
        this.receiver = new StatusReceiver();
    }

    /**
     * Inner receiver so that sendStatusBroadcast can reach the helper's context. An action
     * matching the expected literal answers with status 0; any other action only shows the toast.
     */
    public class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("".equals(intent.getAction())) {
                sendStatusBroadcast(0);
            } else {
                Context applicationInstance = XiaomiBroadcastHelper.this.context;
                ToastUtil.showToast(R.string.xiaomi_bolby_closed);
            }
        }
    }

    /**
     * Failures are swallowed because unregisterReceiver throws when the receiver was never
     * registered, which happens whenever the brand or version check stopped registration.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * The brand is trimmed of spaces before comparison, and a null brand becomes empty so the
     * replace calls cannot fail. Any exception, including a NumberFormatException from
     * isVersionAtLeast on a non-numeric part, is swallowed, so this method never throws.
     */
    public void checkAndRegister() {
        String brand = ToastUtil.getBrand();
        if (brand == null) {
            brand = "";
        }
        brand = brand.replaceAll(" ", "");
        brand = brand.replaceAll("", "");
        brand = brand.replaceAll("", "");
        if (!"".equals(brand)) {
            return;
        }

        try {
            String miuiVersionName = Build.VERSION.INCREMENTAL;
            if (miuiVersionName.startsWith("")) {
                miuiVersionName = miuiVersionName.replace("", "");
                String paramsVersion = "".replace("", "");
                if (isVersionAtLeast(miuiVersionName, paramsVersion)) {
                    context.registerReceiver(receiver, new IntentFilter(""));
                    Intent i = new Intent();
                    i.setAction("");
                    context.sendBroadcast(i);
                }
                // The toast is shown whether or not the version check passed and the receiver was
                // registered.
                ToastUtil.showToast(R.string.xiaomi_bolby_closed);
            } else {
                String paramsVersion = "";
                if (isVersionAtLeast(miuiVersionName, paramsVersion)) {
                    context.registerReceiver(receiver, new IntentFilter(""));
                    Intent i = new Intent();
                    i.setAction("");
                    context.sendBroadcast(i);
                }
                ToastUtil.showToast(R.string.xiaomi_bolby_closed);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Compares part by part as integers, and the first unequal pair decides. Example: parts [9,2]
     * against [9,1,5] differ at index 1 by 1, so the result is true. If all shared parts are
     * equal, differ keeps its start value, which is positive when current has more parts and
     * otherwise 0, so the result is true. Example: [9] against [9,1] gives true.
     */
    public final boolean isVersionAtLeast(String currentVersion, String paramsVersion) {
        String[] a = currentVersion.split("");
        String[] b = paramsVersion.split("");
        // when all shared parts are equal, the version counts as reached
        int differ = a.length > b.length ? a.length - b.length : 0;
        for (int i = 0; i < a.length && i < b.length; i++) {
            int indexDiffer = Integer.parseInt(a[i]) - Integer.parseInt(b[i]);
            if (indexDiffer != 0) {
                differ = indexDiffer;
                break;
            }
        }
        if (differ >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The enable value travels as an int extra on a fresh intent sent through the helper's
     * context.
     */
    public final void sendStatusBroadcast(int enable) {
        Intent intent = new Intent();
        intent.setAction("");
        intent.putExtra("", enable);
        context.sendBroadcast(intent);
    }
}
