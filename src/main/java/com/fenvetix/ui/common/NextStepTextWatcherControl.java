/*
 * Enables a button only once every registered EditText holds at least its required number of
 * characters. The constructor disables the button, numbers the fields in map iteration order, and
 * attaches a watcher carrying that number. Each watcher records its field's length and rescans all
 * fields. A field never edited counts as unmet, so each field must change at least once before the
 * button can be enabled.
 */
package com.fenvetix.ui.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NextStepTextWatcherControl {
	Button nextButton;
	/**
	 * Field index to minimum length; currentLengths is filled only by the watchers.
	 */
	Map requiredLengths=new HashMap();
	Map currentLengths=new HashMap();

	private int fieldCount;

	/**
	 * @param fields
	 *            <控件,输入的字符长度>
	 */
	public NextStepTextWatcherControl(HashMap fields,
			Button nextButton) {
		// An empty map leaves nextButton null and attaches nothing.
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
				txt.addTextChangedListener(new EditTextWather(this, fieldCount));
				requiredLengths.put(fieldCount,len);
				fieldCount++;
			}
		}
	}

	static class EditTextWather implements TextWatcher {
		final NextStepTextWatcherControl owner;
		int fieldIndex;

		EditTextWather(NextStepTextWatcherControl control, int index) {
			owner = control;
			this.fieldIndex = index;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// The length is stored before the scan, so this field's new length counts in it.
			this.owner.currentLengths.put(fieldIndex, s.toString().length());
			int keyCount = this.owner.requiredLengths.size();
			// Required {0:6, 1:4} with current {0:6, 1:3} stops at index 1 and disables the
			// button; with {0:6, 1:4}, reaching the last index enables it.
			for (int i=0;i<keyCount;i++){
				if (!this.owner.currentLengths.containsKey(i)) {
					this.owner.nextButton.setEnabled(false);
					break;
				}else{
					if(this.owner.currentLengths.containsKey(i)){
						// 判断输入的字符串长度
						if((Integer)this.owner.currentLengths.get(i)<(Integer)this.owner.requiredLengths.get(i)){
							this.owner.nextButton.setEnabled(false);
							break;
						}else{
							if(i==keyCount-1){
								this.owner.nextButton.setEnabled(true);
							}
						}
					}

				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
}
