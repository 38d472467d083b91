/*
 * Row holder for the life-services list. Its four annotated view fields are filled by the matching
 * $$ViewBinder, and it keeps the owning fragment next to the row view.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvetix.android.R;
import app.agreement.BindingViewHolder;

class ShengHuoFragment$ShengHuoViewHolder extends BindingViewHolder {
        @BindView(R.id.leftIcon)
        ImageView leftIcon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.detailText)
        TextView detailText;
        @BindView(R.id.newBus)
        ImageView newBus;

        final ShengHuoFragment fragment;

        public ShengHuoFragment$ShengHuoViewHolder(ShengHuoFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
        }
    }
