package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.HttpException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

/**
 * Handles the user validation response. Both the success and failure paths dismiss the progress
 * dialog themselves.
 */
class ReplaceUserIDCardAcitivity$2 extends BusinessResponseHandler {
    final ReplaceUserIDCardAcitivity activity;

    ReplaceUserIDCardAcitivity$2(ReplaceUserIDCardAcitivity replaceUserIDCardAcitivity, FragmentActivity fragmentActivity, String str) {
        super(fragmentActivity, str, (byte) 0);
        this.activity = replaceUserIDCardAcitivity;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        super.onSuccess(jSONObject);
        // Dismissed before the next screen starts so the dialog does not stay over it.
        DialogController.getInstance().dismiss();
        Intent intent = new Intent(this.activity, ReplaceUserNewPhoneActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public final void onFailure(BaseException baseException) {
        DialogController.getInstance().dismiss();
        // A TradeException toasts the server description only when it is non-empty. An
        // HttpException shows the generic network error. Any other exception shows nothing.
        if (baseException instanceof TradeException) {
            String description = ((TradeException) baseException).getDescription();
            if (!StringUtil.isEmpty(description)) {
                ToastUtil.showToast(this.activity.getApplicationContext(), description);
            }
        }
        if (baseException instanceof HttpException) {
            ToastUtil.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.plat_http_error));
        }
    }

    @Override
    public final void onFinish() {
    }
}
