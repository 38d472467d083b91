package app.agreement;

import android.content.Context;

import app.config2.AppManager;
import device.info.DeviceInfo;
import sdk.tracking.Tracker;

/**
 * Hands the device fingerprint to the device-info SDK. uploadFingerprint collects and signs the
 * device's identifiers, which needs READ_PHONE_STATE (MainActivity asks for it first);
 * uploadBioFingerprint only starts and flushes the SDK's behaviour tracker.
 */
public final class DeviceFingerprint {
    public static volatile DeviceFingerprint instance;

    public static DeviceFingerprint getInstance() {
        if (instance == null) {
            synchronized (DeviceFingerprint.class) {
                if (instance == null) {
                    instance = new DeviceFingerprint();
                }
            }
        }
        return instance;
    }

    public void uploadFingerprint() {
        DeviceInfo.DeviceInfoHolder.INSTANCE.collect(AppManager.getInstance().getContext());
    }

    public void uploadBioFingerprint() {
        Context context = AppManager.getInstance().getContext();
        Tracker.TrackerHolder.INSTANCE.start(context);
        Tracker.TrackerHolder.INSTANCE.flush();
    }
}
