package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.config2.AppManager;

/**
 * Follows the phone's call state, so the app knows whether a call is going on while it is used.
 * Listening starts once and needs READ_PHONE_STATE; without it nothing is registered.
 */
public final class PhoneStateMonitor extends PhoneStateListener {
    public static volatile PhoneStateMonitor instance;

    public int callState = TelephonyManager.CALL_STATE_IDLE;
    public boolean listening;

    public static PhoneStateMonitor getInstance() {
        if (instance == null) {
            synchronized (PhoneStateMonitor.class) {
                if (instance == null) {
                    instance = new PhoneStateMonitor();
                }
            }
        }
        return instance;
    }

    public void startListening() {
        Context context = AppManager.getInstance().getContext();
        if (listening || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        listening = true;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        callState = state;
    }
}
