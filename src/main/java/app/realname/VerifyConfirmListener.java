package app.realname;

import android.view.View;

/**
 * 点击后交由 BankCardVerifyFragment 处理的监听.
 */
public class VerifyConfirmListener implements View.OnClickListener {

    public final BankCardVerifyFragment fragment;

    public VerifyConfirmListener(BankCardVerifyFragment verifyFragment) {
        fragment = verifyFragment;
    }

    @Override
    public void onClick(View v) {
        // Asks the fragment held since construction to apply again, which sends a new SMS code.
        fragment.applyIdentification();
    }

}
