/*
 * Lets the user pick options for one match from a grid and writes the picks back onto the match
 * bean. show() splits the bean's option string into items and restores earlier picks by matching
 * the bean's remark against labels from JCBFUtils. It then shows the grid in a separate styled
 * Dialog held in the dialog field, not in this Dialog itself. Grid taps toggle each item's
 * selected flag. Confirm rebuilds the bean's bets, selections and remark from those flags, and
 * cancel puts back the remark that was saved when show() ran.
 */
package com.ralrolor.safelottery.custom_control;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.util.JCBFUtils;

import java.util.ArrayList;

/**
 * 足彩 单场投注的进球数展示dialog
 */
public class JCGradeShowDialog extends Dialog {
	/**
	 * Inner dialog that holds the layout; both buttons dismiss it, and show() builds a new one
	 * each time.
	 */
	Dialog dialog;
	// 上下文
	Context context;
	// 布局初始化类
	LayoutInflater inflater;
	// 玩法
	String playType;
	// 投注方式
	String betType;
	// 用户选择的索引位置
	ArrayList selectedCodes;
	// 用户选择项上的文本
	ArrayList selectedTexts;
	// 列表项数据类
	ArrayList items;
	// 标记之前的选择，以应对点击取消按钮
	String previousSelection;
	// 用户点击确认、取消事件 回调
	public OnShowOnClickListener clickListener;
	/**
	 * Match being edited: show() reads its remark, selections, bets and optionString, and the
	 * button handlers write them back.
	 */
	JCBDBean bean;
	// 界面上gridview
	private GridView gridView;
	// 自定义View的容器
	private LinearLayout container;
	// 隐藏取消按钮的标记：1隐藏，0不隐藏
	private int hideCancel;
	// 确定按钮上的文本
	private String sureText;
	// 取消按钮上的文本
	private String cancelText;
	// 适配器
	BFAdapter adapter;
	// 用户最后选择的字符串
	String selectionText;
	// 自定义的View
	private View extraView;
	// gridview高度
	public int gridHeight;

	// 列表项数据类
	class Itembean {
		// 此位置的选择状态：1为选中，0为未选择
		public int selected;
		// 这一列表项的所属索引位置
		public int index;
		// 选择项上显示的具体文本
		public String text;

		private Itembean() {
			selected = 0;
			index = 0;
		}
	}

	// 自定义点击回调接口
	public interface OnShowOnClickListener {
		// 用户点击确定按钮
		public void onConfirm();

		// 用户点击取消按钮
		public void onCancel();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            表示上下文
	 * @param playType
	 *            表示玩法
	 * @param betType
	 *            表示投注方式
	 * @param bean
	 *            表示一场比赛 类
	 */
	public JCGradeShowDialog(Context context, String playType, String betType,
			JCBDBean bean) {
		super(context);
		this.context = context;
		this.playType = playType;
		this.betType = betType;

		this.bean = bean;
	}

	/**
	 * 展示此dialog
	 */
	@Override
	public void show() {
		// 暂存一份用户上次单场的选择，以应对点击取消按钮
		previousSelection = bean.remark;
		// 最后用户选择的数据
		selectedCodes = bean.selections;
		// selectedCodes and selectedTexts are the bean's own list objects, not copies, so the
		// clears in the confirm handler also empty the bean's lists. previousSelection, set just
		// above, keeps the remark so that cancel can restore it.
		selectedTexts = bean.bets;

		// An empty selections list is swapped for a fresh list, so selectedCodes is no longer the
		// bean's list from here on; confirm assigns it back to the bean.
		if (selectedCodes.size() == 0) {
			selectedCodes = new ArrayList();
		}
		// 初始化数据
		items = new ArrayList();
		// optionString is split on '#', and each part becomes one unselected item indexed by its
		// position. For example, "a#b#c" gives three items indexed 0, 1 and 2. The part's text is
		// later shown in the row's second text view.
		String goals[] = bean.optionString.split("#");
		for (int i = 0; i < goals.length; i++) {
			Itembean ib = new Itembean();
			ib.text = goals[i];
			ib.selected = 0;
			ib.index = i;

			items.add(ib);
		}

		// 对话框布局控件
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.zch_bf_choice_dialog, null);
		dialog = new Dialog(context, R.style.dialog);
		Button sureBtn = (Button) view
				.findViewById(R.id.money_not_allowed_btn_sure);
		Button cancelBtn = (Button) view
				.findViewById(R.id.money_not_allowed_btn_cancel);
		TextView title = (TextView) view
				.findViewById(R.id.money_not_allowed_title);

		gridView = (GridView) view.findViewById(R.id.bf_choice_grid);
		// 玩法201 三列，gridview
		if (playType.equals("201")) {
			// Play type "201" uses three columns, each 100 pixels wide. gridHeight is read just
			// below, so it must be set before show() to change the grid height.
			gridView.setNumColumns(3);
			gridView.setColumnWidth(100);
		}
		// 设置了高度就以此为准
		if (gridHeight > 0)
			gridView.getLayoutParams().height = gridHeight;

