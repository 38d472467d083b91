/*
 * Shows one bank account as a card: name, card number, balance with a yuan sign, a faster-pay
 * badge and a bank icon. initViews inflates the layout and binds the views at construction from
 * XML. setData copies a YuEChaXunBean into the fields and text views and asks BankIconLoader for
 * the icon keyed by bank code. The icon is not set there; it arrives later through setBankIcon.
 */
package com.fenvetix.android.activity.business.yuechaxun;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.request.yuechaxun.YuEChaXunBean;
import com.fenvetix.koalaui.component.LoadImageView;

import app.util2.StringUtils2;
import app.common.BankIconLoader;

/**
 * 银行卡view， 可复用的控件
 */
public class BankCardView extends LinearLayout {

    public String bankNo;
    public String bankName;
    public String bankIconUrl;
    public String fasterPayFlag;
    public String balance;
    public String cardNumber;

    //控件
    public TextView bankNameText;
    public TextView cardNumberText;
    public TextView balanceText;
    public ImageView fasterIcon;
    public LoadImageView bankIcon;

    public BankIconLoader imageLoader;

    public BankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_bankcard, this, true);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        imageLoader = new BankIconLoader((Activity) context);

        bankIcon = (LoadImageView) findViewById(R.id.bank_icon);
        fasterIcon = (ImageView) findViewById(R.id.faster_icon);

        bankNameText = (TextView) findViewById(R.id.bankName_txt);
        cardNumberText = (TextView) findViewById(R.id.bankCardNumber_txt);
        balanceText = (TextView) findViewById(R.id.balance_txt);
    }

    public String getBankNo(){
        return bankNo;
    }


    /**
     * 图标需要特殊处理, imageLoader回调里面调用
     * @param drawable
     */
    public void setBankIcon(Drawable drawable){
        bankIcon.setImageView(drawable);
    }


    /**
     * data must be non-null. The fields are filled before the views, so getBankNo returns this
     * account's number once the call returns.
     */
    public void setData(YuEChaXunBean data){
        bankNo = data.getAccountNo();
        String accountType =data.getAccountType();
        bankName = data.getBankName();
        bankIconUrl = data.getBankCode();
        fasterPayFlag = data.getSignFlag();
        balance = data.getAmount();
        cardNumber = data.getBankCardNo();

        //控件赋值
        bankNameText.setText(bankName);
        cardNumberText.setText(cardNumber);
        // A balance of "12.50" is shown as ￥12.50.
        balanceText.setText("￥" + balance);

        fasterIcon.setVisibility(isFasterPay() ? View.VISIBLE : View.GONE);
        //未设置imageview，只是给一个回调
        imageLoader.loadIcon(bankIconUrl);
    }

    /**
     * Only "1" (compared ignoring case) returns true; null, empty, "0" and any other value return
     * false.
     */
    public boolean isFasterPay() {
        if (StringUtils2.isEmpty(fasterPayFlag)) {
            return false;
        } else {
            if (fasterPayFlag.equalsIgnoreCase("1")) {
                return true;
            } else if (fasterPayFlag.equalsIgnoreCase("0")) {
                return false;
            }
            return false;
        }
    }
}
