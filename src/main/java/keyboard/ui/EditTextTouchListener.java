/*
 * Passes each touch to the CEditText's own onTouchEvent with the input type set to TYPE_NULL for
 * that call only, then restores the earlier type. It returns true, so every event is consumed
 * here.
 */
package keyboard.ui;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import cn.zalreria.iprotect.plugin.CEditText;

public class EditTextTouchListener implements View.OnTouchListener {

	public final CEditText editText;

	public EditTextTouchListener(CEditText v) {
		editText = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int inputType = editText.getInputType();
		editText.setInputType(InputType.TYPE_NULL);
		editText.onTouchEvent(event);
		editText.setInputType(inputType);
		return true;
	}

}
