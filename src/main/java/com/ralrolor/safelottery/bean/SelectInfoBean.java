/*
 * Describes one selection panel: its pick limits, title and description, bet count, multiple and
 * play type code.
 */
package com.ralrolor.safelottery.bean;

public class SelectInfoBean {
    public int minSelect;
    public int maxSelect;
    public int totalSelect;
    public String title;
    public String description;
    public int betCount = 0;
    public int multiple = 0;
    public int times = 1;
    public String playTypeCode = "000";
    public boolean selectAll;
    private int count =1;

    /**
     * Stores the three limits as given, in one call.
     */
    public final void setSelection(int min, int max, int total) {
        minSelect = min;
        maxSelect = max;
        totalSelect = total;
    }
}
