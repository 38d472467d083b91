package com.ralrolor.safelottery.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.activity.BaseActivity;

/**
 * Frame of a betting screen: a top bar (back, title, menu button), the screen's own content in the
 * middle (setcViewLinearlayout) and a bottom bar with clear, random and submit buttons and the
 * number of selections. Subclasses override the button hooks.
 */
public class BaseLotteryActivity extends BaseActivity {

	/** Intent extra with the lottery's result key. */
	public static final String KEY_LOTTERY = "lottery";

	protected TextView titleText;
	protected Button topMenuButton;
	protected LinearLayout cViewLinearlayout;
	protected TextView selectedCountText;
	private Button backButton;
	private Button clearButton;
	protected Button randomButton;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout top = new LinearLayout(this);
		top.setGravity(Gravity.CENTER_VERTICAL);
		backButton = new Button(this);
		backButton.setText("返回");
		titleText = new TextView(this);
		titleText.setGravity(Gravity.CENTER);
		topMenuButton = new Button(this);
		top.addView(backButton);
		top.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		top.addView(topMenuButton);
		root.addView(top);

		cViewLinearlayout = new LinearLayout(this);
		cViewLinearlayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(cViewLinearlayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		clearButton = new Button(this);
		clearButton.setText("清空");
		selectedCountText = new TextView(this);
		selectedCountText.setGravity(Gravity.CENTER);
		randomButton = new Button(this);
		randomButton.setText("玩法");
		submitButton = new Button(this);
		submitButton.setText("投注");
		bottom.addView(clearButton);
		bottom.addView(selectedCountText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bottom.addView(randomButton);
		bottom.addView(submitButton);
		root.addView(bottom);

		setContentView(root);
	}

	public void setTopMenuText(String text) {
		topMenuButton.setText(text);
	}

	/** Puts the screen's own view in the middle of the frame. */
	public void setcViewLinearlayout(View view) {
		cViewLinearlayout.removeAllViews();
		cViewLinearlayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Joins the frame's buttons to their hooks and shows no selection yet. */
	public void initBaseViews() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		topMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top_menu(v);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_clear(v);
			}
		});
		randomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_random(v);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_submit(v);
			}
		});
		updateSelectedCount(0);
	}

	public void updateSelectedCount(int count) {
		selectedCountText.setText("已选" + count + "场");
	}

	public void bottom_clear(View view) {
	}

	public void bottom_random(View view) {
	}

	public void bottom_submit(View view) {
	}

	public void top_rbtn_daigou(View view) {
	}

	public void top_rbtn_hemai(View view) {
	}

	public void top_menu(View view) {
	}
}
