/*
 * Runnable that, when run, asks the shared DeviceDataReporter to request location permission; the
 * constructor keeps no state.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.CheckPlugin;

import app.common.DeviceDataReporter;

public class CheckRefreshTask implements Runnable {
    public CheckRefreshTask(CheckPlugin checkPlugin) {
    }

    @Override
    public void run() {
        DeviceDataReporter.getInstance().requestLocationPermission();
    }
}
