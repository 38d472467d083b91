package com.fenvetix.platform.activity.realname;

import android.view.View;

class FillCheckCodeFragement$1 implements View.OnClickListener {
    final FillCheckCodeFragement fragement;

    FillCheckCodeFragement$1(FillCheckCodeFragement fragement) {
        super();
        this.fragement = fragement;
    }

    @Override
    public void onClick(View view) {
        // A resend repeats the apply request, which stores a new Sid on success.
        this.fragement.sendSmsCode();
    }
}
