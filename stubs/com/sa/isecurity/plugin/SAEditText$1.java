// Stand-in for the secure keyboard SDK's touch listener of SAEditText: it leaves every touch to the
// field's own onTouchEvent, which opens the keyboard.
package com.sa.isecurity.plugin;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class SAEditText$1 implements View.OnTouchListener {
    SAEditText$1(EditText editText) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
