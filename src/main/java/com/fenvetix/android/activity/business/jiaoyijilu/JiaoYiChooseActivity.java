/*
 * Shows a single-choice list of transaction types from AccountUtils.getTransTypeList(1) and marks
 * the selected row with a check image. Row clicks go to ChooseItemClickListener. When a result
 * comes back with request code 2000, RESULT_OK and a "choosePosition" extra, the adapter's
 * selectedIndex moves to that position and the list redraws. The adapter reuses row views through
 * a ViewHolder kept in each view's tag.
 */
package com.fenvetix.android.activity.business.jiaoyijilu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.account.AccountUtils;
import app.choose.ChooseItem;
import app.trans.query.ChooseItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class JiaoYiChooseActivity extends BaseActivity {
    public ListView listView;
    public ChooseAdapter adapter;


    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_jiaoyi_choose);
        listView = (ListView) findViewById(R.id.activity_jiaoyi_choose_listview);
        // The list returned here must be an ArrayList at runtime, because the adapter constructor
        // casts it to one.
        adapter = new ChooseAdapter(this, AccountUtils.getTransTypeList(1));
        listView.setAdapter(adapter);
        getToolbar().setTitle(getString(R.string.jiaoyi_choose));
        getToolbar().applyDefaultStyle();
        listView.setOnItemClickListener(new ChooseItemClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2000 with RESULT_OK is handled. The hasExtra check ensures the default
        // of 0 is never used as a real choice.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("choosePosition")) {
                    int index = data.getIntExtra("choosePosition", 0);
                    // Redraws only when the position actually changes. Returning the same index
                    // leaves the list untouched.
                    if (adapter.selectedIndex != index) {
                        adapter.selectedIndex = index;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public class ChooseAdapter extends BaseAdapter {
        public ArrayList<ChooseItem> items;
        public Context context;
        /**
         * The starting value of -1 matches no position, so no row shows the check until a result
         * sets an index.
         */
        public int selectedIndex = -1; // 选中项的下标

        public ChooseAdapter(Context context, List<ChooseItem> items) {
            super();
            this.context = context;
            this.items = (ArrayList<ChooseItem>) items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view never calls getView on it.
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null == items ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;

        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            ViewHolder holder = null;

            // Reads items without a null check. This relies on getCount having been non-zero,
            // which needs a non-null list.
            final ChooseItem item = items.get(position);
            // New rows are inflated without a parent and their holder is stored as the tag.
            // Recycled rows take the holder back from the tag instead of searching the view tree
            // again.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.activity_jiaoyi_choose_item, null);
                holder = new ViewHolder();
                holder.checkedImage = (ImageView) itemView.findViewById(R.id.activity_jiaoyi_choose_checked_image);
                holder.optionText = (TextView) itemView.findViewById(R.id.activity_jiaoyi_choose_option);
                itemView.setTag(holder);

            } else {

                holder = (ViewHolder) itemView.getTag();
            }
            if (null != item) {
                holder.optionText.setText(item.text);
            }
            // INVISIBLE rather than GONE keeps the check image's space, so the option text lines
            // up the same in every row.
            holder.checkedImage.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            return itemView;
        }

        public class ViewHolder {
            public ImageView checkedImage;
            public TextView optionText;
        }

    }
}
