/*
 * Draws a three-step progress strip for one transaction, inflated from a layout into this
 * LinearLayout. Both constructors call initView, which keeps references to the step images, the
 * labels and the two connecting lines. setData always marks steps one and two as done and puts the
 * transaction type on the left label. Step three and the second line are marked only when the
 * status is "00" or "03", and the right label then shows the status message.
 */
package com.fenvetix.android.activity.business.jiaoyixiangqing;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;

import message.model.item.TransRecord;

public class JiaoYiProgresssView extends LinearLayout {

    public Context context;

    public JiaoYiProgresssView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public JiaoYiProgresssView(Context context) {
        super(context);
        this.context = context;
        initView();
    }    

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.jiaoyi_detail_progress, this);

        step1Image = (ImageView) findViewById(R.id.jiaoyi_detail_progress_image1);
        step2Image = (ImageView) findViewById(R.id.jiaoyi_detail_progress_image2);
        step3Image = (ImageView) findViewById(R.id.jiaoyi_detail_progress_image3);

        bottomLeftTextView = (TextView) findViewById(R.id.jiaoyi_detail_bottom_left_textview);
        TextView bottomMiddleTextView = (TextView) findViewById(R.id.jiaoyi_detail_bottom_middle_textview);
        bottomRightTextView = (TextView) findViewById(R.id.jiaoyi_detail_bottom_right_textview);

        progressLine1 = findViewById(R.id.jiaoyi_detail_progress_line1);
        progressLine2 = findViewById(R.id.jiaoyi_detail_progress_line2);

        progressLine1.setLayerType(LAYER_TYPE_SOFTWARE, null);
        progressLine2.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setData(TransRecord transInfo) {
        if (transInfo == null)
            return;
        // The first two steps are marked done regardless of status.
        step1Image.setImageResource(R.drawable.jiaoyi_progress_yes);
        step2Image.setImageResource(R.drawable.jiaoyi_progress_yes);

        boolean isSuccess = false;
        String transStatus = transInfo.getTransStatus();

        bottomLeftTextView.setText(transInfo.getTransType());

        // Both "00" and "03" count as finished here. For any other status, the right label shows
        // the fixed "到账" text and step three and the second line keep their layout defaults.
        isSuccess = transStatus.equals("00") || transStatus.equals("03");
        if (!isSuccess) {
            bottomRightTextView.setText("到账");
        } else {
            if(transStatus.equals("00")){
                bottomRightTextView.setText(transInfo.getTransStatusMessage());
            }else {
                // For "03" the status description is appended on a second line under the message.
                bottomRightTextView.setText(transInfo.getTransStatusMessage()+"\n"+transInfo.getTransStateDesription());
            }

            step3Image.setImageResource(R.drawable.jiaoyi_progress_yes);
            progressLine2.setBackgroundResource(R.color.blue_97bcc5);
        }
    }


    public ImageView step1Image, step2Image, step3Image;
    public TextView bottomLeftTextView, bottomRightTextView;
    public View progressLine1, progressLine2;
}