		// The adapter shares the items list, so the flags it toggles are the same ones the confirm
		// handler reads.
		adapter = new BFAdapter(items);
		gridView.setAdapter(adapter);

		// 填写主题
		title.setText(bean.guestTeam + " vs " + bean.matchTime);
		// 设置Cancel按钮
		if (hideCancel == 1)
			cancelBtn.setVisibility(View.GONE);
		// 增加自定义View
		if (extraView != null) {
			container.addView(extraView);
		}
		// 根据自定义文本修改原有按钮上文本
		if (!TextUtils.isEmpty(sureText))
			sureBtn.setText(sureText);
		if (!TextUtils.isEmpty(cancelText))
			cancelBtn.setText(cancelText);

		// 确定按钮事件，保存用户选择
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移除对话框
				dialog.dismiss();

				// 根据回调的监听函数来处理接下来的事情
				if (clickListener != null) {
					// Both lists are cleared and then refilled in item order from the selected
					// flags, so they end up holding exactly the items that are marked.
					selectedTexts.clear();
					selectedCodes.clear();

					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < items.size(); i++)
						if (((Itembean) items.get(i)).selected == 1) {
							selectedTexts.add(((Itembean) items.get(i)).text);

							// betType is tested before playType, so "04" or "02" decides the
							// format even under play type "201". For "04" the code comes from
							// JCBFUtils.getScoreCode; in the other cases the item position is
							// stored as a string.
							if (betType.equals("04")) {
								sb.append(JCBFUtils.getScoreText(
										((Itembean) items.get(i)).index) + ",");
								selectedCodes.add(JCBFUtils.getScoreCode(i));
							} else if (betType.equals("02")) {
								sb.append(JCBFUtils.getGoalsText(
										((Itembean) items.get(i)).index) + ",");
								selectedCodes.add(String.valueOf(i));
							} else if (playType.equals("201")) {
								sb.append(JCBFUtils.getHalfFullText(
										((Itembean) items.get(i)).index) + ",");
								selectedCodes.add(String.valueOf(i));
							}
						}

					bean.bets = selectedTexts;
					bean.selections = selectedCodes;

					// The trailing comma is trimmed, so "A,B," becomes "A,B"; with nothing
					// selected the remark becomes an empty string.
					String s = sb.toString();
					if (s.length() > 0)
						selectionText = s.substring(0, sb.length() - 1);
					else
						selectionText = "";

