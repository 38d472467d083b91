/*
 * Shows a three-step transaction progress bar and its captions, inflated from a layout. Both
 * constructors call initViews, which caches the step images, the two connector lines and the three
 * captions. updateProgress needs that done before it runs. It marks the first two steps done, puts
 * the transaction type in the left caption, and marks the third step according to transState.
 */
package com.fenvetix.android.bll.business.jiaoyixiangqing;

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

public class JiaoYiProgresssView extends LinearLayout {
    private Context context;

    private ImageView stepOneImage;
    private ImageView stepTwoImage;
    private ImageView stepThreeImage;
    private View lineOne;
    private View lineTwo;
    private TextView leftText;
    private TextView middleText;
    private TextView rightText;


    public JiaoYiProgresssView(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
        initViews();
    }

    public JiaoYiProgresssView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        initViews();
    }

    /**
     * The annotation matches the API 11 check below, where View.setLayerType first exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.jiaoyi_detail_progress, this);
        stepOneImage = (ImageView)findViewById(R.id.jiaoyi_detail_progress_image1);
        stepTwoImage = (ImageView)findViewById(R.id.jiaoyi_detail_progress_image2);
        stepThreeImage = (ImageView)findViewById(R.id.jiaoyi_detail_progress_image3);
        leftText = (TextView)findViewById(R.id.jiaoyi_detail_bottom_left_textview);
        middleText = (TextView)findViewById(R.id.jiaoyi_detail_bottom_middle_textview);
        rightText = (TextView)findViewById(R.id.jiaoyi_detail_bottom_right_textview);
        lineOne = findViewById(R.id.jiaoyi_detail_progress_line1);
        lineTwo = findViewById(R.id.jiaoyi_detail_progress_line2);

        // SDK_INT > 10 means API 11 or later, so older devices skip the call and keep the lines'
        // default layer.
        if (Build.VERSION.SDK_INT > 10) {
            lineOne.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            lineTwo.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    public final void updateProgress(JiaoYiDetailBean detail) {
        if (detail != null) {
            // The first two steps are marked done for any non-null detail, whatever its state.
            stepOneImage.setImageResource(R.drawable.jiaoyi_progress_yes);
            stepTwoImage.setImageResource(R.drawable.jiaoyi_progress_yes);

            leftText.setText(detail.transType);

            String status = detail.transState;
            // Only states "00" and "03" complete the third step; any other state leaves it
            // unmarked and shows the fixed arrival caption 到账.
            boolean isSuccess = (status.equals("00") || status.equals("03"));
            if (!isSuccess) {
                rightText.setText("到账");
            } else {
                if (status.equals("00")) {
                    rightText.setText(detail.statusText);
                } else {
                    // For state "03", statusText and transStateDesc go on two lines, e.g. "A\nB"
                    // for statusText A and transStateDesc B.
                    rightText.setText(detail.statusText + "\n" + detail.transStateDesc);
                }
                stepThreeImage.setImageResource(R.drawable.jiaoyi_progress_yes);
                // The second connector line is recoloured only once the third step is reached.
                lineTwo.setBackgroundResource(R.color.blue_97bcc5);
            }
        }
    }
}
