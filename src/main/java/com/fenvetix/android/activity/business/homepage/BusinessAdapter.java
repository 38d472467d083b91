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

import java.util.List;

/**
 * HomeMoreActivity's grid: a cell per business, its name and its icon from the local business
 * folder. In edit mode (a long press) the pressed cell is marked until edit mode is left. The home
 * page's grid (view.BusinessAdapter) is this grid over the view's businesses.
 */
public class BusinessAdapter extends BaseAdapter {
    final HomeMoreActivity activity;
    public boolean editMode;
    int editPosition = -1;

    protected BusinessAdapter(HomeMoreActivity activity) {
        this.activity = activity;
    }

    public void setEditMode(int position, boolean editMode) {
        this.editPosition = position;
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        if (editMode) {
            setEditMode(-1, false);
        }
    }

    /** The businesses shown. */
    protected List<?> items() {
        return activity.items;
    }

    /** The file of a business's icon. */
    protected String iconPath(String icon) {
        return HomeMoreActivity.resolveIconPath(activity, icon);
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = cell(position, convertView, parent);
        BusinessItem item = (BusinessItem) getItem(position);
        ((TextView) view.findViewById(R.id.text)).setText(item.name);
        ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(BitmapFactory.decodeFile(iconPath(item.icon)));
        return view;
    }

    /** The cell at the position, marked when it is the one pressed in edit mode. */
    protected View cell(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_grid1, parent, false);
        view.setBackgroundColor(editMode && position == editPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
