/*
 * Dialog for choosing a multiple from 1 to 999 and, optionally, a number of periods, on two wheels
 * that can also be driven by typing into text fields. onCreate builds both wheels from the
 * constructor values. The text watchers move the wheels, and the wheel change listeners copy wheel
 * positions into multiple and period. The confirm button passes those two fields to the listener
 * and then dismisses. The constructor without a period stores -1 as the initial period, which
 * hides the period controls.
 */
package com.ralrolor.safelottery.custom_control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.view.NumericWheelAdapter;
import com.ralrolor.safelottery.view.OnWheelChangedListener;
import com.ralrolor.safelottery.view.WheelView;

/*
 * 倍投和追号
 */
public class BeiTouZHDialog extends Dialog {
    private Context context;

    private int initialMultiple = 1;

    /**
     * -1 marks multiple-only mode. onCreate hides the period views and reports 0 periods.
     */
    private int initialPeriod = 0;

    /**
     * Upper bound of the period wheel. The constructor without a period leaves it 0, which gives a
     * wheel holding only 0.
     */
    private int maxPeriod;

    WheelView zhuihaoWheel;

    WheelView beitouWheel;

    /**
     * Values passed to onConfirm. onCreate seeds them from the initial selection and the wheel
     * change listeners below update them.
     */
    int multiple = 1;

    /**
     * Number of periods passed to onConfirm. The period wheel starts at 0, so the wheel index is
     * the value.
     */
    int period = 0;

    public BbeiTouZHDialogListener listener;

    public BeiTouZHDialog(Context context, int initialMultiple) {
        super(context, R.style.dialog);
        this.context = context;
        this.initialMultiple = initialMultiple;
        // maxPeriod stays 0 here, so the period wheel built in onCreate has a single item.
        this.initialPeriod = -1;
    }

    public BeiTouZHDialog(Context context, int initialMultiple, int initialPeriod,
            int maxPeriod) {
        super(context, R.style.dialog);
        this.context = context;
        this.maxPeriod = maxPeriod;
        this.initialMultiple = initialMultiple;
        this.initialPeriod = initialPeriod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zch_select_beitou_dialog);
        beitouWheel = (WheelView) findViewById(R.id.beitou);
        EditText beitouET = (EditText) findViewById(R.id.select_shuru_beitou);
        EditText zhuihaoET = (EditText) findViewById(R.id.select_shuru_zhuihao);
        Button qr = (Button) findViewById(R.id.btn_sure);
        Button qx = (Button) findViewById(R.id.btn_cancel);
        TextView title = (TextView) findViewById(R.id.select_beitou_title);
        RelativeLayout zhuihaoll = (RelativeLayout) findViewById(R.id.layout_zhuihao);
        RelativeLayout ssqzhuihaoll = (RelativeLayout) findViewById(R.id.select_zhuihao_layout);

        // 只设置倍投时隐藏追号部分
        if (initialPeriod == -1) {
            title.setText("倍投设置");
            zhuihaoll.setVisibility(View.GONE);
            ssqzhuihaoll.setVisibility(View.GONE);
            zhuihaoET.setVisibility(View.GONE);
        }

        beitouWheel.setAdapter(new NumericWheelAdapter(1, 999, "倍"));
        beitouWheel.initialize();

        // The multiple adapter starts at 1, so the index is the value minus one. For example, an
        // initialMultiple of 5 selects index 4.
        beitouWheel.setCurrentItem(initialMultiple - 1);
        // Seeded directly because the change listeners are only added at the end of onCreate,
        // after these initial positions are set.
        multiple = initialMultiple;
        zhuihaoWheel = (WheelView) findViewById(R.id.zhuihao);
        if (maxPeriod > 0) {
            zhuihaoWheel.setAdapter(new NumericWheelAdapter(0, maxPeriod, "期"));
        } else {
            zhuihaoWheel.setAdapter(new NumericWheelAdapter(0, 0, "期"));
        }
        zhuihaoWheel.initialize();
        zhuihaoWheel.setCurrentItem(initialPeriod);
        // Clamps the -1 sentinel so that in multiple-only mode onConfirm reports 0 periods.
        period = Math.max(initialPeriod, 0);
        // These are static WheelView fields, so the colours apply to every wheel, not only to this
        // dialog's wheels.
        WheelView.valueTextColor = context.getResources().getColor(R.color.zch_text_dark);
        WheelView.itemTextColor = context.getResources().getColor(R.color.zch_text_dark);
        WheelView.valueTextColor = context.getResources().getColor(R.color.zch_text_dark);
        WheelView.itemTextColor = context.getResources().getColor(R.color.zch_text_dark);
        beitouET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed digits move the multiple wheel to the value minus one; typing 12 selects
                // index 11. Unparsable text leaves the wheel where it is. Empty text or a value of
                // 0 or less resets it to index 0, which is 1 times.
                int index = 0;
                if (s != null && !s.toString().trim().equals("")) {
                    try {
                        index = Integer.valueOf(s.toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (index > 0) {
                        beitouWheel.setCurrentItem(index - 1);
                    } else {
                        beitouWheel.setCurrentItem(0);
                    }
                } else {
                    beitouWheel.setCurrentItem(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zhuihaoET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the multiple field, the typed number is used as the index unchanged
                // because this wheel starts at 0. Typing 3 selects 3 periods.
                int index = 0;
                if (s != null && !s.toString().trim().equals("")) {
                    try {
                        index = Integer.valueOf(s.toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (index > 0) {
                        zhuihaoWheel.setCurrentItem(index);
                    } else {
                        zhuihaoWheel.setCurrentItem(0);
                    }
                } else {
                    zhuihaoWheel.setCurrentItem(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the dialog still dismisses and the chosen values are dropped.
                if (listener != null) {
                    listener.onConfirm(multiple, period);
                }
                BeiTouZHDialog.this.dismiss();
            }
        });
        qx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BeiTouZHDialog.this.dismiss();
            }
        });

        zhuihaoWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onWheelChanged(int newValue) {
                // The period adapter starts at 0, so the new index is stored as the period.
                period = newValue;
            }
        });

        beitouWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onWheelChanged(int newValue) {

                // Turns the wheel index back into the multiple; index 0 means 1 times.
                multiple = newValue + 1;

            }
        });
    }

    /**
     * 设置选中的倍数和期数
     * 
     * @param multiple
     * @param period
     */
    public final void setSelected(int multiple, int period) {
        // The wheels are created in onCreate, so this must only be called after the dialog has
        // been created.
        this.beitouWheel.setCurrentItem(multiple - 1);
        this.zhuihaoWheel.setCurrentItem(period);
    }

    /**
     * 倍投增加期数监听事件
     */
    public interface BbeiTouZHDialogListener {

        /**
         * 确认
         * 
         * @param multiple
         *            倍数
         * @param period
         *            期数
         */
        void onConfirm(int multiple, int period);
    }
}
