/*
 * Feeds a pinned-section list of monthly transaction groups. Each group is a header row showing
 * the month and its income and expense totals, followed by one row per transaction detail. Callers
 * set the public items list (the flattened rows), the sections list (the JiaoYiRecordBean groups)
 * and handler. Each row finds its data through the section and child indices stored in its item.
 * toggleSection flips the collapsed state of a group and its details, and getView then hides the
 * collapsed rows. Row clicks are not handled here but forwarded to handler as message 3000.
 */
package com.fenvetix.android.bll.business.jiaoyijilu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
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
import com.fenvetix.android.bll.business.jiaoyixiangqing.JiaoYiDetailBean;
import com.fenvetix.library.util.DateUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class JiaoYiQueryAdapter extends BaseAdapter implements PinneedSectionRereshListView$PinnedSectionListAdapter {
    /**
     * Holds the result of the last getCount call, which recomputes it every time.
     */
    private int count = 0;
    private String TAG = "JiaoYiQueryAdapter";
    public List sections;
    public List items;
    private Context context;
    /**
     * Must be set before any detail row is clicked, because RowClickListener posts to it without a
     * null check.
     */
    public Handler handler;
    private ColorStateList colorRed;
    private ColorStateList colorGray;
    private ColorStateList colorBlue;

    /**
     * Resolves the three text colours once, so getView does not look them up for every row.
     */
    public JiaoYiQueryAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        this.colorRed = resources.getColorStateList(R.color.red_ea6739);
        this.colorGray = resources.getColorStateList(R.color.gray_bbbbbb);
        this.colorBlue = resources.getColorStateList(R.color.blue_475580);
    }

    @Override
    public int getCount() {
        // A null items list is reported as an empty list.
        if (this.items == null) {
            this.count = 0;
        } else {
            this.count = this.items.size();
        }
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns null only when sections is unset. Otherwise both indices must lie within sections
     * and within that record's details.
     */
    public final JiaoYiDetailBean getDetailAt(int sectionIndex, int childIndex) {
        if (this.sections == null) {
            return null;
        }
        return (JiaoYiDetailBean) ((JiaoYiRecordBean) this.sections.get(sectionIndex)).details.get(childIndex);
    }

    /**
     * Every detail is set to the section's new state rather than flipped on its own, so the rows
     * stay in step with their header even if they differed before. The adapter does not refresh
     * itself, so callers call notifyDataSetChanged afterwards.
     */
    public final synchronized void toggleSection(int i) {
        if (this.sections != null) {
            int detailCount = getDetailCount(i);
            JiaoYiRecordBean jiaoYiRecordBean = (JiaoYiRecordBean) this.sections.get(i);
            boolean collapsed = jiaoYiRecordBean.collapsed;
            for (int detailIndex = 0; detailIndex < detailCount; detailIndex++) {
                JiaoYiDetailBean jiaoYiDetailBean = (JiaoYiDetailBean) jiaoYiRecordBean.details.get(detailIndex);
                if (jiaoYiDetailBean != null) {
                    jiaoYiDetailBean.collapsed = !collapsed;
                }
            }
            jiaoYiRecordBean.collapsed = !collapsed;
        }
    }

    /**
     * Counts 0 rows when sections is unset or the record has no details list.
     */
    private int getDetailCount(int i) {
        int size;
        if (this.sections == null) {
            size = 0;
        } else {
            List list = ((JiaoYiRecordBean) this.sections.get(i)).details;
            size = list == null ? 0 : list.size();
        }
        return size;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        JiaoYiQueryAdapter$Item itemAt = getItemAt(i);
        // Type 0 is a detail row and type 1 a section header, matching getViewTypeCount and
        // getItemViewType, so a recycled view carries the holder for its own type.
        switch (itemAt.type) {
            case 0: {
                ItemViewHolder itemHolder;
                if (view == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.fragement_jiaoyi_list_item, null);
                    itemHolder = new ItemViewHolder(this, view);
                    view.setTag(itemHolder);
                } else {
                    itemHolder = (ItemViewHolder) view.getTag();
                }
                JiaoYiDetailBean detailAt = getDetailAt(itemAt.sectionIndex, itemAt.childIndex);
                // hide the divider under the last row of a section unless it is the last section
                if (i == itemAt.listPosition && itemAt.childIndex + 1 == getDetailCount(itemAt.sectionIndex) && itemAt.sectionIndex + 1 != this.sections.size()) {
                    // INVISIBLE keeps the line's height, unlike the GONE used for collapsed
                    // rows.
                    itemHolder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    // Every other row shows its divider. This must be reset here because a
                    // recycled view may have had the divider hidden.
                    itemHolder.bottomLine.setVisibility(View.VISIBLE);
                }
                // A new listener is attached on each bind, so a recycled row reports the item it
                // now shows.
                itemHolder.rootLayout.setOnClickListener(new RowClickListener(this, itemAt));
                if (detailAt != null) {
                    itemHolder.topLeftText.setTextColor(this.colorBlue);
                    itemHolder.topRightText.setTextColor(this.colorBlue);
                    itemHolder.topLeftText.setText(detailAt.title);
                    itemHolder.topRightText.setText(detailAt.subtitle);
                    String subtitle = detailAt.subtitle;
                    if (TextUtils.isEmpty(subtitle)) {
                        itemHolder.topRightText.setText("");
                    } else {
                        itemHolder.topRightText.setText(subtitle);
                    }
                    String tradeDate = detailAt.tradeDate;
                    String dateText = "";
                    if (!TextUtils.isEmpty(tradeDate)) {
                        // The formatted text is read as yyyyMMdd, where characters 4–5 give the
                        // month and 6–7 the day. This produces a label of the form MM月dd日.
                        String formattedDate = DateUtil.formatDate(tradeDate, "yyyyMMdd");
                        dateText = formattedDate.substring(4, 6) + "月" + formattedDate.substring(6, 8) + "日";
                    }
                    itemHolder.bottomLeftText.setText(dateText);
                    itemHolder.bottomRightText.setText(detailAt.amount);
                    // Status "00" shows the amount in gray; any other status shows it in red.
                    itemHolder.bottomRightText.setTextColor(detailAt.statusCode.equals("00") ? this.colorGray : this.colorRed);
                    // Collapsed details hide both their content and divider.
                    itemHolder.topLayout.setVisibility(detailAt.collapsed ? View.GONE : View.VISIBLE);
                    // This runs after the divider was set above, so a collapsed row hides its
                    // divider whatever its position.
                    if (detailAt.collapsed) {
                        itemHolder.bottomLine.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 1: {
                SectionViewHolder sectionHolder;
                // Headers keep their four views in a holder, so recycled header views skip the
                // lookups.
                if (view == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.fragement_jiaoyi_list_section, null);
                    sectionHolder = new SectionViewHolder(this);
                    sectionHolder.titleText = (TextView) view.findViewById(R.id.fragement_jiaoyi_parent_textview);
                    sectionHolder.incomeText = (TextView) view.findViewById(R.id.fragement_jiaoyi_list_section_income_textview);
                    sectionHolder.expenseText = (TextView) view.findViewById(R.id.fragement_jiaoyi_list_section_expanse_textview);
                    sectionHolder.indicator = (ImageView) view.findViewById(R.id.fragement_jiaoyi_list_section_indicator_imageview);
                    view.setTag(sectionHolder);
                } else {
                    sectionHolder = (SectionViewHolder) view.getTag();
                }
                if (this.sections != null) {
                    JiaoYiRecordBean jiaoYiRecordBean = (JiaoYiRecordBean) this.sections.get(itemAt.sectionIndex);
                    TextView textView = sectionHolder.titleText;
                    String str;
                    if (jiaoYiRecordBean == null) {
                        str = "";
                    } else {
                        // month is given as "MM/yyyy"; the current month is shown as "本月"
                        str = jiaoYiRecordBean.transMonth;
                        Calendar calendar = new GregorianCalendar();
                        String[] split = str.split("/");
                        if (split != null && split.length > 1) {
                            // split[0] is the month, compared with Calendar.MONTH (zero-based,
                            // hence +1). split[1] is compared with Calendar.YEAR. Non-numeric
                            // parts throw NumberFormatException.
                            int parseInt = Integer.parseInt(split[1]);
                            if (Integer.parseInt(split[0]) == calendar.get(Calendar.MONTH) + 1 && parseInt == calendar.get(Calendar.YEAR)) {
                                str = "本月";
                            }
                        } else {
                            str = "";
                        }
                    }
                    textView.setText(str);
                    // Totals go through JiaoYiRecordBean.formatAmount, so a zero total shows as "¥
                    // 0".
                    sectionHolder.incomeText.setText(jiaoYiRecordBean == null ? "" : "¥ " + JiaoYiRecordBean.formatAmount(jiaoYiRecordBean.income));
                    sectionHolder.expenseText.setText(jiaoYiRecordBean == null ? "" : "¥ " + JiaoYiRecordBean.formatAmount(jiaoYiRecordBean.expenses));
                    // The down arrow marks a collapsed section and the up arrow an expanded one.
                    if (jiaoYiRecordBean.collapsed) {
                        sectionHolder.indicator.setImageResource(R.drawable.jiaoyi_jilu_list_down_arrow);
                        break;
                    }
                    sectionHolder.indicator.setImageResource(R.drawable.jiaoyi_jilu_list_up_arrow);
                }
                break;
            }
            default:
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        return getItemAt(i).type;
    }

    @Override
    public final boolean isItemViewTypePinned(int i) {
        // Only header rows, view type 1, are pinned.
        return i == 1;
    }

    public final JiaoYiQueryAdapter$Item getItemAt(int i) {
        // Returns null when items is unset; otherwise the index must be within the list.
        return this.items == null ? null : (JiaoYiQueryAdapter$Item) this.items.get(i);
    }

    static class RowClickListener implements View.OnClickListener {
        final JiaoYiQueryAdapter adapter;
        final JiaoYiQueryAdapter$Item item;

        RowClickListener(JiaoYiQueryAdapter jiaoYiQueryAdapter, JiaoYiQueryAdapter$Item item) {
            this.adapter = jiaoYiQueryAdapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Any pending 3000 message is dropped first, so rapid clicks leave only the latest row
            // queued. arg1 carries the section index and arg2 the child index.
            this.adapter.handler.removeMessages(3000);
            this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(3000, this.item.sectionIndex, this.item.childIndex));
        }
    }

    /**
     * Holds the detail-row views found in the inflated layout, so getView can rebind a recycled
     * row without searching for them again.
     */
    static class ItemViewHolder {
        final JiaoYiQueryAdapter adapter;
        TextView topLeftText;
        TextView topRightText;
        TextView bottomLeftText;
        TextView bottomRightText;
        LinearLayout rootLayout;
        View bottomLine;
        RelativeLayout topLayout;
        Button deleteButton;

        public ItemViewHolder(JiaoYiQueryAdapter jiaoYiQueryAdapter, View view) {
            this.adapter = jiaoYiQueryAdapter;
            this.topLeftText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_top_left_textview);
            this.topRightText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_top_right_textview);
            this.bottomLeftText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_bottom_left_textview);
            this.bottomRightText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_bottom_right_textview);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.fragement_jiaoyi_list_item_root_linear);
            this.bottomLine = view.findViewById(R.id.fragement_jiaoyi_list_item_bottom_line);
            this.topLayout = (RelativeLayout) view.findViewById(R.id.fragement_jiaoyi_item_child_top_linear);
            this.deleteButton = (Button) view.findViewById(R.id.fragement_jiaoyi_list_delete_layout_button);
        }
    }

    static class SectionViewHolder {
        final JiaoYiQueryAdapter adapter;
        TextView expenseText;
        TextView incomeText;
        TextView titleText;
        ImageView indicator;

        SectionViewHolder(JiaoYiQueryAdapter jiaoYiQueryAdapter) {
            this.adapter = jiaoYiQueryAdapter;
        }
    }
}
