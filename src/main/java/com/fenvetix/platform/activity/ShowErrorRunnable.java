package com.fenvetix.platform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells that the page could not be loaded. With canBack, confirming leaves the screen; otherwise
 * (a host that could not be looked up) the screen stays for another try.
 */
public class ShowErrorRunnable implements Runnable {
    public final CordovaActivity activity;
    public final boolean canBack;
    public final Activity context;
    public final String description;

    public ShowErrorRunnable(CordovaActivity activity, boolean canBack, Activity context, String description) {
        this.activity = activity;
        this.canBack = canBack;
        this.context = context;
        this.description = description;
    }

    @Override
    public void run() {
        if (context.isFinishing()) {
            return;
        }
        CordovaActivity.dismissLoadingDialog();
        new AlertDialog.Builder(context)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (canBack) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
