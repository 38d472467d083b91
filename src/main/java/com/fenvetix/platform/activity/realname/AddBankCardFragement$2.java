package com.fenvetix.platform.activity.realname;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.realname.BankCardInfoBean;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.realname.RealNameRequest;

import org.json.JSONObject;

class AddBankCardFragement$2 extends BusinessResponseHandler {
    final AddBankCardFragement fragement;

    AddBankCardFragement$2(AddBankCardFragement fragement, FragmentActivity activity, String message) {
        super(activity, message, (byte)0);
        this.fragement = fragement;
    }

    /**
     * The card info bean must be created before the user info query is chained.
     * FillCheckCodeFragement.SendSmsCodeHandler's step writes into this same bean, so this order is required.
     */
    @Override
    public final void onSuccess(JSONObject data) {
        super.onSuccess(data);
        this.fragement.bankCardInfo = new BankCardInfoBean(data);
        // Requires a logged-in session; the user's loginName is the query key.
        BusinessRequest request = RealNameRequest.createQueryUserInfoRequest(ApplicationEx.getInstance().session.user.mobile);
        request.execute(new AddBankCardFragement$3(this.fragement, this.fragement.getActivity()));
    }
}
