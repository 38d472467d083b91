package app.cordova.plugin.task;

import ui.paymentswitch.PaymentListener;

/**
 * A payment-type listener that also takes the dialog's add-card button.
 */
public interface PaymentSwitchController extends PaymentListener {
    void onAddCard();
}
