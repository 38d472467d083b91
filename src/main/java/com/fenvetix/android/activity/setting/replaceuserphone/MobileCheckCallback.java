package com.fenvetix.android.activity.setting.replaceuserphone;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountUtils;
import app.http.HttpResponse;
import com.fenvetix.android.net.MTSResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to transfer/mobileCheck.do: the accepted number becomes the one the code is verified
 * against, an SMS code is sent to it and the field switches to the code countdown.
 */
public class MobileCheckCallback extends MtsRequestCallback {
    private final ReplaceUserNewPhoneActivity screen;
    private final String mobile;

    public MobileCheckCallback(FragmentActivity activity, ReplaceUserNewPhoneActivity screen, String mobile) {
        super(activity);
        this.screen = screen;
        this.mobile = mobile;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        screen.userId = mobile;
        AccountUtils.getSmsCode(mobile, "0", "228203").setCallback(new MtsRequestCallback(screen)).execute();
        screen.phoneInput.startCountdown();
        screen.nextButton.setEnabled(true);
    }
}
