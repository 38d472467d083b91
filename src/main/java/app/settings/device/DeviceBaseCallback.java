/*
 * A request callback with only the base MtsRequestCallback behaviour, used for the device delete
 * request; only the host activity reaches the superclass.
 */
package app.settings.device;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;

import app.net.MtsRequestCallback;

public class DeviceBaseCallback extends MtsRequestCallback {

    public DeviceBaseCallback(DeviceManagerActivity activity, FragmentActivity hostActivity) {
        super(hostActivity);
    }
}
