/*
 * Starts CheckLocalFileService whenever a broadcast arrives, but only if a context is present and
 * the upgrade settings report automatic checking as enabled.
 */
package com.fenvetix.foundation.fileupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.foundation.util.UpgradeSettings;

public class CheckLocalFileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && UpgradeSettings.getInstance(context).isAutoCheckEnabled()) {
            Intent checkLocalFileIntent = new Intent(context, CheckLocalFileService.class);
            context.startService(checkLocalFileIntent);
        }
    }

}
