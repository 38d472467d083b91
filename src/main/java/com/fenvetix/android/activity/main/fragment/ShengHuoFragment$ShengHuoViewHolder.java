package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.tool.BaseViewHolder;

class ShengHuoFragment$ShengHuoViewHolder extends BaseViewHolder {
        @Bind(R.id.leftIcon)
        ImageView leftIcon;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.detailText)
        TextView detailText;
        @Bind(R.id.newBus)
        ImageView newBus;

        /**
         * This keeps the owning fragment, so the holder can reach it.
         */
        final ShengHuoFragment fragment;

        public ShengHuoFragment$ShengHuoViewHolder(ShengHuoFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
        }
    }
