package com.fenvetix.platform.activity.realname;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

class AddBankCardFragement$3 extends BusinessResponseHandler {
    final AddBankCardFragement fragement;

    AddBankCardFragement$3(AddBankCardFragement fragement, FragmentActivity activity) {
        super(activity, true);
        this.fragement = fragement;
    }

    @Override
    public final void onSuccess(JSONObject data) {
        super.onSuccess(data);
        this.fragement.bankCardInfo.identifier = data.optString("Identifier");
        this.fragement.bankCardInfo.custName = data.optString("CustName");
        this.fragement.bankCardInfo.authFlag = data.optString("AuthFlag");
        // A missing identifier or name becomes "" so the next screen's fields get empty text, not
        // null. authFlag is left as returned.
        if (StringUtil.isEmpty(this.fragement.bankCardInfo.identifier)) {
            this.fragement.bankCardInfo.identifier = "";
        }

        if (StringUtil.isEmpty(this.fragement.bankCardInfo.custName)) {
            this.fragement.bankCardInfo.custName = "";
        }

        BankCardInfoFragement bankCardInfoFragement = new BankCardInfoFragement();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", this.fragement.bankCardInfo);
        bankCardInfoFragement.setArguments(bundle);
        this.fragement.notifySwitch(bankCardInfoFragement);
    }
}
