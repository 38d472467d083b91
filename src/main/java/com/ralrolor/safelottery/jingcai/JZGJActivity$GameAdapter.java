package com.ralrolor.safelottery.jingcai;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;

/**
 * List adapter over the activity's match list. It shares that list, so the activity's
 * notifyDataSetChanged calls redraw it.
 */
class JZGJActivity$GameAdapter extends BaseAdapter { 
	LayoutInflater inflater;
	ArrayList items;
	private Context context;
	public ImageLoader imageLoader; // 图片处理
	final JZGJActivity activity;

	public JZGJActivity$GameAdapter(JZGJActivity activity,  Context context, ArrayList arraylist) {
		super();
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		items = arraylist;
		this.context = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}  

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position is the id; beans carry no numeric id here.
		return i;
	}  
	
	/**
	 * Reuses recycled rows through the view tag. The holder is stored on the activity field and
	 * reassigned on every bind.
	 */
	public View getView(final int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			activity.holder = new JZGJActivity$ViewHolder();
			view = inflater.inflate(R.layout.zch_jz_guanjun_items, null);
			activity.holder.checkBox = (CheckBox) view.findViewById(R.id.jz_guanjun_btn);// 选择按钮
			activity.holder.flagView = (ImageView) view.findViewById(R.id.ouzhoubei_view);// 赛事图标
			activity.holder.groupImage= (ImageView) view.findViewById(R.id.jz_guanjun_group_img);// 球队头像
			activity.holder.matchName = (TextView) view.findViewById(R.id.saishi_tv);// 赛事名称
			activity.holder.groupName = (TextView) view.findViewById(R.id.jz_guanjun_group_tv);// 球队名称
			activity.holder.oddsText = (TextView) view.findViewById(R.id.jz_guanjun_group_peilv);// 赔率
			activity.holder.rateText = (TextView) view.findViewById(R.id.jz_peilv);
			activity.holder.endTimeText = (TextView) view.findViewById(R.id.endtime); // 截至下注时间
			view.setTag(activity.holder);
		} else {
			activity.holder = (JZGJActivity$ViewHolder) view.getTag();
		}
		/*********************************************************************************************************
		 * 对界面进行赋值
		 *******************************************************************/
		
		imageLoader.displayImage("http://203.0.113.10:8080"+((JZGuanJunBean) items.get(i)).iconUrl, activity.holder.flagView);// 赛事图标
		activity.holder.matchName.setText(((JZGuanJunBean) items.get(i)).matchName);
		activity.holder.groupName.setText(((JZGuanJunBean) items.get(i)).teamName);  // 对应的球队
		activity.holder.rateText.setText(((JZGuanJunBean) items.get(i)).rate);
		activity.holder.oddsText.setText(((JZGuanJunBean) items.get(i)).odds); // 获取每支球队的赔率
		if (!TextUtils.isEmpty(((JZGuanJunBean) items.get(i)).endTime)) { // 截至投注时间显示
			activity.holder.endTimeText.setVisibility(View.VISIBLE);
			activity.holder.endTimeText.setText(((JZGuanJunBean) items.get(i)).endTime);
			if (activity.endTimes.size() == i) activity.endTimes.add(((JZGuanJunBean) items.get(i)).endTime);
		} else {
			activity.holder.endTimeText.setVisibility(View.GONE);
			if (activity.endTimes.size() == i) activity.endTimes.add(((JZGuanJunBean) items.get(i)).endTime);
		}
		// Logo paths are relative, so the host prefix is prepended to each one, as for the match
		// icon.
		imageLoader.displayImage("http://203.0.113.10:8080"+((JZGuanJunBean) items.get(i)).logoUrl, activity.holder.groupImage);// 对应的球队logo
		
		// The listener is replaced on every bind because a recycled row shows a different
		// position. It captures i for this bind only.
		activity.holder.checkBox.setTag(Integer.valueOf(i));
		activity.holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Toggles the bean and updates the counts directly. The cost is recomputed as
				// selected × 2 × multiple.
				if (((JZGuanJunBean) items.get(i)).selected) { // 当点击的时候是选中状态  
					((JZGuanJunBean) items.get(i)).selected = false;
					activity.selectedMatches--;//场次---
					activity.fieldText.setText("可投注" + activity.availableMatches + "场，已选"
							+ activity.selectedMatches + "场");
					activity.costText.setText("共" + activity.selectedMatches
							+ "注,"
							+ (activity.selectedMatches * 2 * activity.multiple) + "元");
				} else { // 当前的点击不是选中状态
					((JZGuanJunBean) items.get(i)).selected = true;
					activity.selectedMatches++;
					activity.fieldText.setText("可投注" + activity.availableMatches + "场，已选"
							+ activity.selectedMatches + "场");
					activity.costText.setText("共" + activity.selectedMatches
							+ "注,"
							+ (activity.selectedMatches * 2 * activity.multiple) + "元");
				}
			}
		});
		// Set after the listener. setChecked does not fire an OnClickListener, so rebinding never
		// changes the counts.
		activity.holder.checkBox.setChecked(((JZGuanJunBean) items.get(i)).selected);
		return view;
	}
}
