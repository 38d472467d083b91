package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;
import android.view.View;

import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;

/** The protocol link opens the service protocol. */
public class NewPhoneProtocolClickListener implements View.OnClickListener {
    private final ReplaceUserNewPhoneActivity activity;

    public NewPhoneProtocolClickListener(ReplaceUserNewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProtocalActivity.class);
        intent.putExtra("protocalKey", ProtocalType.SERVICE_PROTOCAL);
        activity.startActivity(intent);
    }
}
