package com.ralrolor.safelottery.view;

/** Told the index of the item a WheelView now shows. */
public interface OnWheelChangedListener {
    void onWheelChanged(int newValue);
}
