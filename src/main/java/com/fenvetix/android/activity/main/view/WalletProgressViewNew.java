/*
 * Builds a two-row progress display from a list of segments. The first row holds hint items, each
 * showing a color swatch, a sum and a label; the second holds plain colored views sized to the
 * segment widths in pixels. init inflates the layout and binds hintContent and progressContent,
 * and setData then rebuilds both rows from scratch on every call.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

import java.util.List;

public class WalletProgressViewNew extends LinearLayout {
    public LinearLayout hintContent;
    public LinearLayout progressContent;

    /**
     * One entry per segment: color fills both the hint swatch and the bar piece, and width is in
     * pixels and truncated to int when the bar piece is sized.
     */
    public static class ProgressSegment {
        public int color;
        public String labelText;
        public String sumText;
        public double width;
    }

    public WalletProgressViewNew(Context context) {
        super(context);
        init();
    }

    public WalletProgressViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public WalletProgressViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public WalletProgressViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        View contentView = View.inflate(getContext(), R.layout.view_wallet_progress_new, this);
        ButterKnife.bind(contentView, contentView);
    }

    public void setData(List<ProgressSegment> dataList) {
        // Clearing first makes repeated calls replace the rows rather than append to them; an
        // empty list leaves both rows empty.
        this.hintContent.removeAllViews();
        this.progressContent.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            WalletProgressHintItem hintItem = new WalletProgressHintItem(getContext());
            hintItem.setRectColor(dataList.get(i).color);
            hintItem.setSumText(dataList.get(i).sumText);
            hintItem.setLabelText(dataList.get(i).labelText);
            // Every hint item gets weight 1 with wrap-content width, so the row's leftover space
            // is shared equally among them. The first item aligns to the start, the last to the
            // end and the rest are centered; a single item takes the first branch.
            if (i == 0) {
                LinearLayout.LayoutParams cornerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cornerLP.weight = 1.0f;
                hintItem.setGravity(Gravity.START);
                hintItem.setLayoutParams(cornerLP);
            } else if (i == dataList.size() - 1) {
                LinearLayout.LayoutParams cornerLP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cornerLP2.weight = 1.0f;
                hintItem.setGravity(Gravity.END);
                hintItem.setLayoutParams(cornerLP2);
            } else {
                LinearLayout.LayoutParams cornerLP3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cornerLP3.weight = 1.0f;
                hintItem.setGravity(Gravity.CENTER_HORIZONTAL);
                hintItem.setLayoutParams(cornerLP3);
            }
            this.hintContent.addView(hintItem);
            LinearLayout linearLayout = this.progressContent;
            View progressItem = new View(getContext());
            // Bar pieces fill the row's height and sit left to right with no gaps, so the bar's
            // length is the sum of the truncated widths; for example, 120.9 and 80.5 give 200
            // pixels.
            progressItem.setLayoutParams(new LinearLayout.LayoutParams((int) dataList.get(i).width, LinearLayout.LayoutParams.MATCH_PARENT));
            progressItem.setBackgroundColor(dataList.get(i).color);
            linearLayout.addView(progressItem);
        }
    }
}
