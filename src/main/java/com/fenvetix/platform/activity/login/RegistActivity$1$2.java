package com.fenvetix.platform.activity.login;

import android.content.Intent;

import com.fenvetix.platform.common.DialogController;
import com.fenvetix.ui.dialog.AlertDialog;

/**
 * Buttons of the "number already registered" dialog. Every button dismisses it. The right button
 * returns the number as "loginName" with result 0 and closes registration.
 */
class RegistActivity$1$2 extends AlertDialog.Builder.AlertDialogClickListener
{
    final RegistActivity$1 handler;

    RegistActivity$1$2(RegistActivity$1 handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(AlertDialog.Builder.ButtonTypeEnum buttonType, AlertDialog dialog)
    {      
        DialogController.getInstance().dismiss();
        if (buttonType == AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON)
        {
            Intent intent = new Intent();
            intent.putExtra("loginName", this.handler.registActivity.getMobileNumber());
            this.handler.registActivity.setResult(0, intent);
            this.handler.registActivity.finish();
        }
    }
}
