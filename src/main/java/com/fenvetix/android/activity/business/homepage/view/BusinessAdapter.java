package com.fenvetix.android.activity.business.homepage.view;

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
 * The home page's business grid: a cell per business, its name and its icon from the local
 * business folder, then a last "more" cell. In edit mode (a long press) the pressed cell is marked
 * until edit mode is left.
 */
class BusinessAdapter extends BaseAdapter {
    final HomeBusinessView view;
    boolean editMode;
    int editPosition = -1;

    BusinessAdapter(HomeBusinessView view) {
        this.view = view;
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

    /** The cell after the businesses. */
    boolean isMoreItem(int position) {
        return position == getCount() - 1;
    }

    @Override
    public int getCount() {
        return (view.items == null ? 0 : view.items.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        return isMoreItem(position) ? null : view.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_grid1, parent, false);
        TextView text = (TextView) cell.findViewById(R.id.text);
        ImageView icon = (ImageView) cell.findViewById(R.id.icon);
        if (isMoreItem(position)) {
            text.setText("更多");
            icon.setImageResource(R.drawable.tam_main_more_default);
        } else {
            BusinessItem item = (BusinessItem) getItem(position);
            text.setText(item.name);
            icon.setImageBitmap(BitmapFactory.decodeFile(HomeBusinessView.resolveIconPath(view, item.icon)));
        }
        cell.setBackgroundColor(editMode && position == editPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return cell;
    }
}
