package com.fenvetix.platform.common;

import android.os.CountDownTimer;

import com.fenvetix.platform.R;

/**
 * The 60 s countdown of a CountDownTextView: shows the seconds left and, when done or stopped,
 * re-enables the view with the resend text.
 */
class CountDownTicker extends CountDownTimer {
    final CountDownTextView view;
    boolean running;

    CountDownTicker(CountDownTextView view) {
        super(60000, 1000);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setText(String.format(view.getContext().getString(R.string.login_message_prompt),
                millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        restore();
    }

    final void restore() {
        view.setEnabled(true);
        view.setText(view.getResources().getString(R.string.again_send));
        running = false;
    }
}
