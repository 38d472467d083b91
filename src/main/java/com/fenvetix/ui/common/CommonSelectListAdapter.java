/*
 * A single-choice list adapter over CommmonSelectData rows. The constructor preselects a flagged
 * row. getView reuses rows through a Holder, binds the row's texts, and shows a check drawable
 * according to selectedPosition. setSelectedPosition changes the choice and redraws the list.
 */
package com.fenvetix.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenvetix.ui.R;
import com.fenvetix.ui.component.TwoLineSingleLineTextView;

import java.util.ArrayList;

public class CommonSelectListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element must be a CommmonSelectData, since getView casts every row.
	 */
	private ArrayList data = new ArrayList();
	private ArrayList iconIds = new ArrayList();
	private int selectedDrawableId=0;
	/**
	 * -1 means no row is checked.
	 */
	public int selectedPosition=-1;
	private boolean showExtra=false,showCheck=false, hideUnchecked = false;

	public CommonSelectListAdapter(Context context,  ArrayList data, boolean bHideUnchecked) {
		this(context, data, 0, bHideUnchecked);
	}
	public CommonSelectListAdapter(Context context,  ArrayList data, int selectedDrawableId, boolean bHideUnchecked) {

		this.context = context;
		this.data = data;
		this.iconIds = null;
		this.selectedDrawableId =selectedDrawableId;
		this.showCheck = true;
		this.hideUnchecked = bHideUnchecked;
		this.showExtra = false;

		// 选择默认
		if(data!=null){
			// Each flagged row overwrites the previous choice, so when several rows are flagged,
			// the last one wins.
			for(int i=0;i<this.data.size();i++){
				if(((CommmonSelectData)this.data.get(i)).selected){
					setSelectedPosition(i);
				}
			}
		}

	}
	/**
	 * The value isn't range-checked; a position with no row just leaves every row unchecked.
	 */
	public final void setSelectedPosition(int p){
		selectedPosition=p;
		notifyDataSetChanged();
	}
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position index, not the row object; callers must look the row up in data
		// themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// The Holder is cached in the view's tag, so findViewById runs only once per inflated row.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.ui_common_select_list_item, null);
			holder = new Holder(this);
			holder.itemView = (TwoLineSingleLineTextView) convertView
					.findViewById(R.id.id_item);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (iconIds != null && iconIds.size()>0) {
			holder.itemView
					.setIcon(context.getResources().getDrawable(
							(Integer) iconIds.get(position)));
		}
		
		// A recycled row view takes the id of whichever position it is bound to now.
		holder.itemView.setId(position);
		holder.itemView.setTitleText(((CommmonSelectData) data
				.get(position)).title);
		// An empty summary hides the summary line.
		if(((CommmonSelectData) data
				.get(position)).summary.equals(""))
			holder.itemView.setSummaryVisibility(View.GONE);
		else
			holder.itemView.setSummaryVisibility(View.VISIBLE);
		holder.itemView.setSummaryText(((CommmonSelectData) data
				.get(position)).summary);
		holder.itemView
				.setSummaryTextColor(context.getResources().getColor(R.color.l_gray));
		holder.itemView.setLeftText(((CommmonSelectData) data
				.get(position)).leftText);
		
		holder.itemView.setRightText(((CommmonSelectData) data
				.get(position)).rightText);
		// Checked row: the custom drawable if one was given, else ui_check_on.
		if(showCheck){
			holder.itemView.setCheckVisibility(View.VISIBLE);
			if(position==selectedPosition){
				if(selectedDrawableId !=0){
					holder.itemView.setCheckDrawable(context.getResources().getDrawable(selectedDrawableId));
				}else{
					holder.itemView.setCheckDrawable(context.getResources().getDrawable(R.drawable.ui_check_on));
				}
			}
			else{
				// Unchecked rows stay blank when hideUnchecked is set or a custom selected
				// drawable is in use; otherwise they show ui_check_off.
				if(hideUnchecked){
					holder.itemView.setCheckDrawable((Drawable) null);
				}else if(selectedDrawableId !=0){
					holder.itemView.setCheckDrawable((Drawable) null);
				}else {
					holder.itemView.setCheckDrawable(context.getResources().getDrawable(R.drawable.ui_check_off));
				}
			}
		}else{
			holder.itemView.setCheckVisibility(View.GONE);
		}

		if(showExtra){
			holder.itemView.setExtraVisibility(View.VISIBLE);
		}else{
			holder.itemView.setExtraVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * Caches the item view of one row view.
	 */
	public static class Holder {
		final CommonSelectListAdapter owner;
		

	public Holder(CommonSelectListAdapter adapter){
			owner = adapter;
	}
		TwoLineSingleLineTextView itemView;
	}
}
