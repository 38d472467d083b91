package com.fenvetix.android.activity.business.homepage.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;

import java.util.Collections;
import java.util.List;

/**
 * The home page's business grid: HomeMoreActivity's grid over the view's businesses, then a last
 * "more" cell.
 */
class BusinessAdapter extends com.fenvetix.android.activity.business.homepage.BusinessAdapter {
    final HomeBusinessView view;

    BusinessAdapter(HomeBusinessView view) {
        super(null);
        this.view = view;
    }

    /** The cell after the businesses. */
    boolean isMoreItem(int position) {
        return position == getCount() - 1;
    }

    @Override
    protected List<?> items() {
        return view.items == null ? Collections.emptyList() : view.items;
    }

    @Override
    protected String iconPath(String icon) {
        return HomeBusinessView.resolveIconPath(view, icon);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return isMoreItem(position) ? null : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isMoreItem(position)) {
            return super.getView(position, convertView, parent);
        }
        View cell = cell(position, convertView, parent);
        ((TextView) cell.findViewById(R.id.text)).setText("更多");
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(R.drawable.tam_main_more_default);
        return cell;
    }
}
