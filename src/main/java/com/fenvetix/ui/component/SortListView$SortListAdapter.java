package com.fenvetix.ui.component;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

class SortListView$SortListAdapter extends BaseAdapter {

	final SortListView sortListView;
	ArrayList items = new ArrayList();
	private LayoutInflater inflater;

	/**
	 * For each row whose sortKey differs from the previous row's, this maps sortKey to row and
	 * sets sections[row]. All other slots stay null. For example, keys A, A, B give {A:0, B:2} and
	 * sections [A, null, B]. These fields on the view are replaced, so the newest adapter defines
	 * the index.
	 */
	public SortListView$SortListAdapter(SortListView view, ArrayList list) {
		super();
		sortListView = view;
		items = list;
		inflater = LayoutInflater.from(view.context);
		view.letterPositions = new HashMap();
		view.sections = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			String name = ((SortListView$SortListData) items.get(i)).sortKey;
			// Using " " as the key before row 0 makes the first row start a group.
			String preName = i - 1 >= 0 ? ((SortListView$SortListData) items.get(i - 1)).sortKey
					: " ";
			if (!preName.equals(name)) {
				String string = ((SortListView$SortListData) items.get(i)).sortKey;
				view.letterPositions.put(string, Integer.valueOf(i));
				view.sections[i] = string;
			}
		}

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
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortListView$SortListAdapter$ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.l_list_item, null);
			holder = new SortListView$SortListAdapter$ViewHolder(this, (byte) 0);
			holder.indexTitle = (TextView) convertView
					.findViewById(R.id.id_index_title);
			holder.itemText = (TextView) convertView.findViewById(R.id.id_item);
			holder.refreshButton = (ImageView) convertView.findViewById(R.id.id_refresh);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.id_progressBar);
			holder.refreshButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sortListView.itemClickListener.onRefreshClick();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (SortListView$SortListAdapter$ViewHolder) convertView.getTag();
		}
		// Only row 0 with sortKey 定位 shows the location control: a spinner while its name is 正在定位,
		// and the refresh button otherwise.
		if (position == 0) {
			if (((SortListView$SortListData) items.get(0)).sortKey.equals("定位")) {

				if ("正在定位".equals(((SortListView$SortListData) items.get(0)).name)) {
					holder.refreshButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.refreshButton.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
				}

			} else {
				//非定位类型 隐藏按钮
				holder.progressBar.setVisibility(View.GONE);
				holder.refreshButton.setVisibility(View.GONE);
			}
		} else {
			//非第一个 隐藏按钮
			holder.progressBar.setVisibility(View.GONE);
			holder.refreshButton.setVisibility(View.GONE);
		}

		// Rows are recycled, so each styled property is set on every call. Skipping a branch would
		// leave another row's look behind.
		if (sortListView.titleTextColor != 0) {
			holder.indexTitle.setTextColor(sortListView.titleTextColor);
		}
		if (sortListView.titleTextSize != 0) {
			holder.indexTitle.setTextSize(sortListView.titleTextSize);
		}

		if (sortListView.itemTextColor != 0) {
			holder.itemText.setTextColor(sortListView.itemTextColor);
		} else {
			holder.itemText.setTextColor(Color.BLACK);
		}
		if (sortListView.itemTextSize != 0) {
			holder.itemText.setTextSize(sortListView.itemTextSize);
		}

		if (sortListView.titleBackgroundColor != 0) {
			holder.indexTitle.setBackgroundColor(sortListView.titleBackgroundColor);
		} else {
			holder.indexTitle.setBackgroundColor(sortListView.context.getResources().getColor(R.color.l_light_gray));
		}
		if (sortListView.highlightText != null && !sortListView.highlightText.equals("")
				&& sortListView.highlightText.equals(((SortListView$SortListData) items.get(position)).name)) {
			holder.itemText.setTextColor(Color.BLUE);
		} else if (sortListView.itemTextColor != 0) {
			holder.itemText.setTextColor(sortListView.itemTextColor);
		} else {
			holder.itemText.setTextColor(Color.BLACK);
		}
		
		holder.itemText.setText(((SortListView$SortListData) items.get(position)).name);
		String title = ((SortListView$SortListData) items.get(position)).sortKey;
		String preTitle = position - 1 >= 0 ? ((SortListView$SortListData) items.get(position - 1)).sortKey
				: " ";
		// A header shows where the trimmed key changes from the previous row.
		if (!title.trim().equals(preTitle.trim())) {
			holder.indexTitle.setVisibility(View.VISIBLE);
			holder.indexTitle.setText(title);
		} else {
			holder.indexTitle.setVisibility(View.GONE);
		}
		// Headers are hidden during a search and for the 定位 group.
		if (sortListView.searching || title.equals("定位")) {
			holder.indexTitle.setVisibility(View.GONE);
		}
		return convertView;
	}
}
