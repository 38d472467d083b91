package com.fenvetix.platform.activity.realname;

import android.os.Bundle;
import android.view.View;

class BankCardInfoFragement$1 implements View.OnClickListener {
    final BankCardInfoFragement fragement;

    BankCardInfoFragement$1(BankCardInfoFragement fragement) {
        super();
        this.fragement = fragement;
    }

    @Override
    public void onClick(View view) {
        // Continues only if validation passed and card info arrived. The user's name and ID
        // overwrite the values prefilled from the server. The bean then goes to
        // FillCheckCodeFragement under "data".
        if (this.fragement.validateInput()) {
            if (this.fragement.bankCardInfo != null) {
                FillCheckCodeFragement fillCheckCodeFragement = new FillCheckCodeFragement();
                Bundle bundle = new Bundle();
                this.fragement.bankCardInfo.expiration = this.fragement.expiration;
                this.fragement.bankCardInfo.cvn = this.fragement.cvn3;
                this.fragement.bankCardInfo.mobile = this.fragement.phone;
                this.fragement.bankCardInfo.identifier = this.fragement.identifier;
                this.fragement.bankCardInfo.custName = this.fragement.name;
                bundle.putParcelable("data", this.fragement.bankCardInfo);
                fillCheckCodeFragement.setArguments(bundle);
                this.fragement.notifySwitch(fillCheckCodeFragement);
            }
        }
    }
}
