package ui.paymentswitch;

/**
 * Marker type; the dialog casts it to PaymentSwitchController before every callback.
 */
public interface PaymentListener {
}
