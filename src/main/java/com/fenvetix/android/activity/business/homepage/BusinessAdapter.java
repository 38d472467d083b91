package com.fenvetix.android.activity.business.homepage;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.model.BusinessItem;

/**
 * HomeMoreActivity's grid: a cell per business, its name and its icon from the local business
 * folder. In edit mode (a long press) the pressed cell is marked until edit mode is left.
 */
class BusinessAdapter extends BaseAdapter {
    final HomeMoreActivity activity;
    boolean editMode;
    int editPosition = -1;

    BusinessAdapter(HomeMoreActivity activity) {
        this.activity = activity;
    }

    void setEditMode(int position, boolean editMode) {
        this.editPosition = position;
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    void exitEditMode() {
        if (editMode) {
            setEditMode(-1, false);
        }
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_grid1, parent, false);
        BusinessItem item = (BusinessItem) getItem(position);
        ((TextView) view.findViewById(R.id.text)).setText(item.name);
        ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(
                BitmapFactory.decodeFile(HomeMoreActivity.resolveIconPath(activity, item.icon)));
        view.setBackgroundColor(editMode && position == editPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
