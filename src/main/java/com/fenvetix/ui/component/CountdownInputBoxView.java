/*
 * Compound view of a label, a numeric input and a get-code button, inflated in the constructor
 * with a default hint, a 6-character limit and number input. startCountdown disables the button
 * and runs a 60-second TimeCount. TimeCount writes the remaining seconds into the button each
 * second, then re-enables it with resend text. Calling startCountdown while a count is running
 * cancels it instead. TimeCount keeps its own isCounting flag and a reference back to this view
 * for updating the button.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

public class CountdownInputBoxView extends LinearLayout {

    private TextView labelTextView;
    public EditText editText;
    public Button getCodeButton;
    private TimeCount timeCount;

    Context context;

    public CountdownInputBoxView(Context context) {
        // The two-argument constructor already stores context and does all setup.
        this(context, null);
        this.context = context;
    }

    public CountdownInputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ui_cutdown_eidt, this);
        labelTextView = (TextView) findViewById(R.id.plat_activity_input_verifycode_lable_textview);
        editText = (EditText) findViewById(R.id.plat_activity_input_verifycode_edittext);
        getCodeButton = (Button) findViewById(R.id.plat_activity_input_get_verifycode_button);
        this.setHintRes(R.string.ui_SMS_verifyCode);
        this.setMaxLength(6);
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public final void clearInput() {
        editText.setText("");
    }

    public final void setLabelTextRes(int textRes) {
        labelTextView.setText(textRes);
    }

    public final void setLabelText(CharSequence text) {
        labelTextView.setText(text);
    }

    public final void setHintRes(int hintRes) {
        editText.setHint(hintRes);
    }

    /**
     * setFilters replaces the whole filter array, so any filter set earlier on the input is
     * dropped.
     */
    public final void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    public final void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public final void setGetCodeClickListener(final OnClickListener onClickListener) {
        // A null listener is ignored, leaving any existing listener in place.
        if (onClickListener != null) getCodeButton.setOnClickListener(onClickListener);
    }

    public final String getInputText() {
        // Returns the text with leading and trailing whitespace removed.
        return editText.getText().toString().trim();
    }

    /**
     * Creates the timer lazily on first use. After a finished count the same timer object is
     * reused, because onFinish clears isCounting but keeps timeCount.
     */
    public final void startCountdown() {
        if (timeCount == null) {
            timeCount = new TimeCount(this);
        }

        if (timeCount.isCounting) {
            this.cancelCountdown();
        } else {
            getCodeButton.setEnabled(false);
            if (timeCount != null) {
                // Any previously typed code is cleared when a new count starts.
                clearInput();
                timeCount.isCounting = true;
                timeCount.start();
            }
        }
    }

    public final void cancelCountdown() {
        // Resets the button before stopping the timer, then drops the timer so the next start
        // builds a fresh one.
        if (timeCount != null && timeCount.isCounting) {
            timeCount.isCounting = false;
            timeCount.resetButton();
            timeCount.cancel();
            timeCount = null;
        }
    }

    static class TimeCount extends CountDownTimer {
        boolean isCounting = false;
        final CountdownInputBoxView boxView;

        public TimeCount(CountdownInputBoxView view) {
            // Runs for 60000 ms with a tick every 1000 ms.
            super(60000L, 1000L);
            boxView = view;
        }

        public void onFinish() {
            this.resetButton();
        }

        final void resetButton() {
            boxView.getCodeButton.setEnabled(true);
            boxView.getCodeButton.setText(boxView.context.getResources().getString(R.string.again_send));
            isCounting = false;
        }

        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, so 59400 ms left shows as 59.
            boxView.getCodeButton.setText(String.format(boxView.context.getString(R.string.ui_count_prompt2), new Object[] { Long.valueOf(millisUntilFinished / 1000L) }));
        }

    }
}
