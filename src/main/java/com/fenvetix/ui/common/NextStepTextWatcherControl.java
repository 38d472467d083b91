package com.fenvetix.ui.common;

import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Enables nextButton only once every watched EditText holds at least its required number of
 * characters.
 */
public class NextStepTextWatcherControl {
	Button nextButton;
	Map requiredLengths=new HashMap();
	Map currentLengths=new HashMap();

	private int fieldCount;

	/**
	 * @param fields
	 *            <控件,输入的字符长度>
	 */
	public NextStepTextWatcherControl(HashMap fields,
			Button nextButton) {
		// An empty map leaves nextButton unset and untouched.
		if (fields.size() > 0) {
			this.nextButton = nextButton;
			this.nextButton.setEnabled(false);
			this.fieldCount = 0;
			requiredLengths.clear();
			for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				EditText txt=(EditText)entry
						.getKey();
				int len= (Integer)entry
						.getValue();
				// Indices follow HashMap iteration order. They only need to be distinct and run
				// 0..n-1.
				txt.addTextChangedListener(new NextStepTextWatcherControl$EditTextWather(this, fieldCount));
				requiredLengths.put(fieldCount,len);
				fieldCount++;
			}
		}
	}

}
