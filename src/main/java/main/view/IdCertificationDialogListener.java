/*
 * Dialog callback for ZhangGuiPresenter: the right button makes the host launch "idcertification"
 * with its title, and a click on any button dismisses the dialog.
 */
package main.view;

import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.activity.main.presenter.ZhangGuiPresenter;

public class IdCertificationDialogListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final ZhangGuiPresenter presenter;

    public IdCertificationDialogListener(ZhangGuiPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialog) {
        if (type == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            // presenter.host must be non-null when the right button is pressed.
            presenter.host.launcher("idcertification", "证件认证");
        }
        dialog.dismiss();
    }
}
