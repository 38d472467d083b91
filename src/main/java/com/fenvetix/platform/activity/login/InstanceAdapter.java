package com.fenvetix.platform.activity.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.platform.R;

/**
 * The feature rows of LoginInstanceActivity, keyed by position. Each row is tinted with its
 * item's colour and scales in from 70% when bound.
 */
public class InstanceAdapter extends BaseAdapter {

    public final LoginInstanceActivity activity;
    public final Context context;
    public final SparseArray<InstanceItem> items;

    public InstanceAdapter(LoginInstanceActivity activity, Context context, SparseArray<InstanceItem> items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.plat_activity_login_instance_ad_item, parent, false);
        }
        InstanceItem item = items.get(position);
        TextView label = (TextView) itemView.findViewById(R.id.plat_activity_instace_ad_item_label);
        label.setText(item.title);
        Drawable icon = context.getResources().getDrawable(item.iconRes);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        label.setCompoundDrawables(icon, null, null, null);
        ((TextView) itemView.findViewById(R.id.plat_activity_instace_ad_item_firstline)).setText(item.firstLine);
        ((TextView) itemView.findViewById(R.id.plat_activity_instace_ad_item_secondline)).setText(item.secondLine);
        itemView.setBackgroundColor(item.color == null ? Color.WHITE : Color.parseColor(item.color));
        itemView.clearAnimation();
        AnimatorSet scale = new AnimatorSet();
        scale.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", 0.7f, 1f), ObjectAnimator.ofFloat(itemView, "scaleY", 0.7f, 1f));
        scale.setDuration(300L);
        scale.start();
        return itemView;
    }
}
