package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;

/**
 * The agreement part of the registration prompt: a tap opens the service agreement.
 */
public class AgreementClickableSpan extends ClickableSpan {

    private final RegisterActivity activity;

    public AgreementClickableSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, ProtocalActivity.class);
        intent.putExtra("protocalKey", ProtocalType.SERVICE_PROTOCAL);
        activity.startActivity(intent);
    }
}
