/*
 * Inflates the small views used to show lottery numbers and results: ball and result TextViews, a
 * split marker, a dashed separator, an AutoWrapView row and a checkbox with a styled first line.
 * Each view is inflated with no parent, so layout attributes on the XML root are dropped, which is
 * why the ball methods and createDashedLine set LinearLayout.LayoutParams themselves.
 */
package com.ralrolor.safelottery.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.custom_control.AutoWrapView;

public class ViewUtils {

	/**
	 * The row comes back without a parent; the caller adds it to a container.
	 */
	public static AutoWrapView createAgentSchemeLayout(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		AutoWrapView ball = (AutoWrapView) inflater.inflate(R.layout.zch_buy_lottery_agent_scheme_linearlayout, null);

		return ball;
	}

	public static TextView createBall(Context context, String text, String backGround, String textColor) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView ball = (TextView) inflater.inflate(R.layout.zch_buy_lottery_agent_scheme_ball, null);

		// textColor and backGround each pick blue, red or a white fallback by exact,
		// case-sensitive match; a null argument throws NullPointerException from equals.
		if (textColor.equals("blue")) {
			ball.setTextColor(context.getResources().getColor(R.color.zch_text_blue));
		} else if (textColor.equals("red")) {
			ball.setTextColor(context.getResources().getColor(R.color.zch_red));
		} else {
			ball.setTextColor(Color.WHITE);
		}
		ball.setText(text);

		if (backGround.equals("blue")) {
			ball.setBackgroundResource(R.drawable.zch_ball_blue_small);
		} else if (backGround.equals("red")) {
			ball.setBackgroundResource(R.drawable.zch_ball_red_small);
		} else {
			ball.setBackgroundResource(R.drawable.zch_ball_white);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.rightMargin = 0;
		ball.setLayoutParams(layoutParams);
		return ball;
	}

	public static TextView createFeipanBall(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView ball = (TextView) inflater.inflate(R.layout.zch_buy_lottery_agent_scheme_ball, null);

		ball.setTextColor(context.getResources().getColor(R.color.zch_text_blue));
		ball.setText(text);
		// setTextSize with a plain number reads it as scaled pixels, so this is 16sp.
		ball.setTextSize(16);
		ball.getPaint().setFakeBoldText(true);
		ball.setBackgroundResource(R.drawable.zch_feipan_bg);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.rightMargin = 0;
		ball.setLayoutParams(layoutParams);
		return ball;
	}

	public static TextView createResultBall(Context context, String text, String type, String textColor) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView ball = (TextView) inflater.inflate(R.layout.zch_buy_lottery_agent_scheme_ball, null);
		// Black, red or blue by exact match, white otherwise; type then picks the split, red or
		// default background the same way.
		if (textColor.equals("black")) {
			ball.setTextColor(context.getResources().getColor(R.color.zch_text_black));
		} else if (textColor.equals("red")) {
			ball.setTextColor(context.getResources().getColor(R.color.zch_content_txt_red));
		} else if (textColor.equals("blue")) {
			ball.setTextColor(context.getResources().getColor(R.color.zch_text_blue));
		} else {
			ball.setTextColor(Color.WHITE);
		}

		ball.setText(text);
		// Empty text hides the ball with GONE so it takes no space in the row; null text throws
		// here.
		if (text.equals("")) {
			ball.setVisibility(View.GONE);
		}
		if (type.equals("split")) {
			ball.setBackgroundResource(R.drawable.zch_cz_resutl_text_split_bg);
		} else if (type.equals("red")) {
			ball.setBackgroundResource(R.drawable.zch_jc_result_bg);
		} else {
			ball.setBackgroundResource(R.drawable.zch_cz_resutl_text_bg);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.rightMargin = 0;
		ball.setLayoutParams(layoutParams);
		return ball;
	}

	public static TextView createSplitBall(Context context) {
		return (TextView) inflateView(context, R.layout.zch_buy_lottery_agent_scheme_ball_split);
	}

	public static ImageView createDashedLine(Context context) {
		ImageView line = (ImageView) LayoutInflater.from(context).inflate(R.layout.zch_line_dashed, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Full width, with one-pixel top and bottom margins, since margins are raw pixels.
		layoutParams.topMargin = 1;
		layoutParams.bottomMargin = 1;
		line.setLayoutParams(layoutParams);
		return line;
	}

	public static View inflateView(Context context, int resourceId) {
		return LayoutInflater.from(context).inflate(resourceId, null);
	}

	public static View createSpannedCheckBox(Context context, String[] itemTexts, int firstLineTextSize) {
		int validItemSize = itemTexts.length;
		CheckBox checkBox = (CheckBox) inflateView(context, R.layout.zch_checkbox_void_xml);

		// itemTexts must hold at least one item; an empty array throws
		// ArrayIndexOutOfBoundsException here.
		StringBuilder sb = new StringBuilder(itemTexts[0]);

		int firstItemLength = itemTexts[0].length();

		// Items are joined with newlines, so {"A", "B", "C"} shows as three lines, and only the
		// first line, 0 to its length, gets the colour and size spans below.
		for (int i = 1; i < validItemSize; i++) {
			sb.append("\n").append(itemTexts[i]);
		}
		SpannableStringBuilder sb1 = new SpannableStringBuilder(sb.toString());
		sb1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zch_round_table_side)), 0, firstItemLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// AbsoluteSizeSpan with one argument takes pixels, not dip, so firstLineTextSize is in
		// pixels.
		sb1.setSpan(new AbsoluteSizeSpan(firstLineTextSize), 0, firstItemLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		checkBox.setText(sb1);
		// A null button drawable removes the check mark, leaving the text as the whole clickable
		// box.
		checkBox.setButtonDrawable(null);
		checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		return checkBox;
	}
}
