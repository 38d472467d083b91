package com.fenvetix.android.activity.main.fragment;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.config.BusinessConfig;
import com.fenvetix.android.activity.main.tool.HomeDataManager;

import java.io.File;
import java.util.Vector;

import app.bundle.upgrade2.BundlePaths;

/**
 * The discovery list's rows (item_main_list): the business's icon from the bundle's images (the
 * default icon without one), its name, its detail line and the "new" mark.
 */
class FaXianAdapter extends RecyclerView.Adapter<FaxianViewHolder> {
    final FaXianFragment fragment;
    final Vector<BusinessConfig> items = new Vector<>();
    final RefreshHeader refreshHeader = new RefreshHeader();

    FaXianAdapter(FaXianFragment fragment) {
        this.fragment = fragment;
        items.addAll(HomeDataManager.getInstance().getFaXianItems());
    }

    void reloadData() {
        items.clear();
        items.addAll(HomeDataManager.getInstance().getFaXianItems());
        notifyDataSetChanged();
    }

    /** Ends a refresh: the rows show the list just loaded. */
    class RefreshHeader {
        void complete() {
            reloadData();
        }
    }

    @Override
    public FaxianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list, parent, false);
        return new FaxianViewHolder(fragment, view);
    }

    @Override
    public void onBindViewHolder(FaxianViewHolder holder, int position) {
        BusinessConfig config = items.get(position);
        holder.title.setText(config.name);
        holder.detailText.setText(config.detail);
        holder.detailText.setVisibility(TextUtils.isEmpty(config.detail) ? View.GONE : View.VISIBLE);
        holder.newBus.setVisibility(config.isNew ? View.VISIBLE : View.GONE);
        File icon = new File(BundlePaths.getInstance().getImagesDir() + "/business/" + config.icon + ".png");
        if (!TextUtils.isEmpty(config.icon) && icon.exists()) {
            holder.leftIcon.setImageBitmap(BitmapFactory.decodeFile(icon.getPath()));
        } else {
            holder.leftIcon.setImageResource(R.drawable.tam_main_default_icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
