package com.fenvetix.platform.activity.paypwd;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.AlertDialogFragment;

/**
 * Buttons of the security question prompt. The right button opens the question screen, in find
 * mode if the intent says so. Every button ends with the shared dialog dismissed.
 */
final class PayPwdProcess$2 extends AlertDialogFragment.AlertConfig.AlertCallback
{
    final FragmentActivity activity;
    final Intent intent;

    PayPwdProcess$2(FragmentActivity activity, Intent intent)
    {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog)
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
