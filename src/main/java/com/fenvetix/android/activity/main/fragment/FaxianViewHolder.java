package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.tool.BaseViewHolder;

/**
 * Row holder for the discovery list. Its views are filled in by FaxianViewHolder$$ViewBinder, and
 * parentFragment links the row to its host fragment.
 */
class FaxianViewHolder extends BaseViewHolder {
    @Bind(R.id.detailText)
    TextView detailText;
    final FaXianFragment parentFragment;
    @Bind(R.id.leftIcon)
    ImageView leftIcon;
    @Bind(R.id.newBus)
    ImageView newBus;
    @Bind(R.id.title)
    TextView title;

    public FaxianViewHolder(FaXianFragment fragment, View itemView) {
        super(itemView);
        this.parentFragment = fragment;
    }
}
