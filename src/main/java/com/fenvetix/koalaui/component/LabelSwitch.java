package com.fenvetix.koalaui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A row with an on/off switch on its right. Each change of the switch, by a tap or by code, is
 * told to the listeners set. The callers name the two states by several enum types; all of
 * them stand for the same on/off value here.
 */
public class LabelSwitch extends LinearLayout {

    public enum SwitchStatus { ON, OFF }

    public enum State { ON, OFF }

    public enum SwitchState { ON, OFF }

    public enum ESwitchStatus { ON, OFF }

    /** Told of each change; implement the form that takes the state type you use. */
    public interface OnSwitchListener {
        default void onSwitch(SwitchStatus status) {
        }

        default void onSwitch(SwitchState state) {
        }

        default void onSwitch(ESwitchStatus status) {
        }
    }

    public interface SwitchListener {
        void onStatusChanged(SwitchStatus status);
    }

    public interface OnSwitchChangeListener {
        void onCheckedChanged(SwitchState state);
    }

    public Switch switchButton;
    public State switchStatus = State.OFF;
    public SwitchState state = SwitchState.OFF;
    private OnSwitchListener onSwitchListener;
    private SwitchListener switchListener;
    private OnSwitchChangeListener changeListener;

    public LabelSwitch(Context context) {
        this(context, null);
    }

    public LabelSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        switchButton = new Switch(context);
        addView(switchButton);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                changed(isChecked);
            }
        });
    }

    private void changed(boolean on) {
        switchStatus = on ? State.ON : State.OFF;
        state = on ? SwitchState.ON : SwitchState.OFF;
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(on ? SwitchStatus.ON : SwitchStatus.OFF);
            onSwitchListener.onSwitch(state);
            onSwitchListener.onSwitch(on ? ESwitchStatus.ON : ESwitchStatus.OFF);
        }
        if (switchListener != null) {
            switchListener.onStatusChanged(on ? SwitchStatus.ON : SwitchStatus.OFF);
        }
        if (changeListener != null) {
            changeListener.onCheckedChanged(state);
        }
    }

    public void setSwitchStatus(SwitchStatus status) {
        switchButton.setChecked(status == SwitchStatus.ON);
    }

    public void setSwitchStatus(State status) {
        switchButton.setChecked(status == State.ON);
    }

    public void setState(SwitchState status) {
        switchButton.setChecked(status == SwitchState.ON);
    }

    public State getSwitchStatus() {
        return switchStatus;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public void setOnSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    public void setOnSwitchListener(OnSwitchChangeListener listener) {
        changeListener = listener;
    }
}
