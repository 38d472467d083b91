package com.fenvetix.android.bll.business.jiaoyijilu;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.android.R;

/**
 * Holds the detail row's child views. They are looked up once at inflation, so recycled rows skip
 * findViewById. The view passed in must be the detail row layout.
 */
class JiaoYiQueryAdapter$ItemViewHolder {
    final JiaoYiQueryAdapter adapter;
    TextView topLeftText;
    TextView topRightText;
    TextView bottomLeftText;
    TextView bottomRightText;
    LinearLayout rootLayout;
    View bottomLine;
    RelativeLayout topLayout;
    Button deleteButton;

    public JiaoYiQueryAdapter$ItemViewHolder(JiaoYiQueryAdapter jiaoYiQueryAdapter, View view) {
        this.adapter = jiaoYiQueryAdapter;
        this.topLeftText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_top_left_textview);
        this.topRightText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_top_right_textview);
        this.bottomLeftText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_bottom_left_textview);
        this.bottomRightText = (TextView) view.findViewById(R.id.fragement_jiaoyi_item_child_bottom_right_textview);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.fragement_jiaoyi_list_item_root_linear);
        this.bottomLine = view.findViewById(R.id.fragement_jiaoyi_list_item_bottom_line);
        this.topLayout = (RelativeLayout) view.findViewById(R.id.fragement_jiaoyi_item_child_top_linear);
        this.deleteButton = (Button) view.findViewById(R.id.fragement_jiaoyi_list_delete_layout_button);
    }
}
