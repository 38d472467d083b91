/*
 * Turns one JiaoYiDetailBean into a vertical list of label and value rows. showDetail decides
 * which rows appear and in what order, and addDetailRow builds each row and appends it to this
 * layout. Some rows are always added. Others appear only when their field is non-empty, and a few
 * labels or values change with transCode. Each call only appends rows and never clears existing
 * ones, so calling it twice shows every row twice.
 */
package com.fenvetix.android.bll.business.jiaoyixiangqing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import app.core.DateUtils;
import com.fenvetix.foundation.util.DensityUtils;
import com.fenvetix.foundation.util.StringUtils;

public class JiaoYiDetailView extends LinearLayout {

    /**
     * Kept so child views can be created and dp values converted after construction.
     */
    private Context context;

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

    private void initLayout() {
        setOrientation(VERTICAL);
        // Gives 8dp padding on the left and right and 16dp on the top and bottom, in the order
        // left, top, right, bottom.
        setPadding(DensityUtils.dip2px(context, 8.0f),
                DensityUtils.dip2px(context, 16.0f),
                DensityUtils.dip2px(context, 8.0f),
                DensityUtils.dip2px(context, 16.0f));
    }

    public final void showDetail(final JiaoYiDetailBean detail) {
        if (detail != null) {

            // The type and terminal rows are added even when their values are empty, so they
            // always head the list.
            addDetailRow("交易类型", detail.transType);

            addDetailRow("交易终端", detail.transTerminal);
            if (!StringUtils.isEmpty(detail.transName)) {
                // The name row appears only when transName is non-empty; for code U34 (compared
                // after trimming) it shows transType in place of transName.
                if (detail.transCode.trim().equals("U34")) {
                    addDetailRow("交易名称", detail.transType);
                } else {
                    addDetailRow("交易名称", detail.transName);
                }
            }
            if (!TextUtils.isEmpty(detail.merchantName)) {
                addDetailRow("商户名称", detail.merchantName);
            }
            if (!TextUtils.isEmpty(detail.paymentAmount)) {
                // Every '-' is removed, not just a leading one, so "-12.50" is shown as "12.50".
                addDetailRow("交易金额", (detail.paymentAmount.contains("-") ? detail.paymentAmount.replace("-", "") : detail.paymentAmount));
            }
            // The payment-method row is left out for codes U29 and U28 even when paymentType is
            // set.
            if (!TextUtils.isEmpty(detail.paymentType) && !detail.transCode.equals("U29") && !detail.transCode.equals("U28")) {
                addDetailRow("支付方式", detail.paymentType);
            }
            if (!TextUtils.isEmpty(detail.fee)) {
                addDetailRow("手续费", (detail.fee.contains("-") ? detail.fee.replace("-", "") : detail.fee));
            }
            if (!TextUtils.isEmpty(detail.payerAccountNo)) {
                addDetailRow("付款卡号", detail.payerAccountNo);
            }
            if (!TextUtils.isEmpty(detail.bankName)) {
                addDetailRow("收款银行", detail.bankName);
            }
            if (!TextUtils.isEmpty(detail.payeeAccountNo)) {
                addDetailRow("收款卡号", detail.payeeAccountNo);
            }
            if (!TextUtils.isEmpty(detail.payerMobile)) {
                addDetailRow("汇款手机号", detail.payerMobile);
            }
            if (!TextUtils.isEmpty(detail.payeeMobile)) {
                // For code U02 the payee mobile gets the top-up phone label; any other code gets
                // the payee phone label.
                if (detail.transCode.equals("U02")) {
                    addDetailRow("充值手机号", detail.payeeMobile);
                } else {
                    addDetailRow("收款手机号", detail.payeeMobile);
                }
            }
            if (!TextUtils.isEmpty(detail.payeeName)) {
                addDetailRow("收款人姓名", detail.payeeName);
            }
            if (!TextUtils.isEmpty(detail.balance)) {
                addDetailRow("本期应还金额", detail.balance);
            }
            if (!TextUtils.isEmpty(detail.count)) {
                addDetailRow("分期期数", detail.count);
            }
            if (!TextUtils.isEmpty(detail.amount)) {
                addDetailRow("可分期金额", detail.amount);
            }
            if (!TextUtils.isEmpty(detail.remark)) {
                addDetailRow("留言", detail.remark);
            }
            // Added unconditionally, like the type and terminal rows.
            addDetailRow("交易流水号", detail.transJournalNo);
            String reqTime = detail.transDate;
            // A non-empty transDate goes to DateUtils.formatMillis with the pattern yyyy-MM-dd
            // HH:mm:ss; an empty or null date skips formatting and leaves the value blank.
            addDetailRow("交易时间",
                    !TextUtils.isEmpty(reqTime) ? DateUtils.formatMillis(reqTime, "yyyy-MM-dd HH:mm:ss") : "");

            // A fixed row whose text asks the user to scan the barcode below for returns and
            // refunds; no barcode is added by this view.
            addDetailRow("商户流水", "退货退款请扫描以下条形码");

            postInvalidate();
        }
    }

    /**
     * 添加一行交易详情行
     */
    private void addDetailRow(String title, String content) {
        // Each row is its own horizontal LinearLayout with 4dp margins above and below, so
        // neighbouring rows sit 8dp apart.
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.setMargins(0, DensityUtils.dip2px(context, 4.0f), 0,
                DensityUtils.dip2px(context, 4.0f));
        TextView titleTextView = new TextView(context);
        titleTextView.setTextSize(16.0f);
        titleTextView.setTextColor(this.getResources().getColor(R.color.gray_727588));
        titleTextView.setGravity(Gravity.RIGHT);
        // The fixed 100dp width with right gravity lines up every title against one edge, whatever
        // the label length.
        titleTextView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 100.0f),
                LayoutParams.WRAP_CONTENT));
        TextView contentTextView = new TextView(context);
        contentTextView.setTextColor(this.getResources().getColor(R.color.black_010101));
        contentTextView.setTextSize(16.0f);
        contentTextView.setPadding(DensityUtils.dip2px(context, 5.0f), 0, 0, 0);
        contentTextView.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams contentTextViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        // The 15dp margin plus the 5dp padding set above puts each value 20dp to the right of its
        // title column.
        contentTextViewParams.setMargins(DensityUtils.dip2px(context, 15.0f), 0, 0, 0);

        titleTextView.setText(title);

        contentTextView.setText(content);


        linearLayout.addView(titleTextView);
        linearLayout.addView(contentTextView, contentTextViewParams);
        this.addView(linearLayout, linearLayoutParams);
    }

}
