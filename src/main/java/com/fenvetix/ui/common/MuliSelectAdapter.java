/*
 * A multi-choice list adapter over CommmonSelectData rows. The constructor builds checkedStates, a
 * map from position to Boolean, from each row's selected flag. getView binds the title, summary
 * and checkbox from that map. Callers change checks through the public map and then refresh the
 * list.
 */
package com.fenvetix.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MuliSelectAdapter extends BaseAdapter {

	public MuliSelectAdapter(Context context, ArrayList data) {
		// Null or empty data keeps the default empty list and an empty map.
		if (data != null && data.size()>0) {
			this.items = data;
			for (int i = 0; i < data.size(); i++) {
				// Every index first gets false, so getView never unboxes a missing entry for a
				// valid position; the next loop then sets flagged rows to true.
				checkedStates.put(i, false);
			}
			for (int i = 0; i < data.size(); i++) {
				if (((CommmonSelectData) data.get(i)).selected) {
					checkedStates.put(i, true);
				}
			}
		}
		inflater = LayoutInflater.from(context);
	}

	private ArrayList items = new ArrayList();
	/**
	 * getView only reads this map and never writes the checkbox state back to it.
	 */
	public Map checkedStates = new HashMap();
	LayoutInflater inflater;

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the row object.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is no holder here, so each bind runs three findViewById lookups.
			convertView = inflater
					.inflate(R.layout.ui_muti_select_item, null);
		}
		((TextView) convertView.findViewById(R.id.multiple_title))
				.setText(((CommmonSelectData) items.get(position)).title);
		((TextView) convertView.findViewById(R.id.multiple_summary))
				.setText(((CommmonSelectData) items.get(position)).summary);
		((CheckBox) convertView.findViewById(R.id.multiple_checkbox))
				.setChecked((Boolean) checkedStates.get(position));
		return convertView;
	}
}
