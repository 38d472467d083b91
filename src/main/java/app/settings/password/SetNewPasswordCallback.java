/*
 * Completes the set-new-password step. A successful reply shows a confirmation toast, sets
 * RESULT_OK on ConfirmNewPWActivity and finishes it, so whoever started it for a result sees
 * success. Failures get only the inherited handling.
 */
package app.settings.password;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.setting.accountsafe.managepassword.ConfirmNewPWActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

public class SetNewPasswordCallback extends MtsRequestCallback {
    public final ConfirmNewPWActivity activity;


    public SetNewPasswordCallback(ConfirmNewPWActivity activity, FragmentActivity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse rawResponse) {
        ToastUtil.show(R.string.set_ok);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public String getTitle() {
        // Supplies the title string the base callback asks for, here the "submitting" text.
        return activity.getString(R.string.submitting);
    }
}
