package com.fenvetix.android.view.desktopad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config2.AppManager;

/**
 * The floating ad's owner: the screen it was shown over (context), what a click on the ad opens
 * (adClickListener), and dismissing it, which stops DesktopADService.
 */
public class DesktopADManager {
    private static DesktopADManager instance;

    public Context context;
    public AdClickListener adClickListener;

    /** Opens what the ad advertises, from the screen it was shown over. */
    public interface AdClickListener {
        void onClick(Activity activity);
    }

    public static synchronized DesktopADManager getInstance() {
        if (instance == null) {
            instance = new DesktopADManager();
        }
        return instance;
    }

    public void dismiss() {
        Context app = AppManager.getInstance().getContext();
        app.stopService(new Intent(app, DesktopADService.class));
    }
}
