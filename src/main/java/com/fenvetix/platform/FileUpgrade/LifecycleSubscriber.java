package com.fenvetix.platform.FileUpgrade;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import f.k.b.f.integrity.SecurityErrorCode;
import f.k.b.f.integrity.SecurityGuard;

/**
 * Registered on the event bus while its activity is started (BaseActivity.onStart to onStop), so
 * the visible screen shows a posted security error.
 */
public class LifecycleSubscriber {

    public final FragmentActivity activity;

    public LifecycleSubscriber(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The error is sticky: one posted while no screen was started is shown by the next one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SecurityErrorCode code) {
        EventBus.getDefault().removeStickyEvent(code);
        SecurityGuard.getInstance().showErrorMessage(activity, code.code);
    }
}
