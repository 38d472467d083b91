/*
 * Shows a list of business entries where each entry can be switched between selected and
 * unselected before the user confirms. MoreAdapter binds rows from its entries vector, and an
 * item's type code picks the status drawable: 0 is default, 1 is selected, 2 is unselected.
 * onItemClick flips types 1 and 2 and redraws the list. Pressing the done action copies the URLs
 * of selected and unselected entries into the adapter's two vectors, then closes the screen.
 */
package com.fenvetix.android.activity.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import app.agreement.BindingViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.agreement.SectionAdapter;
import business.marketing.model.BusinessItem;
import business.marketing.model.LegacyBusinessItem;

import java.io.File;
import java.util.Vector;

/**
 * 原添加到首页列表，已废弃
 */
@Deprecated
public class MoreActivity extends BaseActivity implements LKLRecyclerView.OnItemClickListener {

    /**
     * Assigned by MoreActivity_ViewBinding from R.id.moreRecyclerView.
     */
    public LKLRecyclerView moreRecyclerView;

    public MoreAdapter adapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The layout must be set before the toolbar and moreRecyclerView are used below.
        setContentView(R.layout.activity_main_more);

        getToolbar().setTitle("添加至首页");
        getToolbar().setActionText("完成");
        getToolbar().setActionTextColor(Color.parseColor("#4594ff"));

        adapter = new MoreAdapter();
        moreRecyclerView.setAdapter(adapter);
        moreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        moreRecyclerView.setOnItemClickListener(this);
        // 1 is the vertical orientation constant, so a divider is drawn between stacked rows.
        moreRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

    }


    @Override
    public void onNavigationResult(int type) {
        if (type == 0) {//返回
            finish();
        }
        if (type == 3) {//完成
            // Both vectors are cleared first, so pressing done twice gives the same lists instead
            // of doubled ones.
            int i = 0;
            adapter.selectedItems.clear();
            adapter.unselectedItems.clear();

            // Entries with type 0 or any code other than 1 and 2 go into neither list. For
            // example, types [1, 0, 2] give one selected URL and one unselected URL.
            for (; i < adapter.entries.size(); i++) {
                if (adapter.entries.get(i).type == 1) {
                    adapter.selectedItems.add(adapter.entries.get(i).getUrl());
                } else if (adapter.entries.get(i).type == 2) {
                    adapter.unselectedItems.add(adapter.entries.get(i).getUrl());
                }
            }
            finish();
        }
    }

    public class MoreAdapter extends SectionAdapter {

        public final Vector<String> selectedItems = new Vector<>();
        public final Vector<String> unselectedItems = new Vector<>();
        /**
         * Drives the item count, row binding and clicks, and row position equals index here.
         */
        public final Vector<LegacyBusinessItem> entries = new Vector<>();

        @Override
        public Context getContext() {
            return MoreActivity.this;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int sectionPosition, int absolutePosition) {
            MoreViewHolder itemHolder = (MoreViewHolder) holder;
            LegacyBusinessItem item = entries.get(sectionPosition);
            // The returned string is used as a local file path below.
            String icon = resolveIconUrl(item.id, "business/icon");
            String title = item.name;
            int type = item.type;
            // Shows the newBus badge only for enabled items.
            boolean boo = item.enabled;

            itemHolder.newBus.setVisibility(boo ? View.VISIBLE : View.GONE);
            File file = new File(icon);

            // Falls back to the bundled default icon when no file exists at the resolved path.
            if (file.exists()) {
                // Clears any background so that only the decoded bitmap shows.
                itemHolder.leftIcon.setBackgroundResource(0);
                itemHolder.leftIcon.setImageBitmap(BitmapFactory.decodeFile(icon));
            } else {

                itemHolder.leftIcon.setImageBitmap(BitmapFactory.decodeResource(MoreActivity.this.getResources(), R.drawable.tam_main_default_icon));
            }
            itemHolder.title.setText(title);

            int resId = 0;

            // A type outside 0–2 leaves resId at 0, and setBackgroundResource(0) then removes the
            // status background.
            switch (type) {
                case 0:
                    resId = R.drawable.tam_main_more_default;
                    break;
                case 1:
                    resId = R.drawable.tam_main_more_selected;
                    break;
                case 2:
                    resId = R.drawable.tam_main_more_unselected;
            }

            itemHolder.rightStatus.setBackgroundResource(resId);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(MoreActivity.this).inflate(R.layout.item_main_more, parent, false);
            return new MoreViewHolder(v);
        }

        @Override
        public int getItemHeight() {
            return 45;
        }

        @Override
        public int getItemBackgroundColor() {
            return 0;
        }

        @Override
        public Vector<BusinessItem> getSections() {
            // No section entries are returned, so rows come only from entries through
            // getItemCount.
            return new Vector<>();
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    public class MoreViewHolder extends BindingViewHolder {

        public ImageView leftIcon;

        public TextView title;

        public ImageView rightStatus;

        public ImageView newBus;

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position) {
        // Tapping a type 1 item makes it 2 and tapping it again makes it 1, while type 0 items
        // ignore taps. notifyDataSetChanged then rebinds every row, so the status drawable
        // changes.
        int type = adapter.entries.get(position).type;
        switch (type) {
            case 0: {
            }
            break;
            case 1: {
                LegacyBusinessItem temp = adapter.entries.get(position);
                temp.type = 2;
                // The object is changed in place, so this stores the same reference back at its
                // index.
                adapter.entries.setElementAt(temp, position);
                adapter.notifyDataSetChanged();
            }
            break;
            case 2: {
                LegacyBusinessItem temp = adapter.entries.get(position);
                temp.type = 1;
                adapter.entries.setElementAt(temp, position);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
