package com.fenvetix.platform.activity.paypwd;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenvetix.ui.dialog.AlertDialog;

/**
 * Buttons of the set-pay-password prompt. The right button opens the set-up screen. Every button
 * ends with the shared dialog dismissed.
 */
final class PayPwdProcess$1 extends AlertDialog.Builder.AlertDialogClickListener
{
    final FragmentActivity activity;
    final Intent intent;

    PayPwdProcess$1(FragmentActivity activity, Intent intent)
    {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(AlertDialog.Builder.ButtonTypeEnum buttonType, AlertDialog dialog)
    {
        switch (buttonType)
        {
            case RIGHT_BUTTON:
            {
                this.activity.startActivity(this.intent);
                break;
            }
            default:
            {
                PayPwdProcess.dialogController.dismiss();
                break;
            }
        }

        PayPwdProcess.dialogController.dismiss();
    }
}
