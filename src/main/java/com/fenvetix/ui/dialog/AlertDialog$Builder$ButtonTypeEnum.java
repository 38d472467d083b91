package com.fenvetix.ui.dialog;

/**
 * The three button slots of an AlertDialog.
 */
public enum AlertDialog$Builder$ButtonTypeEnum {
    LEFT_BUTTON,
    MIDDLE_BUTTON,
    RIGHT_BUTTON
}
