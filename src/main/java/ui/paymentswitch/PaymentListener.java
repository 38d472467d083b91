package ui.paymentswitch;

/**
 * What the payment-type dialog reports: a selection (the entry's position), a cancel, a dismissal.
 */
public interface PaymentListener {
    void onCancel();

    void onDismiss();

    void onSelected(Object obj);
}
