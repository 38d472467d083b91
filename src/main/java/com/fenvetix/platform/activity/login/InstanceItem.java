package com.fenvetix.platform.activity.login;

/**
 * One feature row of LoginInstanceActivity: its colour, icon, title and two lines of text.
 */
public class InstanceItem {

    public final LoginInstanceActivity activity;
    public String color;
    public int iconRes;
    public String title;
    public String firstLine;
    public String secondLine;

    public InstanceItem(LoginInstanceActivity activity) {
        this.activity = activity;
    }
}
