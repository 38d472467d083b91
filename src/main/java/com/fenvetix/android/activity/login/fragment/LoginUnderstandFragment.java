/*
 * Builds a guide list for the login screen and caches it in rootView, so only the first
 * onCreateView call does the full setup. That setup inflates the layout, binds listView through
 * ButterKnife, adds a header row with its own click listener, and gives the list a touch listener
 * that holds this object and the header view. It then fills a GuideAdapter with five GuideItem
 * entries taken from drawable and string resources. Later calls return the cached view after
 * detaching it from its previous parent. GuideAdapter reuses rows through GuideViewHolder and
 * plays a scale-in animation each time a row is bound.
 */
package com.fenvetix.android.activity.login.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

import app.config2.AppBaseActivity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class LoginUnderstandFragment extends AppBaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreateView, so it is null until the first bind and must be
     * set before the header and adapter are attached.
     */
    public ListView listView;

    /**
     * Null means the screen has not been built yet; once set, it is reused for every later call.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building only once keeps the header, listeners and adapter from being attached a second
        // time to the same list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login_understand, container, false);
            // Must run before listView is used on the following lines, or those calls hit a null
            // field.
            ButterKnife.bind(this, rootView);

            // The header is added before setAdapter, the order that older ListView versions
            // require.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.plat_activity_login_instance_top, null);
            listView.addHeaderView(view);

            view.setOnClickListener(new app.login.fragment.LoginUnderstandClickListener(this));

            listView.setOnTouchListener(new app.login.fragment.ListTouchInterceptor(this, view));
            GuideAdapter adapter;
            // The double-brace initializer appends keys 0 to 4 in order, so the adapter's
            // SparseArray.get(position) maps list positions 0–4 straight to these items. ListView
            // shifts positions past the header on its own.
            adapter = new GuideAdapter(getActivity(), new SparseArray<GuideItem>() {

                {
                    GuideItem ad0 = new GuideItem();
                    ad0.iconRes = R.drawable.earnmoney;
                    ad0.title = getString(R.string.login_earnmoney);
                    ad0.firstLine = getString(R.string.login_earnmoney_right_firstline);
                    ad0.secondLine = getString(R.string.login_earnmoney_right_secondline);
                    append(0, ad0);

                    GuideItem ad1 = new GuideItem();
                    ad1.iconRes = R.drawable.creditloan;
                    ad1.title = getString(R.string.login_creditloan);
                    ad1.firstLine = getString(R.string.login_creditloan_right_firstline);
                    ad1.secondLine = getString(R.string.login_creditloan_right_secondline);
                    append(1, ad1);

                    GuideItem ad2 = new GuideItem();
                    ad2.iconRes = R.drawable.login_credit;
                    ad2.title = getString(R.string.login_credit);
                    ad2.firstLine = getString(R.string.login_credit_right_firstline);
                    ad2.secondLine = getString(R.string.login_credit_right_secondline);
                    append(2, ad2);

                    GuideItem ad3 = new GuideItem();
                    ad3.iconRes = R.drawable.transfer;
                    ad3.title = getString(R.string.login_transfer);
                    ad3.firstLine = getString(R.string.login_transfer_right_firstline);
                    ad3.secondLine = getString(R.string.login_transfer_right_secondline);
                    append(3, ad3);

                    GuideItem ad4 = new GuideItem();
                    ad4.iconRes = R.drawable.service;
                    ad4.title = getString(R.string.login_service);
                    ad4.firstLine = getString(R.string.login_servcie_right_firstline);
                    ad4.secondLine = getString(R.string.login_service_right_secondline);
                    append(4, ad4);
                }
            });
            listView.setAdapter(adapter);
        } else {
            // A reused view can still be attached to the container from an earlier call, and
            // adding a view that already has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * ListView Item 实体类
     */
    public class GuideItem {
        /**
         * Drawable resource id, loaded in getView and drawn to the left of the title.
         */
        public int iconRes;
        public String title;
        public String firstLine;
        public String secondLine;
    }

    /**
     * ListView引导页面适配器
     */
    public class GuideAdapter extends BaseAdapter {

        public Context context;
        /**
         * Keyed by row position, with keys that must run from 0 without gaps, because getCount
         * uses size() while getView looks items up by key.
         */
        public SparseArray<GuideItem> items;

        public GuideAdapter(Context context, SparseArray<GuideItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Returns 5 for the map built in onCreateView.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // SparseArray.get returns null when no entry has this key.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GuideViewHolder holder;
            View itemView;
            // A row is inflated only when no recycled view is offered, and its holder is kept as
            // the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.plat_activity_login_instance_ad_item, parent, false);
                holder = new GuideViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = ((GuideViewHolder) itemView.getTag());
            }
            final GuideItem item = items.get(position);
            holder.labelView.setText(item.title);
            Drawable img = context.getResources().getDrawable(item.iconRes);
            // setCompoundDrawables draws using the drawable's bounds, so without this call the
            // icon would have zero size and stay invisible.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            holder.labelView.setCompoundDrawables(img, null, null, null);
            holder.firstLineView.setText(item.firstLine);
            holder.secondLineView.setText(item.secondLine);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.itemView.clearAnimation();
            // Runs on every bind, including rebinds while scrolling, and scales the row on both
            // axes from 0.7 to 1 over 300 ms after a 20 ms delay.
            AnimatorSet scaleYObjectAnimator = new AnimatorSet();
            scaleYObjectAnimator.playTogether(ObjectAnimator.ofFloat(holder.itemView, "scaleX", new float[]{0.7f, 1f})
                    , ObjectAnimator.ofFloat(holder.itemView, "scaleY", new float[]{0.7f, 1f}));
            scaleYObjectAnimator.setDuration(300l);
            scaleYObjectAnimator.setStartDelay(20L);
            scaleYObjectAnimator.start();
            return itemView;
        }

        /**
         * Caches the row's three text views once per inflated row; itemView is the row root, which
         * the animation targets.
         */
        public class GuideViewHolder {
            public View itemView;
            public TextView labelView;
            public TextView firstLineView;
            public TextView secondLineView;

            public GuideViewHolder(View v) {
                labelView = (TextView) v.findViewById(R.id.plat_activity_instace_ad_item_label);
                firstLineView = (TextView) v.findViewById(R.id.plat_activity_instace_ad_item_firstline);
                secondLineView = (TextView) v.findViewById(R.id.plat_activity_instace_ad_item_secondline);
                itemView = v;
            }
        }

    }
}
