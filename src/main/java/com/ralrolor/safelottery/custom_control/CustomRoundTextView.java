/*
 * Builds a grid of check boxes inside nested LinearLayouts, with divider lines between cells and
 * between rows, and tracks their selection. buildLayout makes one horizontal row per outer array
 * entry. Each box gets the id row * columns + index and a click handler that calls setBoxState and
 * then notifies roundClickListener. singleSelect decides whether a click clears the other boxes
 * first. clearSelection and select work on the boxes list that buildLayout fills, so buildLayout
 * must run before them.
 */
package com.ralrolor.safelottery.custom_control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CheckBox按钮创建器
 * 这里是手工拼接出的group（LinearLayout)
 */
public class CustomRoundTextView {

	private Context context;

	/**
	 * Taken from the first row's length and used both for the box ids and for the divider rule in
	 * buildLayout.
	 */
	private int columns; // 一行中列的数量

	// 是否单选
	public boolean singleSelect;

	// 所有选择盒的集合
	public ArrayList boxes;

	// 当前选择的盒子索引
	public int selectedIndex;

	public ArrayList items;

	private CustomRoundTextView(Context context) {
		this.context = context;
	}

	public static CustomRoundTextView create(Context context) {
		return new CustomRoundTextView(context);
	}

	/**
	 * 创建layout集合
	 */
	public final LinearLayout buildLayout(final String[][][] checkBoxContentArr,
			int gravityStyle) {
		final int rows = checkBoxContentArr.length; // 行数
		//这里是最外围的group
		LinearLayout main = new LinearLayout(this.context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundResource(R.drawable.zch_rounded_round);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		main.setPadding(5, 5, 5, 5);
		// Each row gets weight 1 against a weight sum equal to the row count, so all rows share
		// the height equally.
		main.setWeightSum(rows);

		//第一行的按钮个数作为列数
		this.columns = checkBoxContentArr[0].length;
		this.boxes = new ArrayList();

		for (int row = 0; row < rows; row++) {
			// 初始化当前行
			LinearLayout ll = new LinearLayout(this.context);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setWeightSum(this.columns);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
			//每一行有几个就循环几次
			String[][] ss = checkBoxContentArr[row];
			int len = ss.length;
			for (int i = 0; i < len; i++) {
				final CheckBox box = (CheckBox) ViewUtils
						.createSpannedCheckBox(this.context, ss[i],
								gravityStyle);
				// Zero width with weight 1 splits a row's width equally between its boxes.
				box.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
				box.setId(row * this.columns + i);
				// 为选择盒子设置点击事件
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBoxState(box, CustomRoundTextView.this.singleSelect);
						if (CustomRoundTextView.this.roundClickListener != null) {
							CustomRoundTextView.this.roundClickListener
									.onRoundClick(
											CustomRoundTextView.this.selectedIndex,
											box.getId());
						}
					}
				});
				this.boxes.add(box);
				//每一行 按钮+竖直间隔线 
				ll.addView(box);
				// A vertical divider follows every box except the last in its row. On a short
				// final row it also follows the last box. For example, a last row of 2 boxes in a
				// 3-column grid gets a divider after both boxes.
				if ((i < len - 1) || ((row == rows - 1) && (this.columns > len))) {
					ll.addView(ViewUtils.inflateView(this.context,
							R.layout.zch_round_line_ver));
				}
			}
			//每一个group 一行一行叠加
			main.addView(ll);
			// Horizontal dividers go only between rows, never after the last one.
			if (row < rows - 1) {
				main.addView(ViewUtils.inflateView(this.context,
						R.layout.zch_round_line_hor));
			}
		}
		return main;
	}

	/**
	 * 设置选择盒子的状态
	 * 
	 * @param box
	 * @param isSingleSelect
	 */
	public final void setBoxState(CheckBox box, boolean isSingleSelect) {
		// Single select clears every box, then checks this one and gives it the highlighted
		// background.
		if (isSingleSelect) {   //radio
			clearSelection();
			box.setChecked(true);

			box.setBackgroundColor(this.context.getResources().getColor(
					R.color.zch_none_thin));
		} else {        //checkbox
			// In multi-select the CheckBox has already toggled itself on click, so only the
			// background is matched to its checked state.
			if (box.isChecked()) {  //选中背景状态
				box.setBackgroundColor(this.context.getResources().getColor(
						R.color.zch_none_thin));

			} else {
				box.setBackgroundColor(this.context.getResources().getColor(
						R.color.zch_none));
			}
		}
	}

	// 清除之前选择
	public final void clearSelection() {
		// Each checked box is unchecked and then passed to setBoxState in multi mode, which resets
		// its background to the plain colour.
		Iterator iterator = this.boxes.iterator();
		while (iterator.hasNext()) {
			CheckBox box = (CheckBox) iterator.next();
			if (box.isChecked()) {
				box.setChecked(false);
				setBoxState(box, false);
			}
		}
	}

	/**
	 * @param index
	 */
	public final void select(int index) {
		// Clears all boxes and checks the one at index. Because the box is now checked, the
		// multi-select path gives it the highlighted background. An index outside the boxes list
		// makes ArrayList.get throw.
		clearSelection();
		CheckBox box = (CheckBox) this.boxes.get(index);
		box.setChecked(true);
		setBoxState(box, false);
	}

	// 回调interface
	public interface OnRoundClickListener {
		/**
		 * preIndex receives the selectedIndex field and tag receives the clicked box's id, which
		 * is row * columns + index.
		 */
		void onRoundClick(int preIndex, int tag);
	}

	public OnRoundClickListener roundClickListener;
}
