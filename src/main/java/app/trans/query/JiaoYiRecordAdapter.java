/*
 * Feeds a pinned-section list of transactions grouped by month. monthGroups keeps the parsed month
 * groups, and items holds the flat row list that the view reads. Each ListEntry is either a month
 * header (type 1, pinned) or a record row (type 0), and it points into monthGroups by group and
 * child index. addData appends newly loaded months and merges a month that is split across a page
 * boundary. toggleSection flips a month's collapsed state and the flag of each of its records, and
 * getView draws header rows with label, totals and arrow, and record rows with type, amount, date
 * and status.
 */
package app.trans.query;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyijilu.PinneedSectionRereshListView;

import app.core.DateUtils;

import message.model.item.TransRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 交易记录Adapter
 */
public class JiaoYiRecordAdapter extends BaseAdapter implements PinneedSectionRereshListView.PinnedSectionListAdapter {
    // 上下文
    public Context context = null;

    // 颜色列表，红，灰，蓝
    public ColorStateList colorRed;
    public ColorStateList colorGray;
    public ColorStateList colorBlue;

    // 按月分组的交易记录
    public List<JiaoYiMonthResponse> monthGroups;

    // 全部数据
    public List<ListEntry> items;

    /**
     * The three colour lists are read once here and reused for every row. Blue is used for type
     * and amount; gray or red is used for the status text.
     */
    public JiaoYiRecordAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        colorRed = resources.getColorStateList(R.color.red_ea6739);
        colorGray = resources.getColorStateList(R.color.gray_bbbbbb);
        colorBlue = resources.getColorStateList(R.color.blue_475580);
    }


    /**
     * Appends the groups from a newly loaded page. When the first incoming month has the same
     * label as the last stored one, its records are added into the stored group and only the
     * remaining incoming groups are appended. Example: stored [Jan, Feb] with incoming [Feb, Mar]
     * ends as [Jan, Feb with both record sets, Mar]. A null argument only ensures the list exists.
     */
    public void addData(List<JiaoYiMonthResponse> monthGroups) {
        if (this.monthGroups == null) {
            this.monthGroups = new ArrayList<>();
        }

        if (monthGroups != null) {
            if (!this.monthGroups.isEmpty()) {
                if (this.monthGroups.get(this.monthGroups.size() - 1).getTransMonth().equals(monthGroups.get(0).getTransMonth())) {
                    // Only the records are merged. The stored group keeps its own income, expense
                    // and collapse values, and the incoming first group object is dropped.
                    this.monthGroups.get(this.monthGroups.size() - 1).getRecords().addAll(monthGroups.get(0).getRecords());
                    for (int i = 1, len = monthGroups.size(); i < len; i++) {
                        this.monthGroups.add(monthGroups.get(i));
                    }
                } else {
                    this.monthGroups.addAll(monthGroups);
                }
            } else {
                this.monthGroups.addAll(monthGroups);
            }

        }
    }

    /**
     * 切换组
     *
     * @param groupPosition 组号
     */
    public synchronized void toggleSection(int groupPosition) {
        // Synchronized on the adapter so that two toggles do not interleave. It reads the current
        // collapsed state, sets each record's flag to the new state, then stores that state;
        // getView hides a record's top part while its flag is true. Example: an expanded month
        // with 4 records sets all 4 flags to true and becomes collapsed.
        if (null == monthGroups) {
            return;
        }

        int childPositionSize = getChildCount(groupPosition);
        JiaoYiMonthResponse group = monthGroups.get(groupPosition);
        boolean selected = group.isCollapsed();//是否折叠
        for (int childPosition = 0; childPosition < childPositionSize; childPosition++) {
            TransRecord record = group.getRecords().get(childPosition);
            if (record != null) record.setFlag(!selected);
        }
        //切换
        group.setCollapse(!selected);
    }

    /**
     * Returns null only when no groups are loaded. Indexes out of range throw from List.get.
     */
    public TransRecord getChildRecord(int groupPosition, int childPosition) {
        return monthGroups == null ? null
                : monthGroups.get(groupPosition).getRecords().get(childPosition);
    }


    /// ---------------------List Entry-----------------------
    public static class ListEntry {
        //类型：0 子项，1 分组
        public final int type;

        /**
         * Index into monthGroups; both row types use it.
         */
        public int groupIndex;

        /**
         * Index into that group's record list; it is read for record rows.
         */
        public int childIndex;

        /**
         * Compared with the row's list position in getView to decide whether the row's bottom
         * divider is hidden.
         */
        public int lastRowIndex;

        public ListEntry(int type) {
            this.type = type;
        }
    }

    //组 row
    public class SectionViewHolder {
        public TextView titleView;
        public TextView incomeView;
        public TextView expenseView;
        public ImageView arrowView;
    }

    //子  -child
    public class ItemViewHolder {

        public TextView topLeftView;

        public TextView topRightView;

        public TextView bottomLeftView;

        public TextView bottomRightView;

        public View bottomLine;

        public RelativeLayout topLinear;

        /**
         * Looks up the row's views once, so that a recycled row reuses them through the view tag
         * instead of searching again.
         */
        public ItemViewHolder(View view) {
            topLeftView = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_top_left_textview);
            topRightView = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_top_right_textview);
            bottomLeftView = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_bottom_left_textview);
            bottomRightView = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_bottom_right_textview);

            LinearLayout rootLinear = (LinearLayout) view.findViewById(R.id.fragement_jiaoyi_list_item_root_linear);
            bottomLine = view.findViewById(R.id.fragement_jiaoyi_list_item_bottom_line);

            topLinear = (RelativeLayout) view.findViewById(R.id.fragement_jiaoyi_item_child_top_linear);
            Button deleteLayout = (Button) view.findViewById(R.id.fragement_jiaoyi_list_delete_layout_button);

        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types matching ListEntry.type 0 and 1, so a recycled view is only handed back
        // to a row of the same kind.
        return 2;
    }

    public int getItemViewType(int pos) {
        return getItem(pos).type;
    }

    @Override
    public boolean isItemPinned(int itemViewType) {
        // Only header rows (type 1) stay pinned at the top while scrolling.
        return (itemViewType == 1);
    }

    /**
     * Returns 0 when no groups are loaded or the group has no record list.
     */
    public final int getChildCount(int groupPosition) {
        if (monthGroups == null) {
            return 0;
        }
        List<TransRecord> records = monthGroups.get(groupPosition).getRecords();
        return records == null ? 0 : records.size();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ListEntry getItem(int position) {
        return items == null ? null
                : items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListEntry entry = getItem(position);

        switch (entry.type) {
            //单项
            case 0:
                ItemViewHolder itemViewHolder;
                // A recycled view has the same view type, so its tag here is an ItemViewHolder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fragement_jiaoyi_list_item, null);
                    itemViewHolder = new ItemViewHolder(convertView);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                }

                TransRecord record = getChildRecord(entry.groupIndex, entry.childIndex);
                // The divider is hidden on the last record of a month that is not the final month,
                // where the next header follows. With 3 months, the last row of month 0 or 1 hides
                // it and the last row of month 2 keeps it.
                if (position == entry.lastRowIndex && entry.childIndex + 1 == getChildCount(entry.groupIndex) && (entry.groupIndex + 1) != monthGroups.size()) {
                    itemViewHolder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    itemViewHolder.bottomLine.setVisibility(View.VISIBLE);
                }

                if (null != record) {
                    itemViewHolder.topLeftView.setTextColor(colorBlue);
                    itemViewHolder.topRightView.setTextColor(colorBlue);
                    itemViewHolder.topLeftView.setText(record.getTransType());
                    itemViewHolder.topRightView.setText(record.getPaymentAmount());
                    String amountString = record.getPaymentAmount();
                    if (!TextUtils.isEmpty(amountString)) {
                        itemViewHolder.topRightView.setText(amountString);
                    } else {
                        itemViewHolder.topRightView.setText("");
                    }
                    String dateString = record.getTransDate();
                    if (!TextUtils.isEmpty(dateString)) {
                        // After reformatting as yyyyMMdd, characters 4 to 5 are the month and 6 to
                        // 7 the day, so a value in month 03 on day 15 shows "0315".
                        dateString = DateUtils.formatMillis(dateString, "yyyyMMdd");
                        itemViewHolder.bottomLeftView.setText(dateString.substring(4, 6) + "" + dateString.substring(6, 8) + "");
                    } else {
                        itemViewHolder.bottomLeftView.setText("");
                    }

                    itemViewHolder.bottomRightView.setText(record.getTransStatusMessage());
                    // Status text is gray when the status code is empty and red otherwise.
                    itemViewHolder.bottomRightView.setTextColor(((record.getTransStatus()).equals("") ? colorGray : colorRed));
                    // A record flagged by toggleSection hides its top part and its divider, which
                    // overrides the divider choice made above.
                    itemViewHolder.topLinear.setVisibility((record.getFlag()) ? View.GONE : View.VISIBLE);
                    if (record.getFlag()) {
                        itemViewHolder.bottomLine.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                SectionViewHolder sectionViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fragement_jiaoyi_list_section, null);
                    sectionViewHolder = new SectionViewHolder();
                    sectionViewHolder.titleView = (TextView) convertView.findViewById(R.id.fragement_jiaoyi_parent_textview);
                    sectionViewHolder.incomeView = (TextView) convertView.findViewById(R.id.fragement_jiaoyi_list_section_income_textview);
                    sectionViewHolder.expenseView = (TextView) convertView.findViewById(R.id.fragement_jiaoyi_list_section_expanse_textview);
                    sectionViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.fragement_jiaoyi_list_section_indicator_imageview);
                    convertView.setTag(sectionViewHolder);
                } else {
                    sectionViewHolder = (SectionViewHolder) convertView.getTag();
                }
                if (null != monthGroups) {
                    JiaoYiMonthResponse jiaoYiLogResponse = monthGroups.get(entry.groupIndex);
                    TextView textView = sectionViewHolder.titleView;
                    String sectionMonthString = jiaoYiLogResponse != null ? jiaoYiLogResponse.getTransMonth() : "";
                    Calendar cal = new GregorianCalendar();

                    String[] temps = sectionMonthString.split("");
                    if (temps != null && temps.length > 1) {
                        int year = Integer.parseInt(temps[1]);
                        int month = Integer.parseInt(temps[0]);
                        // Calendar.MONTH counts from 0, so 1 is added before comparing with the
                        // parsed month.
                        if (month == cal.get(Calendar.MONTH) + 1) {
                            if (year == cal.get(Calendar.YEAR)) {
                                sectionMonthString = "";
                            }
                        }
                    } else {
                        sectionMonthString = "";
                    }
                    textView.setText(sectionMonthString);
                    sectionViewHolder.incomeView.setText(jiaoYiLogResponse == null ? "" : "" + jiaoYiLogResponse.formatAmount(jiaoYiLogResponse.getIncome()));
                    sectionViewHolder.expenseView.setText(jiaoYiLogResponse == null ? "" : "" + jiaoYiLogResponse.formatAmount(jiaoYiLogResponse.getExpenses()));
                    // A collapsed month shows the down arrow and an expanded one the up arrow.
                    if (jiaoYiLogResponse.isCollapsed()) {
                        sectionViewHolder.arrowView.setImageResource(R.drawable.jiaoyi_jilu_list_down_arrow);
                    } else {
                        sectionViewHolder.arrowView.setImageResource(R.drawable.jiaoyi_jilu_list_up_arrow);
                    }
                }

        }
        return convertView;
    }

    public long getItemId(int position) {
        // Rows have no stable ids; every position returns 0.
        return 0L;
    }

}
