/*
 * Forwards each click on the card-number page's next button to verifyCardNumber, which runs the
 * whole check-and-lookup flow.
 */
package app.realname;

import android.view.View;

public class BankCardNextListener implements View.OnClickListener {

    public final BankCardInputFragment fragment;

    public BankCardNextListener(BankCardInputFragment activty) {
        fragment = activty;
    }

    @Override
    public void onClick(View v) {
        fragment.verifyCardNumber();
    }

}
