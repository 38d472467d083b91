/*
 * Dialog that shows a betting summary above a list of YuCeBean rows. The summary holds match
 * count, play type, bet count, multiple and total amount. Callers fill the public summary fields
 * and then call show. show inflates the layout, writes the summary text, attaches a YuceAdapter to
 * the list and shows a second Dialog that holds this content. super.show is not called, so this
 * object's own window is not shown.
 */
package com.ralrolor.safelottery.custom_control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.YuCeBean;

import java.util.ArrayList;

public class BonusYuceDialog extends Dialog {

	private Context context;
	private Dialog dialog;
	public int matchCount;
	public String playType;
	public int betCount;
	public int multiple;
	public String totalAmount;
	/**
	 * Raw list expected to hold YuCeBean objects; YuceAdapter casts each item when it binds a row.
	 */
	private ArrayList items;
	private View contentView;
	private TextView matchCountView;
	private TextView playTypeView;
	private TextView betCountView;
	private ListView listView;

	public BonusYuceDialog(Context context, ArrayList items,
			LayoutInflater inflater) {
		super(context);
		this.context = context;
		this.items = items;
		// The same inflater builds both the dialog content and each list row in YuceAdapter.
		this.inflater = inflater;
	}

	LayoutInflater inflater;

	// 启动对话框
	@Override
	public void show() {

		// Each call inflates fresh views and creates a new inner dialog. The dialog field keeps
		// only the most recent one.
		contentView = inflater.inflate(R.layout.zch_yuce_dialog, null);

		matchCountView = (TextView) contentView
				.findViewById(R.id.buy_lottery_scu_qihao);
		playTypeView = (TextView) contentView.findViewById(R.id.yuce_dialog_fangshi);
		betCountView = (TextView) contentView.findViewById(R.id.yuce_dialog_zhushu);
		listView = (ListView) contentView.findViewById(R.id.bdrq_list);

		// The public fields are read only here, so changes made after show are not shown.
		matchCountView.setText("比赛场次：" + matchCount + "场");
		playTypeView.setText(playType);
		betCountView.setText(betCount + "注," + multiple + "倍," + "共"
				+ totalAmount + "元");

		YuceAdapter adapter = new YuceAdapter(BonusYuceDialog.this, items);
		listView.setAdapter(adapter);

		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(contentView);
		dialog.show();
	}

	class YuceAdapter extends BaseAdapter {

		private ArrayList items;

		/**
		 * The dialog argument is not used; only the list is kept.
		 */
		public YuceAdapter(BonusYuceDialog bonusYuceDialog, ArrayList items) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A row view and its holder are created only when there is no recycled view, so the
			// views are looked up once per row view.
			if (v == null) {

				ViewHolder holoder = new ViewHolder(BonusYuceDialog.this);
				v = inflater.inflate(R.layout.zch_yuce_item, null);
				holoder.numberView = (TextView) v.findViewById(R.id.no_text);
				holoder.teamView = (TextView) v.findViewById(R.id.team_text);
				holoder.betView = (TextView) v.findViewById(R.id.touzhu_text);
				holoder.danView = (TextView) v.findViewById(R.id.dan_text);
				v.setTag(holoder);
			}

			// The cast fails if the list holds anything other than YuCeBean.
			YuCeBean bean = (YuCeBean) items.get(position);

			ViewHolder holoder = (ViewHolder) v.getTag();

			// Shows homeGoals with a 场 suffix, guestGoals with a 注 suffix, and predictResult and
			// confidence converted to text by string concatenation.
			holoder.numberView.setText(bean.homeGoals + "场");
			holoder.teamView.setText(bean.guestGoals + "注");
			holoder.betView.setText("" + bean.predictResult);
			holoder.danView.setText("" + bean.confidence);
			return v;
		}
	}

	class ViewHolder {

		TextView numberView;
		TextView teamView;
		TextView betView;
		TextView danView;

		ViewHolder(BonusYuceDialog dialog) {

		}
	}
}
