package com.fenvetix.android.activity.business.zhangdanguanli;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.component.LabelTextView;

/**
 * Caches one bill row's views. It is built only when a row is first inflated.
 */
class LiShiZhangDanAdapter$ViewHolder
{
  final LiShiZhangDanAdapter adapter;
  ListView recordList;
  LinearLayout dividerLine;
  LabelTextView billLabel;

  LiShiZhangDanAdapter$ViewHolder(LiShiZhangDanAdapter adapter, View itemView)
  {
    this.adapter = adapter;
    this.recordList = ((ListView)itemView.findViewById(R.id.lv_record));
    this.dividerLine = ((LinearLayout)itemView.findViewById(R.id.divider_line));
    // 8 is View.GONE. The divider stays hidden until the row is expanded.
    this.dividerLine.setVisibility(8);
    this.billLabel = ((LabelTextView)itemView.findViewById(R.id.lishizhangdan_bill));
    this.billLabel.setLeftIconVisibility(0);
    this.billLabel.setRightIcon(R.drawable.l_right_arrow);
    this.billLabel.setRightIconVisibility(0);
  }
}
