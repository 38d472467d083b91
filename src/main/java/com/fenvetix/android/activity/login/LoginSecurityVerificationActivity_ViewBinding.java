/*
 * Binds the code input and captcha image fields by id and connects the verify and refresh views to
 * verifyButtonClick and refreshVIewClick. Each click handler is a DebouncingOnClickListener, so a
 * second tap arriving right after the first is ignored. unbind does nothing, so the fields and
 * listeners stay attached after it is called.
 */
package com.fenvetix.android.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class LoginSecurityVerificationActivity_ViewBinding implements Unbinder {

    public LoginSecurityVerificationActivity_ViewBinding(final LoginSecurityVerificationActivity target, View view) {
        target.mVerifyCodeView = Utils.findRequiredViewAsType(view, R.id.verifyCodeView, "field 'mVerifyCodeView'", EditText.class);
        target.mImageCodeView = Utils.findRequiredViewAsType(view, R.id.imageCodeView, "field 'mImageCodeView'", ImageView.class);

        // Debouncing keeps a quick double tap from sending the login request twice.
        Utils.findRequiredView(view, R.id.verifyButton, "method 'verifyButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.verifyButtonClick();
            }
        });
        // Debouncing also keeps repeated taps from firing back-to-back captcha image requests.
        Utils.findRequiredView(view, R.id.refreshVIew, "method 'refreshVIewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refreshVIewClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
