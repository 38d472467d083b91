package com.fenvetix.ui.component;

import android.os.CountDownTimer;

import com.fenvetix.ui.R;

class CountdownInputBoxView$TimeCount extends CountDownTimer {
    boolean isCounting = false;
    final CountdownInputBoxView boxView;

    public CountdownInputBoxView$TimeCount(CountdownInputBoxView view) {
        // 60 s in total, one tick per second.
        super(60000L, 1000L);
        boxView = view;
    }

    /**
     * Re-enables the button and clears isCounting, so the next startCountdown begins anew.
     */
    public void onFinish() {
        this.resetButton();
    }

    final void resetButton() {
        boxView.getCodeButton.setEnabled(true);
        boxView.getCodeButton.setText(boxView.context.getResources().getString(R.string.again_send));
        isCounting = false;
    }

    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, truncated: 59500 ms shows 59.
        boxView.getCodeButton.setText(String.format(boxView.context.getString(R.string.ui_count_prompt2), new Object[] { Long.valueOf(millisUntilFinished / 1000L) }));
    }

}
