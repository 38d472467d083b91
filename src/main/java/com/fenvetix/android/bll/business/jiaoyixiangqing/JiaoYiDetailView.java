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
        setPadding(DensityUtils.dip2px(context, 8.0f),
                DensityUtils.dip2px(context, 16.0f),
                DensityUtils.dip2px(context, 8.0f),
                DensityUtils.dip2px(context, 16.0f));
    }

    public final void showDetail(final HomeHandlerCallback detail) {
        if (detail != null) {

            addDetailRow("交易类型", detail.transTypeName);

            addDetailRow("交易终端", detail.terminal);
            if (!StringUtils.isEmpty(detail.transName)) {
                if (detail.transTypeCode.trim().equals("U34")) {
                    addDetailRow("交易名称", detail.transTypeName);
                } else {
                    addDetailRow("交易名称", detail.transName);
                }
            }
            if (!TextUtils.isEmpty(detail.merchantName)) {
                addDetailRow("商户名称", detail.merchantName);
            }
            if (!TextUtils.isEmpty(detail.amount)) {
                addDetailRow("交易金额", (detail.amount.contains("-") ? detail.amount.replace("-", "") : detail.amount));
            }
            if (!TextUtils.isEmpty(detail.payMethod) && !detail.transTypeCode.equals("U29") && !detail.transTypeCode.equals("U28")) {
                addDetailRow("支付方式", detail.payMethod);
            }
            if (!TextUtils.isEmpty(detail.fee)) {
                addDetailRow("手续费", (detail.fee.contains("-") ? detail.fee.replace("-", "") : detail.fee));
            }
            if (!TextUtils.isEmpty(detail.payerCardNo)) {
                addDetailRow("付款卡号", detail.payerCardNo);
            }
            if (!TextUtils.isEmpty(detail.payeeBank)) {
                addDetailRow("收款银行", detail.payeeBank);
            }
            if (!TextUtils.isEmpty(detail.payeeCardNo)) {
                addDetailRow("收款卡号", detail.payeeCardNo);
            }
            if (!TextUtils.isEmpty(detail.remitterPhone)) {
                addDetailRow("汇款手机号", detail.remitterPhone);
            }
            if (!TextUtils.isEmpty(detail.payeePhone)) {
                if (detail.transTypeCode.equals("U02")) {
                    addDetailRow("充值手机号", detail.payeePhone);
                } else {
                    addDetailRow("收款手机号", detail.payeePhone);
                }
            }
            if (!TextUtils.isEmpty(detail.payeeName)) {
                addDetailRow("收款人姓名", detail.payeeName);
            }
            if (!TextUtils.isEmpty(detail.currentRepayAmount)) {
                addDetailRow("本期应还金额", detail.currentRepayAmount);
            }
            if (!TextUtils.isEmpty(detail.installmentPeriods)) {
                addDetailRow("分期期数", detail.installmentPeriods);
            }
            if (!TextUtils.isEmpty(detail.installmentAmount)) {
                addDetailRow("可分期金额", detail.installmentAmount);
            }
            if (!TextUtils.isEmpty(detail.message)) {
                addDetailRow("留言", detail.message);
            }
            addDetailRow("交易流水号", detail.serialNo);
            String reqTime = detail.transTime;
            addDetailRow("交易时间",
                    !TextUtils.isEmpty(reqTime) ? DateUtils.formatMillis(reqTime, "yyyy-MM-dd HH:mm:ss") : "");

            addDetailRow("商户流水", "退货退款请扫描以下条形码");

            postInvalidate();
        }
    }

    /**
     * 添加一行交易详情行
     */
    private void addDetailRow(String title, String content) {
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
        contentTextViewParams.setMargins(DensityUtils.dip2px(context, 15.0f), 0, 0, 0);

        titleTextView.setText(title);

        contentTextView.setText(content);


        linearLayout.addView(titleTextView);
        linearLayout.addView(contentTextView, contentTextViewParams);
        this.addView(linearLayout, linearLayoutParams);
    }

}
