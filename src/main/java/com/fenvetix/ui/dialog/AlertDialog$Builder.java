package com.fenvetix.ui.dialog;

/**
 * The setters write AlertDialog's shared static fields, not builder state. Only the click listener
 * belongs to the builder.
 */
public class AlertDialog$Builder {
    AlertDialog$Builder$AlertDialogClickListener clickListener;

    public AlertDialog$Builder(String title, String message) {
        AlertDialog.title = title;
        AlertDialog.message = message;
    }

    public AlertDialog$Builder() {
    }

    public static void setIconResId(int iconId) {
        AlertDialog.iconResId = iconId;
    }

    public static void setLeftButtonText(String text) {
        AlertDialog.buttonTexts[0] = text;
    }

    /**
     * Right is index 2 and middle is index 1.
     */
    public static void setRightButtonText(String text) {
        AlertDialog.buttonTexts[2] = text;
    }

    public static void setMiddleButtonText(String text) {
        AlertDialog.buttonTexts[1] = text;
    }

    public static int getIconResId() {
        return AlertDialog.iconResId;
    }
}
