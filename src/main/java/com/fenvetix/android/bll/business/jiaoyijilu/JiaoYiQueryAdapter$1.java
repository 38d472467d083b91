package com.fenvetix.android.bll.business.jiaoyijilu;

import android.view.View;

/**
 * Row click. Drops any pending message 3000, then sends one with the section index as arg1 and the
 * child index as arg2. Requires handler to be set.
 */
class JiaoYiQueryAdapter$1 implements View.OnClickListener {
    final JiaoYiQueryAdapter adapter;
    final JiaoYiQueryAdapter$Item item;

    JiaoYiQueryAdapter$1(JiaoYiQueryAdapter jiaoYiQueryAdapter, JiaoYiQueryAdapter$Item jiaoYiQueryAdapter$Item) {
        this.adapter = jiaoYiQueryAdapter;
        this.item = jiaoYiQueryAdapter$Item;
    }

    @Override
    public void onClick(View view) {
        this.adapter.handler.removeMessages(3000);
        this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(3000, this.item.sectionIndex, this.item.childIndex));
    }
}
