package com.fenvetix.platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Shows the splash image (the "SplashScreen" drawable) full screen over the web screen and takes it
 * away after the given time.
 */
public class ShowSplashRunnable implements Runnable {
    public final CordovaActivity activity;
    public final Activity context;
    public final int timeout;

    public ShowSplashRunnable(CordovaActivity activity, Activity context, int timeout) {
        this.activity = activity;
        this.context = context;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundResource(activity.splashScreenMode);

        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // A full-screen activity keeps its status bar hidden behind the splash too.
        if ((context.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        activity.splashDialog = dialog;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.dismissSplashDialog();
            }
        }, timeout);
    }
}
