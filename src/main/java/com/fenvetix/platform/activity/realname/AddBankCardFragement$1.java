package com.fenvetix.platform.activity.realname;

import android.view.View;

import com.fenvetix.library.util.CardNumberUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.realname.RealNameRequest;

class AddBankCardFragement$1 implements View.OnClickListener {
    final AddBankCardFragement fragement;

    AddBankCardFragement$1(AddBankCardFragement fragement) {
        super();
        this.fragement = fragement;
    }

    @Override
    public void onClick(View view) {
        // Spaces are stripped before checking, so a formatted entry like "6222 0202" is sent as
        // "62220202".
        String s = StringUtil.removeSpace(this.fragement.bankCardEdit.getText().toString().trim());
        if (StringUtil.isEmpty(s)) {
            ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append(this.fragement.getActivity().getString(R.string.real_name_please_input_your_backcard)).toString());
        } else if (!CardNumberUtil.isValidBankCard(s)) {
            ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append(this.fragement.getActivity().getString(R.string.real_name_invalidate_bankcard)).toString());
            // An invalid number clears the field so the user re-enters it from scratch.
            this.fragement.bankCardEdit.setText("");
        } else {
            // Only a non-empty, valid number reaches the card info query; the given message shows
            // while it runs.
            BusinessRequest request = RealNameRequest.createQueryShortcutInfoRequest(s);
            request.execute(new AddBankCardFragement$2(this.fragement, this.fragement.getActivity(), "账号信息核实中..."));
        }
    }
}