					// The remark stored here is the comma-joined label text that getView splits on
					// the next show() to restore the selections.
					bean.remark = selectionText;
					clickListener.onConfirm();
				}
			}
		});
		// 取消按钮事件，不保存数据
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移除对话框
				dialog.dismiss();
				// 根据回调的监听函数来处理接下来的事情
				if (clickListener != null) {
					// The listener runs before the remark is restored, so at that point it still
					// sees a remark emptied by grid taps. Without a listener, the remark stays as
					// the taps left it.
					clickListener.onCancel();
					// 注意 这里面用上次选择状态覆盖本次选择状态
					bean.remark = previousSelection;
				}
			}
		});

		// 设置控件到全局dialog中
		dialog.setContentView(view);
		// Back-key cancelling is turned off, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 适配器
	 */
	class BFAdapter extends BaseAdapter {

		ArrayList items;

		/**
		 * 构造器
		 * 
		 * @param items
		 *            表示数据集合
		 */
		private BFAdapter(ArrayList items) {
			super();
			this.items = items;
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			final View selfView;

			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.zch_bf_item, null);

				holder.bfText = (TextView) convertView
						.findViewById(R.id.bf_text);
				holder.spText = (TextView) convertView
						.findViewById(R.id.sp_text);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (playType.equals("200")) {
				if (betType.equals("04")) {
					// Each row is labelled, then its earlier pick is restored, then it is styled.
					// Positions 13 to 17 get the score style, 18 and up get the lose style, and
					// the rest get the win style. For example, position 15 uses applyScoreStyle.
					// Positions 12, 17 and 30 use 15sp text instead of 20sp.
					holder.bfText.setText(JCBFUtils.getScoreText(position));
					// 加载上次用户选择过得数据
					if (!bean.remark.equals("")) {
						// The remark is split on commas and each part is compared with this
						// position's label. A match only sets the flag to 1 and never clears it.
						String codes[] = bean.remark.split(",");
						for (int j = 0; j < codes.length; j++)
							if (codes[j]
									.equals(JCBFUtils.getScoreText(position)))
								((Itembean) items.get(position)).selected = 1;
					}
					// 范围内选择胜负平背景色
					if (position > 12 && position < 18)
						// 平
						applyScoreStyle(convertView, holder);
					else if (position >= 18)
						// 负
						applyLoseStyle(convertView, holder);
					else
						// 胜
						applyWinStyle(convertView, holder);

					// 特殊比分的字体大小
					if (position == 12 || position == 17 || position == 30)
						holder.bfText.setTextSize(15f);
					else
						holder.bfText.setTextSize(20f);
				} else if (betType.equals("02")) {
					// Goal labels come from getGoalsText, and all of these cells use the win
					// style.
					holder.bfText.setText(JCBFUtils.getGoalsText(position));
					if (!bean.remark.equals("")) {
						String codes[] = bean.remark.split(",");
						for (int j = 0; j < codes.length; j++)
							if (codes[j]
									.equals(JCBFUtils.getGoalsText(position)))
								((Itembean) items.get(position)).selected = 1;
					}
					applyWinStyle(convertView, holder);
				}
			} else if (playType.equals("201")) {
				holder.bfText.setText(JCBFUtils.getHalfFullText(position));
				holder.bfText.setTextSize(15f);
				if (!bean.remark.equals("")) {
					String codes[] = bean.remark.split(",");
					for (int j = 0; j < codes.length; j++)
						if (codes[j]
								.equals(JCBFUtils.getHalfFullText(position)))
							((Itembean) items.get(position)).selected = 1;
				}

				// Positions 0 to 5 get the win style and 6 and up get the lose style, the same
				// ranges the click handler uses when deselecting.
				if (position < 6)
					applyWinStyle(convertView, holder);
				else
					applyLoseStyle(convertView, holder);
			}
			// 赔率数值
			holder.spText.setText(((Itembean) items.get(position)).text);
			// 选择状态
			if (((Itembean) items.get(position)).selected == 1) {
				// The base background is set above first, so the selected style applied here
				// replaces it.
				applySelectedStyle(convertView, holder);
			}

			selfView = convertView;
			// 列表项点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				// Every tap empties the remark, so later getView passes take selection only from
				// the items' flags. Otherwise an item the user just deselected would be marked
				// again from the old remark text.
				@Override
				public void onClick(View v) {
					// 清空上次保存的选择字符串，刷新时以列表项状态为准
					bean.remark = "";
					if (playType.equals("200")) {
						if (betType.equals("04")) {
							// Deselecting puts back the base style that getView chose for this
							// position's range, while selecting applies the selected style. Both
							// branches flip the flag that confirm reads.
							if (((Itembean) items.get(position)).selected == 1) {
								// 恢复原点背景色
								if (position > 12 && position < 18) {
									applyScoreStyle(selfView, holder);
									((Itembean) items.get(position)).selected = 0;
								} else if (position >= 18) {
									applyLoseStyle(selfView, holder);
									((Itembean) items.get(position)).selected = 0;
								} else {
									applyWinStyle(selfView, holder);
									((Itembean) items.get(position)).selected = 0;
								}
							} else {
								applySelectedStyle(selfView, holder);
								((Itembean) items.get(position)).selected = 1;
							}
						} else if (betType.equals("02")) {
							if (((Itembean) items.get(position)).selected == 1) {
								applyWinStyle(selfView, holder);
								((Itembean) items.get(position)).selected = 0;
							} else {
								applySelectedStyle(selfView, holder);
								((Itembean) items.get(position)).selected = 1;
							}
						}
					} else if (playType.equals("201")) {
						if (((Itembean) items.get(position)).selected == 1) {
							if (position < 6) {
								applyWinStyle(selfView, holder);
								((Itembean) items.get(position)).selected = 0;
							} else {
								applyLoseStyle(selfView, holder);
								((Itembean) items.get(position)).selected = 0;
							}
						} else {
							applySelectedStyle(selfView, holder);
							((Itembean) items.get(position)).selected = 1;
						}
					}
					// 更新选择结果的显示
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		// 列表项控件
		class Holder {
			TextView bfText;
			TextView spText;
		}

		/**
		 * 胜负平背景
		 * 
		 * @param convertView
		 *            列表项
		 * @param holder
		 *            列表项控件管理
		 */
		public final void applyScoreStyle(View convertView, Holder holder) {
			convertView.setBackgroundResource(R.drawable.zch_pingfen);
			holder.bfText.setTextColor(context.getResources().getColor(
					R.color.zch_text_dark_blue));
		}

		public final void applyLoseStyle(View convertView, Holder holder) {
			convertView.setBackgroundResource(R.drawable.zch_losefen);
			holder.bfText.setTextColor(context.getResources().getColor(
					R.color.zch_text_dark_green));
		}

		public final void applyWinStyle(View convertView, Holder holder) {
			convertView.setBackgroundResource(R.drawable.zch_winfen);
			holder.bfText.setTextColor(context.getResources().getColor(
					R.color.zch_text_dark_yellow));
		}

		/**
		 * 内容选中背景色
		 * 
		 * @param convertView
		 *            列表项
		 * @param holder
		 *            列表项控件管理
		 */
		public final void applySelectedStyle(View convertView, Holder holder) {
			convertView.setBackgroundResource(R.drawable.zch_xuanzhong);
			holder.bfText.setTextColor(context.getResources().getColor(
					R.color.zch_white));
		}
	}
}
