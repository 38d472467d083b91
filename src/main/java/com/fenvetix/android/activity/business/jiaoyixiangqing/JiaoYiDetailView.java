/*
 * Builds a vertical list of label/value rows from one transaction record. setData appends rows in
 * a fixed order. Most rows appear only when their value is non-empty, and several labels or rows
 * depend on the trimmed transaction code. Each row comes from addRow as a horizontal pair of text
 * views. Rows are only ever appended and nothing removes earlier ones, so each setData call adds a
 * full new set below any existing rows.
 */
package com.fenvetix.android.activity.business.jiaoyixiangqing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;

import app.bill.util.AppUtils;
import app.util2.StringUtils2;
import app.core.DateUtils;
import message.model.item.TransRecord;

public class JiaoYiDetailView extends LinearLayout {

    public Context context;

    public JiaoYiDetailView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public JiaoYiDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * Called from both constructors. It sets the vertical stacking and the padding: 8dp left and
     * right, 16dp top and bottom.
     */
    public final void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 16));
    }

    public void setData(TransRecord transInfo) {
        if (transInfo == null)
            return;

        // The type and terminal rows are added unconditionally, even when their values are empty.
        addRow("交易类型", transInfo.getTransType());
        addRow("交易终端", transInfo.getTransTerm());

        // All later code checks use this trimmed copy, so " U16 " is treated like "U16".
        String transCode = transInfo.getTransCode().trim();
        if (!StringUtils2.isEmpty(transInfo.getTransName())) {
            // For "U34" the name row shows the transaction type instead of the name. It still
            // appears only when the name itself is non-empty.
            if (transCode.equals("U34")) {
                addRow("交易名称", transInfo.getTransType());
            } else {
                addRow("交易名称", transInfo.getTransName());
            }
        }
        if (!TextUtils.isEmpty(transInfo.getMerchantName())) {
            addRow("商户名称", transInfo.getMerchantName());
        }
        if (!TextUtils.isEmpty(transInfo.getPaymentAmount())) {
            // Every '-' character is removed, so "-12.50" is shown as "12.50".
            String value = transInfo.getPaymentAmount().contains("-") ? transInfo.getPaymentAmount().replace("-", "") : transInfo.getPaymentAmount();
            addRow("交易金额", value);
        }
        // Payment type is never shown for codes U29 and U28.
        if (!TextUtils.isEmpty(transInfo.getPaymentType()) && !transCode.equals("U29") && !transCode.equals("U28")) {
            addRow("支付方式", transInfo.getPaymentType());
        }
        if (!TextUtils.isEmpty(transInfo.getFee())) {
            String value = transInfo.getFee().contains("-") ? transInfo.getFee().replace("-", "") : transInfo.getFee();
            addRow("手续费", value);
        }
        if (!TextUtils.isEmpty(transInfo.getPayerAcNo())) {
            addRow("付款卡号", transInfo.getPayerAcNo());
        }
        // This is a substring test on "U16,U29", not a list lookup. "U16" and "U29" match, but so
        // would any fragment such as "U1" or "16". An empty code also matches at index 0, so any
        // of these hides the bank row.
        if("U16,U29".indexOf(transCode) == -1 && !TextUtils.isEmpty(transInfo.getBankName())){
            addRow("收款银行", transInfo.getBankName());
        }
        if (!TextUtils.isEmpty(transInfo.getPayeeAcNo())) {
            addRow("收款卡号", transInfo.getPayeeAcNo());
        }
        if (!TextUtils.isEmpty(transInfo.getPayerMobile())) {
            addRow("汇款手机号", transInfo.getPayerMobile());
        }
        if (!TextUtils.isEmpty(transInfo.getPayeeMobile())) {
            // For code "U02" the payee number is labelled as a recharge phone number.
            if(transCode.equals("U02")){
                addRow("充值手机号", transInfo.getPayeeMobile());
            }else {
                addRow("收款手机号", transInfo.getPayeeMobile());
            }
        }
        if (!TextUtils.isEmpty(transInfo.getPayeeName())) {
            addRow("收款人姓名", transInfo.getPayeeName());
        }
        if (!TextUtils.isEmpty(transInfo.getBalance())) {
            addRow("本期应还金额", transInfo.getBalance());
        }
        if (!TextUtils.isEmpty(transInfo.getCount())) {
            addRow("分期期数", transInfo.getCount());
        }
        if (!TextUtils.isEmpty(transInfo.getAmount())) {
            addRow("可分期金额", transInfo.getAmount());
        }
        if (!TextUtils.isEmpty(transInfo.getRemark())) {
            addRow("留言", transInfo.getRemark());
        }
        // The serial number and time rows are always present. formatDate turns an empty date into
        // an empty value.
        addRow("交易流水号", transInfo.getTransJnlNo());
        addRow("交易时间", formatDate(transInfo.getTransDate()));
        // The same substring test as for the bank row decides whether the fixed refund prompt row
        // is added.
        if("U16,U29".indexOf(transCode) == -1){
            addRow("商户流水", "退货退款请扫描以下条形码");
        }
        postInvalidate();
    }

    /**
     * Each row is a horizontal LinearLayout with 4dp top and bottom margins. The label is 100dp
     * wide, grey and right-aligned. The value fills the rest, with a 15dp left margin plus 5dp
     * padding.
     */
    public final void addRow(String name, String value) {

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(context, 4), 0, AppUtils.dpToPx(context, 4));

        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.gray_727588));
        textView.setGravity(Gravity.RIGHT);
        textView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(context, 100), LayoutParams.WRAP_CONTENT));

        TextView valueTextView = new TextView(context);
        valueTextView.setTextColor(getResources().getColor(R.color.black_010101));
        valueTextView.setTextSize(16);
        valueTextView.setPadding(AppUtils.dpToPx(context, 5), 0, 0, 0);
        valueTextView.setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams valuesLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        valuesLayoutParams.setMargins(AppUtils.dpToPx(context, 15), 0, 0, 0);

        textView.setText(name);
        valueTextView.setText(value);

        layout.addView(textView);
        layout.addView(valueTextView, valuesLayoutParams);
        
        addView(layout, params);
    }

    /**
     * Passes the string to DateUtils.formatMillis with the pattern "yyyy-MM-dd HH:mm:ss". A null
     * or empty input returns "" without calling it.
     */
    public String formatDate(String str_date) {
        if (!TextUtils.isEmpty(str_date)) {
            return DateUtils.formatMillis(str_date, "yyyy-MM-dd HH:mm:ss");
        }
        return "";
    }
}
