/*
 * Pinned-section ListView adapter for transaction records grouped by month. dayRecords holds one
 * JiaoYiMonthResponse per month and is filled page by page through appendRecords, which merges a
 * page whose first month continues the last loaded one. Each list position is a RowItem whose type
 * selects a record row (0) or a month header (1). Its groupIndex and childIndex point into
 * dayRecords, and getView resolves them through getRecordAt. clear drops both lists, so getCount
 * then reports zero.
 */
package app.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;

import app.core.DateUtils;
import app.util2.StringUtils2;
import app.trans.query.JiaoYiMonthResponse;
import message.model.item.TransRecord;

import java.util.ArrayList;
import java.util.List;

public class TransRecordListAdapter extends BaseAdapter implements PinneedSectionRereshListView.PinnedSectionListAdapter {

    /**
     * Flat-list entry: type 0 is the record at dayRecords[groupIndex].records[childIndex], type 1
     * the header of month groupIndex.
     */
    public static class RowItem {

        public int groupIndex;
        public int childIndex;
        public final int type;

        public RowItem(int type) {
            this.type = type;
        }

    }

    public class GroupHeaderViewHolder {
        public TextView dateView;

    }

    public class TransRecordViewHolder {
        public RelativeLayout iconLayout;
        public TextView nameView;
        public TextView dateView;
        public TextView introduceView;
        public TextView stateView;

    }

    /**
     * Flattened display order read by getCount, getItem and getView; null counts as empty.
     */
    public List<RowItem> rows;
    public List<JiaoYiMonthResponse> dayRecords;
    public Context context;

    public TransRecordListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Worked case: loaded months [A, B] and a page [B', C], with B' in B's month, give [A, B plus
     * B' records, C], while a page [C, D] is appended whole. The first page is taken as is. When
     * months are already loaded the page must hold at least one month, since its first entry is
     * read.
     */
    public void appendRecords(List<JiaoYiMonthResponse> records) {
        int mount;
        int i;
        if (this.dayRecords == null) {
            this.dayRecords = new ArrayList<>();
        }
        if (records != null) {
            if (this.dayRecords.isEmpty()) {
                this.dayRecords.addAll(records);
                return;
            }

            mount = this.dayRecords.size();
            // The first new month continues the last loaded one: its records join that month
            if (this.dayRecords.get(mount - 1).getTransMonth().equals(records.get(0).getTransMonth())) {
                i = 1;
            } else {
                i = 0;
            }
            if (i != 0) {
                this.dayRecords.get(mount - 1).getRecords().addAll(records.get(0).getRecords());
                mount = records.size();
                for (i = 1; i < mount; i++) {
                    this.dayRecords.add(records.get(i));
                }
                return;
            }
            this.dayRecords.addAll(records);
        }
    }

    @Override
    public int getCount() {
        return this.rows == null ? 0 : this.rows.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both types returned by getItemViewType, 0 and 1, because ListView sizes its
        // recycle pool by this count.
        return 2;
    }

    @Override
    public boolean isItemPinned(int position) {
        return position == 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView hands back a convertView only for the same view type, so the tag holder cast
     * matches the inflated layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItem rowItem = getItem(position);
        GroupHeaderViewHolder groupHeaderViewHolder;
        JiaoYiMonthResponse jiaoYiMonthResponse;
        TransRecordViewHolder transRecordViewHolder;
        TransRecord row;
        switch (rowItem.type) {
            case 0:
                if (convertView == null) {
                    transRecordViewHolder = new TransRecordViewHolder();
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.message_adapter, null);
                    transRecordViewHolder.iconLayout = convertView.findViewById(R.id.item_icon_layout);
                    transRecordViewHolder.nameView = convertView.findViewById(R.id.item_name);
                    transRecordViewHolder.dateView = convertView.findViewById(R.id.item_date);
                    transRecordViewHolder.introduceView = convertView.findViewById(R.id.item_introduce);
                    transRecordViewHolder.stateView = convertView.findViewById(R.id.item_state);
                    convertView.setTag(transRecordViewHolder);
                } else {
                    transRecordViewHolder = (TransRecordViewHolder) convertView.getTag();
                }
                row = getRecordAt(rowItem.groupIndex, rowItem.childIndex);

                transRecordViewHolder.iconLayout.setVisibility(View.GONE);
                if (row != null) {
                    TextView textView = transRecordViewHolder.dateView;
                    String transTimestamp = row.getTransDate();
                    String timestamp = "";
                    if (!TextUtils.isEmpty(transTimestamp)) {
                        // After formatting to yyyyMMdd, characters 4–5 are the month and 6–7 the
                        // day; StringUtils2.concat joins them and the year is dropped.
                        String formatedTimestamp = DateUtils.formatMillis(transTimestamp, "yyyyMMdd");
                        timestamp = StringUtils2.concat(formatedTimestamp.substring(4, 6), "", formatedTimestamp.substring(6, 8), "");
                    }
                    textView.setText(timestamp);
                    transRecordViewHolder.nameView.setText(row.getTransType());

                    String amount = row.getPaymentAmount();
                    if (!TextUtils.isEmpty(amount)) {
                        transRecordViewHolder.introduceView.setText("" + amount);
                    } else {
                        transRecordViewHolder.introduceView.setText("");
                    }
                    transRecordViewHolder.stateView.setText(row.getTransStatusMessage());
                    if (row.getTransStatus().equals("")) {
                        transRecordViewHolder.stateView.setTextColor(Color.parseColor("#BBBBBB"));
                        break;
                    } else if (row.getTransStatus().equals("")) {
                        transRecordViewHolder.stateView.setTextColor(Color.parseColor("#EA6739"));
                        break;
                    }
                }

                break;
            case 1:
                if (convertView == null) {
                    groupHeaderViewHolder = new GroupHeaderViewHolder();
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.message_adapter_group, null);
                    groupHeaderViewHolder.dateView = convertView.findViewById(R.id.message_group_date);
                    convertView.setTag(groupHeaderViewHolder);
                } else {
                    groupHeaderViewHolder = (GroupHeaderViewHolder) convertView.getTag();
                }
                // Header rows show only the month label of their group.
                jiaoYiMonthResponse = this.dayRecords.get(rowItem.groupIndex);
                groupHeaderViewHolder.dateView.setText(jiaoYiMonthResponse.getTransMonth());
                break;
        }
        return convertView;
    }

    /**
     * Returns null when no rows exist, so getItemViewType has no type to read; callers rely on
     * getCount being 0 then.
     */
    @Override
    public RowItem getItem(int position) {
        return this.rows == null ? null : this.rows.get(position);
    }


    /**
     * Nulling the lists rather than only clearing them makes appendRecords start a fresh
     * dayRecords and getRecordAt return null.
     */
    public void clear() {
        if (this.dayRecords != null) {
            this.dayRecords.clear();
            this.dayRecords = null;
        }
        if (this.rows != null) {
            this.rows.clear();
            this.rows = null;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for indexes outside the loaded months or their records.
     */
    public TransRecord getRecordAt(int groupIndex, int childIndex) {
        return this.dayRecords == null ? null : (TransRecord) this.dayRecords.get(groupIndex).getRecords().get(childIndex);
    }


}
