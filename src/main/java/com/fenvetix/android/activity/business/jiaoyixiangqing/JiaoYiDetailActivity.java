/*
 * Shows the detail screen for one transaction record, which arrives as a serializable TransRecord
 * under the "INTENT_DATA_OBJECT_TYPE" extra and requires a logged-in user. Records with code "U16"
 * go to the step progress view. Every other code hides that view and shows a status line with an
 * icon instead. In both cases the record is also handed to the detail view, which lists its
 * fields.
 */
package com.fenvetix.android.activity.business.jiaoyixiangqing;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import message.model.item.TransRecord;

public class JiaoYiDetailActivity extends BaseActivity {

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiaoyi_detial);

        progressView = (JiaoYiProgresssView) findViewById(R.id.activity_jiaoyi_detail_progress);
        detailView = (JiaoYiDetailView) findViewById(R.id.activity_jiaoyi_detail_textview);
        topTextView = (TextView) findViewById(R.id.activity_jiaoyi_detail_top_textview);
        getToolbar().setTitle(getString(R.string.jiaoyi_detail));

        // Without the extra, or with a null record, the screen keeps only its layout and title and
        // shows no data.
        if (getIntent() == null || !getIntent().hasExtra("INTENT_DATA_OBJECT_TYPE"))
            return;

        TransRecord transInfo = (TransRecord)getIntent().getSerializableExtra("INTENT_DATA_OBJECT_TYPE");
        if (transInfo == null)
            return;

        // Only "U16" uses the progress strip. Other codes get the plain status text built below.
        if (!transInfo.getTransCode().equals("U16")) {
            // Status "03" is the only one that gets the error icon. "00" and every other status
            // share the green one.
            if (transInfo.getTransStatus().equals("00")) {
                setTopIcon(R.drawable.btn_choose_green);
            } else if (transInfo.getTransStatus().equals("03")) {
                setTopIcon(R.drawable.img_trade_err);
            } else {
                setTopIcon(R.drawable.btn_choose_green);
            }
            topTextView.setText(transInfo.getTransStatusMessage());
            progressView.setVisibility(View.GONE);
            topTextView.setVisibility(View.VISIBLE);
        } else {
            progressView.setData(transInfo);
        }

        detailView.setData(transInfo);
    }

    public void setTopIcon(int resId){
        Drawable nav_up;
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        nav_up= getResources().getDrawable(resId);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        topTextView.setCompoundDrawables(nav_up,null,null,null);
    }
    public JiaoYiProgresssView progressView;
    public JiaoYiDetailView detailView;
    public TextView topTextView;
}
