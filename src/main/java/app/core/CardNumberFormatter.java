/*
 * Reformats the EditText's content as blank-separated groups of four digits while the user types,
 * keeping the cursor beside the character just entered. beforeTextChanged counts the existing
 * blanks, onTextChanged copies the new text into sb and decides whether to redraw, and
 * afterTextChanged rewrites the text. The setText it calls re-enters the watcher; there
 * onTextChanged sees reDraw already true and clears it, which stops the recursion.
 */
package app.core;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 卡号输入框 数字 转换
 */
public final class CardNumberFormatter implements TextWatcher {

	public final EditText editText;

	public int lengthBefore = 0;

	public int lengthAfter = 0;

	public boolean reDraw = false;

	public int position = 0;

	public char[] values;

	public StringBuffer sb = new StringBuffer();

	public int countBlank = 0;

	public CardNumberFormatter(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lengthBefore = s.length();
		if (sb.length() > 0) {
			sb.delete(0, sb.length());
		}
		countBlank = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				countBlank++;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (reDraw) {
			position = editText.getSelectionEnd();
			int index = 0;
			while (index < sb.length()) {
				if (sb.charAt(index) == ' ') {
					sb.deleteCharAt(index);
				} else {
					index++;
				}
			}
			// Split the digits into groups of four separated by blanks
			index = 0;
			int count = 0;
			while (index < sb.length()) {
				// These indexes count the blanks already inserted, giving "1234 5678 9012 3456
				// 7...". No blank follows the fourth, so digits past the twentieth stay in one
				// run.
				if (index == 4 || index == 9 || index == 14 || index == 19) {
					sb.insert(index, ' ');
					count++;
				}
				index++;
			}
			if (count > countBlank) {
				// Typing the fifth digit of "12345" adds one blank where none existed, so the
				// cursor moves from 5 to 6, past the new blank.
				position = (count - countBlank) + position;
			}
			values = new char[sb.length()];
			sb.getChars(0, sb.length(), values, 0);
			String str = sb.toString();
			if (position > str.length()) {
				position = str.length();
			} else if (position < 0) {
				position = 0;
			}
			editText.setText(str);
			Selection.setSelection(editText.getText(), position);
			reDraw = false;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lengthAfter = s.length();
		sb.append(s.toString());
		// The length check skips same-length replacements, and text of three characters or fewer
		// is left unformatted.
		if (lengthAfter != lengthBefore && lengthAfter > 3 && !reDraw) {
			reDraw = true;
		} else {
			reDraw = false;
		}
	}
}
