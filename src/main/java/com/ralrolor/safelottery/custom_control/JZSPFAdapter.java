/*
 * Fills order rows for the win-draw-lose bet type from JCBDBean entries, showing the chosen
 * outcomes as text and letting the user mark matches as dan through each row's checkbox. getView
 * reuses recycled rows through a Holder in the view tag. Every row's listener shares danCount, and
 * accepted changes go to the inherited danCountListener.
 */
package com.ralrolor.safelottery.custom_control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.jingcai.JZSPFCLass;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

//竞彩足球——胜平负
@SuppressWarnings("rawtypes")
public class JZSPFAdapter extends JCAdapter {
	Context context;

	/**
	 * Number of rows marked as dan; starts from the constructor value and is changed by every
	 * row's listener.
	 */
	int danCount;

	@SuppressWarnings("unchecked")
	public JZSPFAdapter(Context context, ArrayList datas,
			LayoutInflater inflater, int danCount) {
		super(datas, inflater);
		this.context = context;
		this.danCount = danCount;
	}

	static class Holder {
		TextView noText;

		TextView teamText;

		TextView touzhuText;

		CheckBox danCheckBox;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(final int position, View convertView) {

		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.zch_bdrq_order_item, null);
			holder.noText = (TextView) convertView.findViewById(R.id.no_text);
			holder.teamText = (TextView) convertView
					.findViewById(R.id.team_text);
			holder.touzhuText = (TextView) convertView
					.findViewById(R.id.touzhu_text);

			holder.danCheckBox = (CheckBox) convertView
					.findViewById(R.id.dan_text);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		final JCBDBean s = (JCBDBean) list.get(position);
		final int allCount = list.size();
		holder.noText.setText(s.league);
		holder.teamText.setText(JZSPFCLass.makeUpNewText(s.guestTeam, s.result,
				s.matchTime));
		ArrayList<String> temp = s.selections;
		StringBuffer touzhu = new StringBuffer();
		// temp is the bean's own list, so this sorts s.selections in place; string order of "0",
		// "1", "3" matches their numeric order.
		Collections.sort(temp);
		// 按 3、1、0 从大到小显示
		for (int i = temp.size(); i > 0; i--) {
			// Walking the sorted list backwards gives 3, 1, 0 order: ["0","3","1"] sorts to
			// ["0","1","3"] and prints 胜平负; any other code adds nothing.
			if (temp.get(i - 1).equals("3"))
				touzhu.append("胜");
			else if (temp.get(i - 1).equals("1"))
				touzhu.append("平");
			else if (temp.get(i - 1).equals("0"))
				touzhu.append("负");
		}
		holder.touzhuText.setText(touzhu.toString());
		holder.danCheckBox.setChecked(s.selected);

		holder.danCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new StringBuilder().append("danCount:").append(danCount);
				LogUtil.debug();
				// The checkbox has already toggled, so isChecked() is the newly chosen state.
				if (!holder.danCheckBox.isChecked()) {
					danCount--;
					s.selected = false;
					if (danCountListener != null) {
						danCountListener.onDanCountChanged(danCount);
					}
				} else if (danCount < 7) {
					// 设胆数不能达到已选场次数
					if (danCount < allCount - 1) {

						// Accepted only when danCount is under 7 and under allCount - 1, e.g. with
						// 4 matches at most 3 can be dan.
						danCount++;
						s.selected = true;
						if (danCountListener != null) {
							danCountListener.onDanCountChanged(danCount);
						}
					} else {
						s.selected = false;
						ToastUtil.showToast(context, "设胆已达上限");
						// Reverts the automatic toggle so the box matches s.selected.
						holder.danCheckBox.setChecked(false);
					}
				} else {
					s.selected = false;
					ToastUtil.showToast(context, "设胆已达上限");
					holder.danCheckBox.setChecked(false);
				}
			}
		});
		return convertView;
	}

}
