package com.ralrolor.safelottery.view;

/** The whole numbers from min to max, each followed by a label (e.g. "5倍"). */
public class NumericWheelAdapter {
    public final int min;
    public final int max;
    public final String label;

    public NumericWheelAdapter(int min, int max, String label) {
        this.min = min;
        this.max = max;
        this.label = label;
    }

    public int getItemsCount() {
        return max - min + 1;
    }

    public String getItem(int index) {
        return (min + index) + label;
    }
}
