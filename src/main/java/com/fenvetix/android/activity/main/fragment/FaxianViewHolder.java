/*
 * A row holder for the business list, with its views bound by id through ButterKnife and a link
 * back to the owning fragment.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvetix.android.R;
import app.agreement.BindingViewHolder;

class FaxianViewHolder extends BindingViewHolder {
    @BindView(R.id.detailText)
    TextView detailText;
    /**
     * The fragment the row belongs to, fixed when the holder is built.
     */
    final FaXianFragment parentFragment;
    @BindView(R.id.leftIcon)
    ImageView leftIcon;
    @BindView(R.id.newBus)
    ImageView newBus;
    @BindView(R.id.title)
    TextView title;

    public FaxianViewHolder(FaXianFragment fragment, View itemView) {
        super(itemView);
        this.parentFragment = fragment;
    }
}
