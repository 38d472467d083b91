package com.fenvetix.android.bll.business.jiaoyijilu;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the section header views. getView fills the fields right after inflation, not this
 * constructor.
 */
class JiaoYiQueryAdapter$SectionViewHolder {
    final JiaoYiQueryAdapter adapter;
    TextView expenseText;
    TextView incomeText;
    TextView titleText;
    ImageView indicator;

    JiaoYiQueryAdapter$SectionViewHolder(JiaoYiQueryAdapter jiaoYiQueryAdapter) {
        this.adapter = jiaoYiQueryAdapter;
    }
}
