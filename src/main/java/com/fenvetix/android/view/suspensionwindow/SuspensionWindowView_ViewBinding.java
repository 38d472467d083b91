/*
 * Wires the two buttons in the inflated layout to the target view: the close button calls
 * suspensionWindowCloseButtonClick and the ad button calls suspensionWindowButtonClick.
 * DebouncingOnClickListener drops rapid repeat taps.
 */
package com.fenvetix.android.view.suspensionwindow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class SuspensionWindowView_ViewBinding implements Unbinder {

    public SuspensionWindowView_ViewBinding(final SuspensionWindowView target, View source) {
        // findRequiredView throws when the id is missing from source, using the method name in its
        // message.
        View view = Utils.findRequiredView(source, R.id.taskCenterCloseButton, "method 'suspensionWindowCloseButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.suspensionWindowCloseButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.taskCenterADButton, "method 'suspensionWindowButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.suspensionWindowButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        // no views are held, so there is nothing to release
    }
}
