/*
 * A text field with autocomplete that adds no behavior of its own. The filter-complete and dismiss
 * overrides pass straight through to AutoCompleteTextView, and the dismiss-listener setter ignores
 * its argument. DropDownDismissListener declares no methods, so it serves only as the parameter
 * type of that setter.
 */
package com.fenvetix.koalaui.module.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutoCompleteEditText extends AutoCompleteTextView {

	public interface DropDownDismissListener {
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	public AutoCompleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setDropDownDissmissListener(DropDownDismissListener dropDownDismissListener) {
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onFilterComplete(int count) {
		// The superclass uses the result count to show, refresh or hide the suggestion drop-down.
		super.onFilterComplete(count);
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
	}

}
