package com.fenvetix.koalaui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

/** The code box with countdown of com.fenvetix.ui.component, under the names its newer callers use. */
public class CountdownInputBoxView extends com.fenvetix.ui.component.CountdownInputBoxView {

    public CountdownInputBoxView(Context context) {
        super(context);
    }

    public CountdownInputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        setLabelText(title);
    }

    public void setLabel(int textRes) {
        setLabelTextRes(textRes);
    }

    public void setHint(int hintRes) {
        setHintRes(hintRes);
    }

    public void setGetVerifyCodeListener(OnClickListener listener) {
        setGetCodeClickListener(listener);
    }

    public String getVerifyCodeText() {
        return getInputText();
    }

    public EditText getVerifycodeEdit() {
        return editText;
    }

    public Button getVerfyCodeButton() {
        return getCodeButton;
    }

    public void resetCountdown() {
        cancelCountdown();
    }
}
