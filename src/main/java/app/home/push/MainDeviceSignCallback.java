/*
 * Reacts to the signing-status reply for the main screen, opening the agreement dialog on the
 * stored activity when the body reports sign as "0".
 */
package app.home.push;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

/**
 * 获取签名状态Callback
 */
public class MainDeviceSignCallback extends MtsRequestCallback {

    public final MainActivity activity;

    public MainDeviceSignCallback(MainActivity activity, final FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // A missing sign key reads as an empty string, so only an explicit "0" opens the dialog.
        if (response.body.optString("sign").equals("0")) {
            MainActivity.openAgreementDialog(activity);
        }
    }
}
