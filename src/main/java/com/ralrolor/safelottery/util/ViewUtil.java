/*
 * Builds and reads rows of lottery checkboxes held in AutoWrapView containers. The add methods
 * fill a row with boxes whose view ids carry a ball number or pass level, the clear, reset and
 * limit methods change check and enabled state, and the getters turn checked boxes back into id
 * arrays or comma- and '#'-joined text. Row methods cast children to CheckBox, and many swallow
 * exceptions, printing them only when Settings.DEBUG is set.
 */
package com.ralrolor.safelottery.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.setttings.Settings;

import java.util.ArrayList;

/**
 *
 * 类名: ViewUtil <br/> 
 * 功能: 定义View相关操作. <br/>  
 *
 */
public class ViewUtil {
	/**
	 * Ids equal ball numbers. A sum of 4 with ballcolor 2 adds four labelled boxes with ids 2, 1,
	 * 3, 4 in that order and 10 dip spacing; a sum of 4 with another colour adds nothing.
	 * Otherwise the row is marked centered and balls startIndex to startIndex+numLength-1 are
	 * added, zero-padded below 10 only when numLength exceeds 10: startIndex 1 with 33 balls gives
	 * "01" to "33", startIndex 0 with 10 gives "0" to "9".
	 */
	public static void addBallCheckBoxes(Context context, AutoWrapView linearLayout, int numLength, int ballcolor, int startIndex, View.OnClickListener listener) {
		try {
			if (Settings.DEBUG)
				new StringBuilder().append(numLength).append(" ---> 颜色 : ").append(ballcolor);
			if (linearLayout != null && listener != null) {
				if (numLength + startIndex == 4) {
					if (ballcolor == 2) {
						linearLayout.setSpacing(ScreenUtil.dip2px(context, 10));

						CheckBox Da = XmlUtil.createBallCheckBox(context, ballcolor);
						Da.setText("大");
						Da.setId(2);
						Da.setOnClickListener(listener);
						linearLayout.addView(Da);

						CheckBox Xiao = XmlUtil.createBallCheckBox(context, ballcolor);
						Xiao.setText("小");
						Xiao.setId(1);
						Xiao.setOnClickListener(listener);
						linearLayout.addView(Xiao);

						CheckBox Dan = XmlUtil.createBallCheckBox(context, ballcolor);
						Dan.setText("单");
						Dan.setId(3);
						Dan.setOnClickListener(listener);
						linearLayout.addView(Dan);

						CheckBox Shuang = XmlUtil.createBallCheckBox(context, ballcolor);
						Shuang.setText("双");
						Shuang.setId(4);
						Shuang.setOnClickListener(listener);
						linearLayout.addView(Shuang);

					}
				} else {
					linearLayout.centered = true;//标出此行号码是居中布局的
					if ((numLength + startIndex) - startIndex > 10) {
						for (int k = startIndex; k < startIndex + numLength; k++) {
							// For a ballcolor other than 0, 1 or 2 the factory returns null, so
							// setText throws and the catch ends the fill.
							CheckBox ckBox = XmlUtil.createBallCheckBox(context, ballcolor);
							ckBox.setText(String.valueOf(k < 10 ? "0" + k : k));
							ckBox.setId(k);
							ckBox.setOnClickListener(listener);
							linearLayout.addView(ckBox);
						}
					} else {
						for (int k = startIndex; k < startIndex + numLength; k++) {
							CheckBox ckBox = XmlUtil.createBallCheckBox(context, ballcolor);
							ckBox.setText(String.valueOf(k));
							ckBox.setId(k);
							ckBox.setOnClickListener(listener);
							linearLayout.addView(ckBox);
						}
					}
				}

			} else {
				if (Settings.DEBUG) {
				}
			}

		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skips null and empty items: ("," , {"a", "", "b"}) gives "a,b", and all-empty input gives
	 * "". Only one trailing character is trimmed, so the separator must be one character.
	 */
	public static String joinNonEmpty(String separator, String[] items) {
		StringBuilder builder = new StringBuilder();
		int i = items.length;
		for (int j = 0; j < i; j++) {
			String item = items[j];
			if (!TextUtils.isEmpty(item)) {
				builder.append(item);
				builder.append(separator);
			}
		}

		return builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1).toString() : "";
	}

	/** 
	     * @param substring
	     *            要删除的子字符串
	     * @param string
	     *            原字符串
	     * @return
	     */

	public static String removeSubstring(String substring, String string) {
		return string.replace(substring, "");
	}

	/**
	 * checkedId is a child position, not a view id. A checked child is unchecked and the count
	 * returned one lower; otherwise, including a position with no child, which throws, the count
	 * comes back unchanged.
	 */
	public static int clearOnlyBall(AutoWrapView autoWrapView, int checkedId, int checkedCount) {
		try {
			if (autoWrapView != null) {
				CheckBox checkBox = (CheckBox) autoWrapView.getChildAt(checkedId);
				if (Settings.DEBUG) {
					new StringBuilder("clearOnlyBall : isChecked : ").append(checkBox.isChecked());
				}
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					checkedCount -= 1;
					if (Settings.DEBUG) {
					}
				}
			} else {
				if (Settings.DEBUG) {
				}
			}
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
		return checkedCount;
	}

	/**
	 * Clears at most one box, the first checked child whose id is not checkedId: with boxes 2 and
	 * 4 checked and checkedId 4, box 2 is cleared and the count drops by one.
	 */
	public static int clearCheckedExcept(AutoWrapView autoWrapView, int checkedId, int checkedCount) {
		try {
			if (autoWrapView != null) {
				int index = 0;
				int childCount = autoWrapView.getChildCount();
				while (index < childCount) {
					CheckBox checkBox = (CheckBox) autoWrapView.getChildAt(index);
					if ((checkBox.getId() != checkedId) && (checkBox.isChecked())) {
						checkBox.setChecked(false);
						checkedCount -= 1;
						if (Settings.DEBUG) {
						}
						break;
					}
					index += 1;
				}
			} else {
				if (Settings.DEBUG) {
				}
			}
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
		return checkedCount;
	}

	public static void clearAllChecks(ArrayList<AutoWrapView> arrayList) {
		try {
			if (arrayList != null) {
				if (arrayList.size() > 0) {
					for (AutoWrapView autoWrapView : arrayList) {
						// The try is per row, so a row that throws stops only itself and the other
						// rows are still cleared.
						try {
							if (autoWrapView != null) {
								int childCount = autoWrapView.getChildCount();
								for (int index = 0; index < childCount; index++) {
									CheckBox checkBox = (CheckBox) autoWrapView.getChildAt(index);
									if (checkBox.isChecked()) {
										checkBox.setChecked(false);
									}
								}
							} else {
								if (Settings.DEBUG) {

								}
							}

						} catch (Exception e) {
							if (Settings.DEBUG) {
								e.printStackTrace();
							}

						}
					}
				}
			} else {
				if (Settings.DEBUG) {
				}
			}
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	private static String getSelectedIds(AutoWrapView autoWrapView) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			if (autoWrapView != null) {
				int childCount = autoWrapView.getChildCount();
				boolean needAddZero = false;
				// Padding applies only to rows of more than 10 children, matching the labels from
				// addBallCheckBoxes: ids 3 and 12 in a 33-ball row give "03,12", while id 3 in a
				// 10-ball row gives "3".
				if (childCount > 10) {
					needAddZero = true;
				}
				for (int index = 0; index < childCount; index++) {
					CheckBox ckb = (CheckBox) autoWrapView.getChildAt(index);
					if (ckb.isChecked()) {
						stringBuilder.append(needAddZero ? String.valueOf(ckb.getId() < 10 ? "0" + ckb.getId() : ckb.getId()) : String.valueOf(ckb.getId())).append(",");
					}
				}
				String result = stringBuilder.toString();
				if (result.length() > 0) {
					result = result.substring(0, result.length() - 1);
				}
				if (Settings.DEBUG) {

				}
				return result;
			} else {
				if (Settings.DEBUG) {
				}
			}
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
		// Reached on a null row, giving "", or after an exception, giving the text built so far
		// with its trailing comma.
		return stringBuilder.toString();
	}

	/**
	 *	获取多组选中号码字符串，号码以逗号隔开，组与组之间以#隔开。
	 *	@param autoWrapViews autoWrapViews里有多个AutoWrapView,每个AutoWrapView又包含多个CheckBox。
	 *	@return 选中的号码字符串，号码以逗号隔开，组与组之间以#隔开。
	 */
	public static String getSelectedIdsGroups(ArrayList<AutoWrapView> autoWrapViews) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			if (autoWrapViews != null) {
				for (AutoWrapView autoWrapView : autoWrapViews) {
					// Each row adds a segment, empty or not, so three rows with the middle one
					// empty give "01,02##05" once the last '#' is cut.
					stringBuilder.append(ViewUtil.getSelectedIds(autoWrapView)).append("#");
				}
				String result = stringBuilder.toString();
				if (result.length() > 0) {
					result = result.substring(0, result.length() - 1);
				}
				if (Settings.DEBUG) {

				}
				return result;
			} else {
				if (Settings.DEBUG) {
				}
			}
		} catch (Exception e) {
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}

	/**
	 *	获取多组选中号码字符串，号码以逗号隔开，组与组之间以#隔开。
	 *	这里control里面存储AutoWrapView.
	 *	@param controls 里面存储AutoWrapView。
	 *	@param selectedIdItems 要读取的AutoWrapView在controls中的下标
	 *	@return 选中的号码字符串，号码以逗号隔开，组与组之间以#隔开。
	 */
	public static String getSelectedIdsAt(ArrayList<AutoWrapView> controls, int[] selectedIdItems) {
		StringBuilder stringBuilder = new StringBuilder();
		if (controls != null) {
			try {
				// Entries are list positions; an out-of-range one or a null array throws, and the
				// result is the groups read so far, still ending in '#'.
				for (int selectedIdItem : selectedIdItems) {
					stringBuilder.append(ViewUtil.getSelectedIds(controls.get(selectedIdItem))).append("#");
				}
				String result = stringBuilder.toString();
				if (result.length() > 0) {
					result = result.substring(0, result.length() - 1);
				}
				if (Settings.DEBUG) {
				}
				return result;
			} catch (Exception e) {
				if (Settings.DEBUG) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 *	@param chuanguanLayout 包含若干串关选项的LinearLayout
	 *	@param totalPass 串关选项的个数
	 */
	public static void addLevelCheckBoxes(Context context, AutoWrapView chuanguanLayout, int totalPass, String gameCode, String playId, View.OnClickListener listener) {

		// Only game code "200" caps the level count: play "01" at 8, "04" at 4, "02" at 6. A null
		// gameCode, or under "200" a null playId, throws to the caller.
		if (gameCode.equals("200"))
		{
			if (playId.equals("01"))
			{
				if (totalPass > 8) //过关不能超过8
				{
					totalPass = 8;
				}
			} else if (playId.equals("04"))
			{
				if (totalPass > 4) {
					totalPass = 4;
				}
			}

			if (playId.equals("02"))
			{
				if (totalPass > 6) {
					totalPass = 6;
				}
			}

		}

		// Ids run from 1 to totalPass; level 1 gets the single-pass label, higher levels get level
		// + "串1", and a totalPass below 1 adds nothing.
		for (int level = 1; level <= totalPass; level++) {
			CheckBox ckBox = XmlUtil.createChuanguanCheckBox(context);
			ckBox.setId(level);
			ckBox.setOnClickListener(listener);
			if (level == 1) {
				ckBox.setText("单关 ");
			} else {
				ckBox.setText(level + "串1");
			}
			chuanguanLayout.addView(ckBox);

		}

	}

	//先启用全部选项，再取消并禁用前 limitCount-1 个选项
	public static void limitSelection(AutoWrapView autoWrapView, int limitCount) {
		int childCount = autoWrapView.getChildCount();
		int count = childCount;
		for (int i = 0; i < count; i++) {
			((CheckBox) autoWrapView.getChildAt(i)).setEnabled(true);
		}
		// Disables child positions 0 to limitCount - 2: limitCount 3 disables children 0 and 1, a
		// value of 1 or less disables none, and the childCount guard stops at the row's end.
		for (int i = 2; i <= limitCount; i++) {
			if (limitCount > 1 && childCount > i - 2) {
				CheckBox ckBox = (CheckBox) autoWrapView.getChildAt(i - 2);
				ckBox.setChecked(false);
				ckBox.setEnabled(false);
			}
		}
	}

	/**
	 *	返回所有选中的CheckBox的id。
	 */
	public static int[] getCheckedIds(AutoWrapView autoWrapView) {
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		int childCount = autoWrapView.getChildCount();
		int retCount = 0;
		for (int i = 0; i < childCount; i++) {
			CheckBox ck;
			if ((ck = (CheckBox) autoWrapView.getChildAt(i)).isChecked()) {
				arrayList.add(Integer.valueOf(ck.getId()));
			}
		}

		retCount = arrayList.size();

		int[] retArr = new int[retCount];
		for (int i = 0; i < retCount; i++) {
			retArr[i] = arrayList.get(i);
		}

		return retArr;
	}

	public static String getCheckedTexts(AutoWrapView autoWrapView) {
		StringBuffer passString = new StringBuffer("");
		int childCount = autoWrapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			CheckBox ckButton = (CheckBox) autoWrapView.getChildAt(i);
			if (ckButton.isChecked()) {
				passString.append(ckButton.getText()).append(",");
			}
		}

		// lastIndexOf drops the trailing comma, giving text like "2串1,3串1".
		return passString.length() > 0 ? passString.deleteCharAt(passString.lastIndexOf(",")).toString() : "";
	}
	
	public static String getCheckedTextsStars(AutoWrapView autoWrapView) {
		StringBuffer passString = new StringBuffer("");
		int childCount = autoWrapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			CheckBox ckButton = (CheckBox) autoWrapView.getChildAt(i);
			if (ckButton.isChecked()) {
				// Each '串' becomes '*', so "3串1" is returned as "3*1".
				passString.append(ckButton.getText().toString().replace('串', '*')).append(",");
			}
		}

		return passString.length() > 0 ? passString.deleteCharAt(passString.lastIndexOf(",")).toString() : "";
	}


	/** Unchecks every ball of the row. */
	public static void resetView(AutoWrapView autoWrapView) {
		for (int i = 0; i < autoWrapView.getChildCount(); i++) {
			((CheckBox) autoWrapView.getChildAt(i)).setChecked(false);
		}
	}

	/** Checks exactly the balls at the given zero-based positions of the row. */
	public static void setNumbers(AutoWrapView autoWrapView, int[] positions) {
		// Positions are child indexes; the row is cleared first, so a position with no child
		// throws NullPointerException and leaves the row partly set.
		resetView(autoWrapView);
		for (int position : positions) {
			((CheckBox) autoWrapView.getChildAt(position)).setChecked(true);
		}
	}
}
