/*
 * Text view that runs a 60-second countdown, showing the remaining seconds through the
 * login_message_prompt format and staying disabled while it runs. When the countdown finishes or
 * is stopped, it is enabled again and shows the again_send text. startCountDown toggles the
 * countdown: a call while it is running stops it instead. The timer is created lazily and dropped
 * on stop.
 */
package com.fenvetix.android.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvetix.android.R;

public class CountDownTextView extends AppCompatTextView {

    //倒计时
    public SendCodeTimer countDownTimer;

    public CountDownTextView(Context context) {

        super(context);

    }

    public CountDownTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    /**
     * Acts only while running. It restores the text and enabled state, cancels further ticks and
     * drops the timer, so the next start builds a new one.
     */
    public void stopCountDown() {

        if (countDownTimer != null && countDownTimer.running) {

            countDownTimer.running = false;

            countDownTimer.resetState();

            countDownTimer.cancel();

            countDownTimer = null;

        }

    }

    public void startCountDown() {

        if (countDownTimer == null) {

            // 60000 ms in total, ticking every 1000 ms.
            countDownTimer = new SendCodeTimer(60000, 1000);

        }

        if (countDownTimer != null && countDownTimer.running) {

            stopCountDown();

        } else {

            countDownTimer.setRunning(true);

            countDownTimer.start();

            this.setEnabled(false);

        }

    }

    /**

     * 倒计时

     *

     *

     */

    public class SendCodeTimer extends CountDownTimer {

        public boolean running = false;

        public void setRunning(boolean running) {

            this.running = running;

        }

        // 参数总时间 和 间隔时间

        public SendCodeTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            // On finishing the timer is kept with running false, so the next start reuses it from
            // the full 60 s.
            resetState();

        }

        @Override

        public void onTick(long millisUntilFinished) {

            // Integer division shows whole seconds, so 59400 ms displays 59. The format string
            // needs a placeholder that accepts a long.
            CountDownTextView.this.setText(

                    String.format(CountDownTextView.this.getContext().getString(R.string.login_message_prompt),
                            millisUntilFinished / 1000));

        }

        /**

         * 重置状态，并提示重新发送

         */

        public final void resetState() {

            // CountDownTimer has neither setEnabled nor setText, so these calls act on the
            // enclosing text view.
            setEnabled(true);

            setText(CountDownTextView.this.getResources().getString(R.string.again_send));

            running = false;

        }

    }

}
