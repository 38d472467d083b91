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
        // Delegates to the static triggerApply, passing the fragment held since construction.
        BankCardVerifyFragment.triggerApply(fragment);
    }

}
