/*
 * Backs an expandable list of credit card bills. Each row shows the bill date and its yuan and
 * dollar balances, and holds a nested list view that an inner adapter fills with that bill's
 * consumer records. Only the row at selectedPosition can expand, and rebinding that row flips its
 * records between shown and hidden, with the divider and arrow icon following. Clicks are not
 * acted on here: they go to an OnBillClickListener. A header click reports the position and
 * whether the records were shown, and a record click reports the bill and record indexes.
 */
package app.bill.callback;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.zhangdanguanli.ConsumerRecord;
import com.fenvetix.android.activity.business.zhangdanguanli.CreditCardBill;
import com.fenvetix.koalaui.component.LabelTextView;
import com.fenvetix.koalaui.component.TwoLineSingleLineTextView;

import app.util2.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 信用卡账单出列表
 */
public class BillListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CreditCardBill> bills;
    /**
     * -1 matches no row, so every bill starts collapsed. The selected row is toggled from the
     * reused view's current visibility, so each rebind of that row flips it again.
     */
    public int selectedPosition = -1;// 选中的位置
    /**
     * May be null; both click paths check it before calling.
     */
    public OnBillClickListener listener;

    public BillListAdapter(Context context, ArrayList<CreditCardBill> bills) {
        this.context = context;
        this.bills = bills;
    }

    /**
     * expanded is whether the bill's record list was shown at click time; the row itself is not
     * changed by the click.
     */
    public interface OnBillClickListener {
        void onSubItemClick(int billIndex, int index, View view);
        void onBillToggle(int position, View view, boolean expanded);
    }

    /**
     * Fills the nested record list of one bill; billIndex is the bill's position in bills and is
     * reported back on record clicks.
     */
    public class SubRecordAdapter extends BaseAdapter {

        public int billIndex;
        public ArrayList<ConsumerRecord> records;

        public SubRecordAdapter(int billIndex) {
            this.billIndex = billIndex;
            // The list is fetched once here, so this adapter keeps showing the list object the
            // bill held when it was built.
            this.records = bills.get(billIndex).getConsumerRecords();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only newly created views get the style and padding; a recycled view keeps what it
            // got when first built.
            if (convertView == null) {
                convertView = new TwoLineSingleLineTextView(context);
                TwoLineSingleLineTextView textScheme = (TwoLineSingleLineTextView) convertView;
                textScheme.setVerticalLine(false);
                textScheme.setRightArrowVisibility(View.INVISIBLE);
                textScheme.setRightTextStyle(R.style.text_style_large);
                // 设置左右，上下间距
                textScheme.setPadding(0, 10, 0, 10);
            }

            TwoLineSingleLineTextView textView = (TwoLineSingleLineTextView) convertView;
            ConsumerRecord record = records.get(position);
            textView.setFirstLineText(record.getDesc());
            textView.setSecondLineHint(record.formatTransDate());

            // Type 1 gets a yuan sign and type 2 a "+$" prefix. Any other type gets no prefix, so
            // an amount of 12.50 with type 3 shows as plain 12.50.
            String currency = "";
            switch (record.getCurrencyType()) {
                case 1:
                    currency = "¥";
                    break;
                case 2:
                    currency = "+$";
                    break;
            }
            textView.setRightText(currency.concat(record.getAmountMoney()));

            // A fresh listener on every bind makes a recycled view report its current position,
            // not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSubItemClick(billIndex, position, v);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Caches one bill row's views; it starts with the divider hidden and the header's right text
     * and arrow icon shown.
     */
    public class BillViewHolder {

        public ListView recordList;
        public LinearLayout divider;
        public LabelTextView billLabel;

        public BillViewHolder(View view) {
            recordList = (ListView) view.findViewById(R.id.lv_record);
            divider = (LinearLayout) view.findViewById(R.id.divider_line);
            divider.setVisibility(View.GONE);
            billLabel = (LabelTextView) view.findViewById(R.id.lishizhangdan_bill);
            billLabel.setRightTextVisibility(View.VISIBLE);
            billLabel.setRightIconResource(R.drawable.l_right_arrow);
            billLabel.setRightIconVisibility(View.VISIBLE);
        }

        // The adapter that created this holder
        public BillListAdapter getAdapter() {
            return BillListAdapter.this;
        }
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        // Recycled rows reuse the holder stored in the view tag, so the view lookups run once per
        // created row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lishizhangdan_listview,
                    null);
            holder = new BillViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        // A new record adapter is set on every bind because a recycled holder may still show
        // another bill's records.
        holder.recordList.setAdapter(new SubRecordAdapter(position));
        CreditCardBill bill = bills.get(position);
        holder.billLabel.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.billLabel.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.billLabel.setRightTextColor(Color.RED);
        holder.billLabel.setLabelTextColor(context.getResources().getColor(R.color.gray_AAAAAA));
        // Calendar months start at zero, hence the +1: YEAR y, MONTH 2 and DAY_OF_MONTH 5 give the
        // label y年3月5日.
        holder.billLabel
                .setLabelText(String.format("%s年%s月%s日", bill.getBillDate().get(Calendar.YEAR), (bill.getBillDate().get(Calendar.MONTH) + 1), bill.getBillDate().get(Calendar.DAY_OF_MONTH)));
        // The right text carries the yuan balance, then "+$" and the dollar balance.
        holder.billLabel.setRightText(StringUtils2.withPrefix("¥").append(bill.getNewBalance()).append("+$").append(bill.getUsdNewBalance()).toString());
        // For the selected row the arrow points down only while its records are shown.
        if (selectedPosition == position) { // 点击哪个Item把哪个item展开
            if (holder.recordList.getVisibility() == View.VISIBLE) {
                holder.recordList.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.billLabel.setRightIconResource(R.drawable.l_right_arrow);
            } else {
                holder.recordList.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.billLabel.setRightIconResource(R.drawable.down_arrow);
            }
        } else {
            // Every other row is forced collapsed, which also resets a recycled view that was
            // expanded for another position.
            holder.recordList.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.billLabel.setRightIconResource(R.drawable.l_right_arrow);
        }
        // The listener gets this bind's holder and position. It only reports the click and leaves
        // the row and selectedPosition unchanged.
        holder.billLabel.setOnClickListener(new BillToggleClickListener(holder, position));
        return convertView;
    }

}
