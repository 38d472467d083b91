package com.fenvetix.android.activity.setting.replaceuserphone;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import com.fenvetix.android.net.MTSResponse;
import app.net.MtsRequestCallback;

/** Reply to setting/identifierCheck.do: an accepted ID card number closes the step with OK. */
public class IdentifierCheckCallback extends MtsRequestCallback {
    private final ReplaceUserIDCardActivity screen;

    public IdentifierCheckCallback(FragmentActivity activity, ReplaceUserIDCardActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        screen.setResult(Activity.RESULT_OK);
        screen.finish();
    }
}
