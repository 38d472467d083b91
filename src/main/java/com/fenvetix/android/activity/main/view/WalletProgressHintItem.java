/*
 * Row of a wallet progress hint. It inflates its layout into itself on construction and binds a
 * label, an amount text and a colour block, which the chained setters update.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

public class WalletProgressHintItem extends LinearLayout {

    public TextView textView ;
    public TextView sumView ;
    public View rectView ;
    public LinearLayout itemView ;

    public WalletProgressHintItem(Context context) {
        super(context);
        initViews();
    }

    public WalletProgressHintItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public WalletProgressHintItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this. View.inflate with this as root returns this view, so binding
     * fills this view's fields, and the setters need it to have run.
     */
    public final void initViews(){
        View inflate = View.inflate(getContext(), R.layout.view_wallet_progress_item, this);
        ButterKnife.bind(inflate,inflate);
    }


    /**
     * Each setter returns this so calls can be chained, for example
     * setLabelText(a).setSumText(b).setRectColor(c).
     */
    public WalletProgressHintItem setLabelText(String label){
        textView.setText(label);
        return this ;
    }


    public WalletProgressHintItem setSumText(String sum){
        sumView.setText(sum);
        return this ;
    }


    /**
     * color is a packed ARGB int, not a resource id.
     */
    public WalletProgressHintItem setRectColor(int color){
        rectView.setBackgroundColor(color);
        return this ;
    }

}
