/*
 * Fills order rows for the score bet type from JCBDBean entries and lets the user mark matches as
 * dan through each row's checkbox. getView reuses recycled rows through a Holder kept in the view
 * tag, and every row's click listener reads and changes the adapter-wide danCount, reporting
 * accepted changes to the inherited danCountListener.
 */
package com.ralrolor.safelottery.custom_control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.jingcai.JZQCBFCLass;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

//竞彩足球——比分
@SuppressWarnings("rawtypes")
public class JZQCBFAdapter extends JCAdapter {
	Context context;

	/**
	 * Number of rows marked as dan; starts from the constructor value and is shared by every row's
	 * listener.
	 */
	int danCount;

	@SuppressWarnings("unchecked")
	public JZQCBFAdapter(Context context, ArrayList datas,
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

	@Override
	public final View getView(final int position, View convertView) {

		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater
					.inflate(R.layout.zch_bdqc_order_item,
							null);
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
		holder.teamText.setText(JZQCBFCLass.makeUpNewText(s.guestTeam, s.matchTime));
		holder.touzhuText.setText(s.remark);
		// Checked state is taken from the bean, so a recycled row never keeps the previous match's
		// state.
		holder.danCheckBox.setChecked(s.selected);

		holder.danCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new StringBuilder().append("danCount:").append(danCount);
				LogUtil.debug();
				// A checkbox toggles itself before onClick runs, so isChecked() already holds the
				// state the user just chose.
				if (!holder.danCheckBox.isChecked()) {
					danCount--;
					s.selected = false;
					if (danCountListener != null) {
						danCountListener.onDanCountChanged(danCount);
					}
				} else if (danCount < 3) {
					// 设胆数不能达到已选场次数
					if (danCount < allCount - 1) {
						// A check is kept only while danCount is under 3 and under allCount - 1:
						// with 3 matches, danCount can rise 0→1→2 and a third check is refused.
						danCount++;
						s.selected = true;
						if (danCountListener != null) {
							danCountListener.onDanCountChanged(danCount);
						}
					} else {
						s.selected = false;
						ToastUtil.showToast(context, "设胆已达上限");
						// Undoes the toggle the checkbox already made, keeping the view in step
						// with s.selected.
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
