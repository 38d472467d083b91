/*
 * Shows a payment result indicator by adding a child view chosen from an integer state: 1 or any
 * unrecognised value shows the success text and icon, 2 the failure text and icon, and 3 an
 * inflated failure layout. Each setState call adds a new child and removes none, so repeated calls
 * stack indicators. textSize is read only when a text view is built, so it must be set before
 * setState or showPaySucceed to take effect.
 */
package com.fenvetix.android.activity.message.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;

public class MessageStateLayout extends LinearLayout {

	public Context context;
	/**
	 * Passed to TextView.setTextSize(float), so it is in sp.
	 */
	public int textSize = 18;

	public MessageStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setState(int state) {
		switch (state) {
		// State 1 and the default branch both lead to showPaySucceed, so an unexpected value still
		// renders the success view.
		case 1:
			showPaySucceed();
			break;
		case 2:
			TextView textView2 = new TextView(context);
			textView2.setTextSize(textSize);
			textView2.setText(getResources().getString(R.string.message_trading_fail));
			textView2.setTextColor(Color.parseColor("#808080"));
			Drawable paySucceedIcon2 = getResources().getDrawable(R.drawable.tam_message_pay_fail);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// here at half the intrinsic size; for example, a 40x40 icon is drawn at 20x20.
			paySucceedIcon2.setBounds(0, 0, paySucceedIcon2.getIntrinsicWidth() / 2, paySucceedIcon2.getIntrinsicHeight() / 2);
			textView2.setCompoundDrawables(paySucceedIcon2, null, null, null);
			textView2.setCompoundDrawablePadding(10);
			textView2.setGravity(Gravity.CENTER);
			String xxx = "width = " + paySucceedIcon2.getIntrinsicWidth() / 2;
			ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView2.setLayoutParams(layoutParams2);
			this.addView(textView2);
			break;
		case 3:
			// Inflated with a null parent, so the layout params on the XML root are dropped and
			// addView supplies default ones.
			View view = LayoutInflater.from(context).inflate(R.layout.message_details_fail_state, null);
			this.addView(view);
			break;
		default:
			showPaySucceed();
			break;
		}
	}

	/**
	 * Builds the success row the same way as state 2, differing only in string, colour and icon.
	 * It is public, so callers can invoke it directly, and it appends without clearing.
	 */
	public final void showPaySucceed() {
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		textView.setText(getResources().getString(R.string.message_pay_succeed));
		textView.setTextColor(Color.parseColor("#3db3f9"));
		Drawable paySucceedIcon = getResources().getDrawable(R.drawable.tam_message_pay_succeed);
		paySucceedIcon.setBounds(0, 0, paySucceedIcon.getIntrinsicWidth() / 2, paySucceedIcon.getIntrinsicHeight() / 2);
		textView.setCompoundDrawables(paySucceedIcon, null, null, null);
		textView.setCompoundDrawablePadding(10);
		textView.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		this.addView(textView);
	}
}
