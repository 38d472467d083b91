package com.fenvetix.ui.component;

/** Told which index letter the finger is on. */
public interface IndexLayout$OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String letter);
}
