package com.ralrolor.safelottery.custom_control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the match-betting order lists: holds the picked matches and the inflater, and tells a
 * listener when the number of matches set as dan changes. Subclasses build each row.
 */
@SuppressWarnings("rawtypes")
public abstract class JCAdapter extends BaseAdapter {

	protected ArrayList list;

	protected LayoutInflater inflater;

	public OnDanCountChangedListener danCountListener;

	public JCAdapter(ArrayList list, LayoutInflater inflater) {
		this.list = list;
		this.inflater = inflater;
	}

	public abstract View getView(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnDanCountChangedListener {
		void onDanCountChanged(int danCount);
	}
}
