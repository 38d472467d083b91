package com.fenvetix.platform.activity.realname;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

class FillCheckCodeFragement$3 extends BusinessResponseHandler {
    final FillCheckCodeFragement fragement;

    FillCheckCodeFragement$3(FillCheckCodeFragement fragement, FragmentActivity activity, String message) {
        super(activity, message, (byte)0);
        this.fragement = fragement;
    }

    @Override
    public final void onSuccess(JSONObject data) {
        super.onSuccess(data);
        // The Sid from the apply response is kept in the bean for the confirm request. The
        // countdown starts only after sending succeeded.
        this.fragement.bankCardInfo.sid = data.optString("Sid");
        this.fragement.countdownInput.startCountdown();
    }

    @Override
    public final void onFailure(BaseException exception) {
        super.onFailure(exception);
        // A failed send cancels any running countdown.
        this.fragement.countdownInput.cancelCountdown();
    }
}
