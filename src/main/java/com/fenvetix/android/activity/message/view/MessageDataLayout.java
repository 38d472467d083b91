/*
 * Vertical LinearLayout that receives name/value rows: each setLayout call inflates one row, fills
 * its two text views from a MessageData, and appends it below the existing rows.
 */
package com.fenvetix.android.activity.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;

import platform.core.app.business.message.model.MessageData;

public class MessageDataLayout extends LinearLayout {

	public Context context;

	public MessageDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	private void setLayout(MessageData data) {
		// With a null parent, the layout params on the row's XML root are ignored, so addView
		// gives the row this layout's default params.
		View view = LayoutInflater.from(context).inflate(R.layout.message_details_data, null);
		TextView dataName = (TextView) view.findViewById(R.id.data_name);
		TextView dataValue = (TextView) view.findViewById(R.id.data_value);
		dataName.setText(data.name);
		dataValue.setText(data.value);
		addView(view);
	}
}
