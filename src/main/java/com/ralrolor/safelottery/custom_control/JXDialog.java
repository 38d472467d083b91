/*
 * Shows a grid of numbers in a styled inner Dialog and reports the tapped number through
 * itemClickListener. The values come from the list given to the constructor, or from start up to
 * end if that list is empty when show() runs. title, style, start and end must all be set before
 * show().
 */
package com.ralrolor.safelottery.custom_control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrolor.safelottery.R;

import java.util.ArrayList;

/**
 * 网格选择数字的Dialog
 */
public class JXDialog extends Dialog {
	public String title;
	Dialog dialog;
	private Context context;
	LayoutInflater inflater;
	private GridView gridView;
	ArrayList items;
	// 3 显示百分比，1 红色背景
	public int style;

	private TextView titleView;
	private GridViewAdapter adapter;

	/**
	 * end is exclusive: with start 1 and end 5, show() adds 1, 2, 3 and 4. Nothing is added when
	 * end is not above start.
	 */
	public int start, end;

	public JXDialog(Context context) {
		super(context);
		this.context = context;

		items = new ArrayList();
	}

	/**
	 * The given list object itself is kept, so if it is empty, show() appends the numbers to the
	 * caller's list.
	 */
	public JXDialog(Context context, ArrayList points) {
		super(context);
		this.context = context;

		items = new ArrayList();
		items = points;
	}

	@Override
	public void show() {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.zch_dialog_qianqu_select, null);

		// The list is filled only when it is empty, so a second show() reuses the numbers already
		// added.
		if (items.size() == 0) {
			for (int i = start; i < end; i++) {
				items.add(i);
			}
		}

		titleView = (TextView) view.findViewById(R.id.zch_title_view);
		gridView = (GridView) view
				.findViewById(R.id.zch_redball_select_dialog_grid);

		titleView.setText(title);

		adapter = new GridViewAdapter(items, style);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemHandler);

		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		// Touching outside the dialog closes it without calling itemClickListener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public interface OnButtonItemClickListener {
		public void onItemSelected(int i);
	}

	public OnButtonItemClickListener itemClickListener;

	private AdapterView.OnItemClickListener itemHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// The dialog is dismissed before the number is reported. The element at the tapped
			// position is cast to Integer, so the list must hold Integers.
			dialog.dismiss();
			if (itemClickListener != null) {
				itemClickListener.onItemSelected((Integer) items.get(position));
			}
		}
	};

	class GridViewAdapter extends BaseAdapter {

		private ArrayList items;
		private int style;

		public GridViewAdapter(ArrayList its, int s) {
			items = its;
			style = s;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int pos, View view, ViewGroup v) {
			Holder h = null;

			if (view == null) {
				h = new Holder();
				view = inflater.inflate(
						R.layout.zch_gridview_redball_select_item, null);
				h.countText = (TextView) view
						.findViewById(R.id.redball_count_text);

				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}

			// Style 3 shows the value with a percent sign at 14sp, style 1 uses the red selector,
			// and any other value uses the default selector.
			if (style == 3) {
				h.countText.setTextSize(14f);
				h.countText.setText(items.get(pos) + "%");
				h.countText.setBackgroundResource(R.drawable.zch_blue_random_selector);
			} else if (style == 1) {
				h.countText.setText(items.get(pos) + "");
				h.countText
						.setBackgroundResource(R.drawable.zch_blue_random_selector_red);
			} else {
				h.countText.setText(items.get(pos) + "");
				h.countText.setBackgroundResource(R.drawable.zch_blue_random_selector);
			}

			return view;
		}

		class Holder {
			TextView countText;
		}

	}

}
