package com.ralrolor.safelottery.jingcai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.JZGuanJunBean;
import com.ralrolor.safelottery.lazyloadimage.ImageLoader;

 /**
  * Backed directly by activity.beans. getCount reads the live size, so notifyDataSetChanged must
  * follow every change to beans.
  */
 class JZGYJActivity$GameAdapter extends BaseAdapter 
 {
	private LayoutInflater inflater;
	private Context context;
	final JZGYJActivity activity;
	
	private ImageLoader imageLoader;
	public JZGYJActivity$GameAdapter(JZGYJActivity jzgyjactivity,Context context) {
		activity = jzgyjactivity;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		imageLoader = new ImageLoader(this.context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return activity.beans.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final JZGYJActivity$Holder holder;
		// Row views are recycled. The holder is created once per inflated row and reused through
		// the tag.
		if (convertView == null) {

			holder = new JZGYJActivity$Holder();
			convertView = inflater.inflate(R.layout.zch_jz_guanyajun_items, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.jz_gyj_icon);
			holder.matchName = (TextView) convertView.findViewById(R.id.jz_gyj_match_name);
			holder.team0 = (TextView) convertView.findViewById(R.id.jz_gyj_team_0);
			holder.team1 = (TextView) convertView.findViewById(R.id.jz_gyj_team_1);
			holder.bwin = (TextView) convertView.findViewById(R.id.jz_gyj_bwin);
			holder.endTime = (TextView) convertView.findViewById(R.id.jz_gyj_end_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.jz_gyj_cb);
		
			convertView.setTag(holder);
		} else {
			holder = (JZGYJActivity$Holder) convertView.getTag();
		}

		final JZGuanJunBean bean = activity.beans.get(position);
		String imageUrl ="http://203.0.113.61:8080" + bean.iconUrl;
		imageLoader.displayImage(imageUrl, holder.icon);
		holder.matchName.setText(bean.matchName);
		holder.team0.setText(bean.team0);
		holder.team1.setText(bean.team1);	
		holder.bwin.setText(bean.bwin);
		holder.endTime.setText(bean.endTime);
		if (activity.endTimes.size() == position) activity.endTimes.add(bean.endTime);
		 
		// Replaced on every bind, so a recycled checkbox updates the bean now shown, not the one
		// bound before.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.selected= holder.checkBox.isChecked();
				if (holder.checkBox.isChecked())
				{
					activity.selectedCount++;
				}
				else
				{
					activity.selectedCount--;
				}
				activity.updateSummary();
			}
		});
		
		// Set after the listener on purpose. setChecked does not fire OnClickListener, so
		// restoring state never changes selectedCount.
		holder.checkBox.setChecked(bean.selected);
		
		return convertView;
	}

}
