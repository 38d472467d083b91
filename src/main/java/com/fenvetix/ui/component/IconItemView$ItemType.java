package com.fenvetix.ui.component;

/** Which part of an IconItemView was clicked. */
public enum IconItemView$ItemType {
    Unknown, LeftIcon, LeftContent, RightText, RightIcon, RightArrow
}
