package com.fenvetix.ui.common;

import com.fenvetix.ui.component.TwoLineSingleLineTextView;

/**
 * Stored as the row view's tag so recycled rows skip findViewById.
 */
public class CommonSelectListAdapter$Holder {
	final CommonSelectListAdapter owner;
	

public CommonSelectListAdapter$Holder(CommonSelectListAdapter adapter){
		owner = adapter;
}
	TwoLineSingleLineTextView itemView;
}
