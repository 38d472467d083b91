/*
 * Shows an array of strings as a grid of tappable cells inside a dialog and reports the tapped
 * item's array index. onCreate sets the layout and adds a vertical list of horizontal rows, each
 * built by createRow with up to columnCount cells. setPopViewPosition and setPopViewWidth adjust
 * the dialog window's placement and size, and listener receives clicks.
 */
package com.ralrolor.safelottery.custom_control;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.ScreenUtil;

public class PopWindowDialog extends AlertDialog {

	private final String tag = "TAG";

	private final boolean D = Settings.DEBUG;

	private Context context;

	private LinearLayout listContainer;

	/**
	 * Fixed number of cells per row, also used as each row's weight sum.
	 */
	private int columnCount = 4;

	private int rowCount;

	private String[] items;

	private int itemCount;

	private int index;

	private LayoutInflater inflater;

	public PopWindowDialog(Context context, String[] items, int style) {
		super(context, style);
		this.context = context;
		this.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zch_select_popwindow_frequent);
		// items must be non-null; an empty array yields zero rows and an empty container.
		itemCount = items.length;
		if (D) {
			new StringBuilder().append(itemCount).append(" onCreate")
					.append(items.length);
		}
		listContainer = (LinearLayout) findViewById(R.id.zch_select_popwindow_list);
		listContainer.addView(createListView());

	}

	private View createListView() {
		// Rounds up, e.g. 10 items give 10 / 4 = 2 with remainder 2, so 3 rows.
		rowCount = itemCount / columnCount;
		if (itemCount % columnCount > 0) {
			rowCount++;
		}
		if (D) {
			new StringBuilder().append(columnCount)
					.append(" ---> initView :").append(rowCount);
		}
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < rowCount; i++) {
			ll.addView(createRow(i, columnCount));
		}
		return ll;
	}

	private View createRow(int row, int columnCount) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setWeightSum(columnCount);
		for (int i = 0; i < columnCount; i++) {
			// Flat index into items; in the last row, slots at or past itemCount are skipped, so
			// 10 items leave the third row with only indexes 8 and 9.
			index = row * columnCount + i;
			if (index < itemCount) {
				// index is a field overwritten on every pass, so each listener captures this final
				// copy to report its own position.
				final int itemIndex = index;
				inflater = LayoutInflater.from(context);
				View view = inflater.inflate(
						R.layout.zch_select_popwindow_frequent_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.zch_select_popwindow_text);
				textView.setText(items[itemIndex]);
				// Zero width with weight 1 and a 38dp height, so each cell asks for one share of
				// the row's columnCount weight.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						0, ScreenUtil.dip2px(
								context, 38), 1);
				textView.setLayoutParams(lp);

				if (D) {
					new StringBuilder().append(items[itemIndex])
							.append(" --->下标 ： ").append(itemIndex);
				}
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(itemIndex);
						}
					}
				});
				ll.addView(view);
			}
		}
		return ll;
	}

	public final void setPopViewPosition() {
		Window window = this.getWindow();
		// The window's current attributes are edited in place.
		WindowManager.LayoutParams p = window.getAttributes();
		// x and y act as offsets from the window's top-left corner, here 6dp and 34dp.
		p.gravity = Gravity.LEFT | Gravity.TOP;
		 p.x =  ScreenUtil.dip2px(context,6);
		 p.y
		 =ScreenUtil.dip2px(context,34);
		window.setAttributes(p);
		if (D) {
			new StringBuilder("点击 setPopViewPosition").append(p.width);
		}
		// A touch outside the dialog cancels it.
		this.setCanceledOnTouchOutside(true);

	}

	public final void setPopViewWidth() {
		Window dialogWindow = this.getWindow();
		// Width is GetString.pageIndex less 12dp; height follows the content.
		dialogWindow.setLayout(GetString.pageIndex-ScreenUtil.dip2px(context, 12),WindowManager.LayoutParams.WRAP_CONTENT);//如不设置，宽度占满
	}

	/**
	 * Clicks are ignored while this is null; otherwise it gets the tapped item's index in items.
	 */
	public OnclickFrequentListener listener;

	public interface OnclickFrequentListener {
		public void onItemClick(int position);
	}

}
