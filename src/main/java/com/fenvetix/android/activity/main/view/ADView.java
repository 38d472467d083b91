/*
 * Shows a banner carousel with one page per entry in businessList and a row of dots marking the
 * current page. initView inflates the layout, binds dotContainer and viewPager, seeds the list
 * with one default entry, sizes the pager from the screen width and installs a BannerAdapter.
 * setBusinessList replaces the list when the new one holds an entry not already present, then
 * rebuilds the adapter and dots and restarts auto-scroll. The context must be an Activity, because
 * it is cast to one both for screen metrics and for opening an entry.
 */
package com.fenvetix.android.activity.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

import app.config2.AppContext;
import app.bill.util.AppUtils;
import app.viewpager.RecyclingPagerAdapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ADView extends LinearLayout implements ViewPager.OnPageChangeListener {
    public BannerAdapter adapter;
    public LinearLayout dotContainer;
    public AutoScrollViewPager viewPager;
    /**
     * Synchronized because the filter in setBusinessList reads it on an io thread while the main
     * thread may be changing it.
     */
    public final List<BusinessActivity> businessList = Collections.synchronizedList(new ArrayList<BusinessActivity>());

    public ADView(Context context) {
        super(context);
        initView(context);
    }

    public ADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Works asynchronously and returns this at once. Example: if the list holds [A] and [A, B]
     * arrives, the count is 1 and the list becomes [A, B]. If [A] or an empty list arrives, the
     * count is 0 and nothing changes. The passed list is read later on other threads.
     */
    public ADView setBusinessList(final List<BusinessActivity> businessList) {

        // observeOn(io) moves the contains checks and the count off the main thread; membership
        // uses each entry's equals.
        Observable.fromIterable(businessList).observeOn(Schedulers.io()).filter((Predicate<BusinessActivity>) businessActivity -> {
            return !ADView.this.businessList.contains(businessActivity);
        }).count().observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (aLong.longValue() != 0L) {
                        ADView.this.businessList.clear();
                        ADView.this.businessList.addAll(businessList);
                        // A new adapter, rather than a notify call, makes the pager rebuild every
                        // page from the replaced list.
                        adapter = new BannerAdapter();
                        viewPager.setAdapter(adapter);
                        updateDots();
                        startAutoScroll();

                    }
                }
        );

        return this;
    }


    /**
     * inflate with this as root returns this, so bind fills this view's fields. It must run before
     * viewPager or dotContainer is used.
     */
    public final void initView(Context c) {
        View view = inflate(c, R.layout.view_home_marketing, this);
        ButterKnife.bind(view, view);
        // The default entry stores a drawable resource id under ImgUrl. getView later loads any
        // value that parses to a non-zero integer as a resource.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Para", "CashLoan");
            jsonObject.put("Type", 2);
            jsonObject.put("ImgUrl", R.drawable.banner_defalut);
        } catch (JSONException e) {
        }
        BusinessActivity businessActivity = new BusinessActivity(jsonObject);

        businessList.add(businessActivity);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕宽度
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Keeps a fixed aspect ratio: a 1080 px wide screen gives 1080 / 4.07 = 265 px after
        // truncation.
        int height = (int) (dm.widthPixels / 4.07);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(localLayoutParams);

        viewPager.setDirection(1);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        updateDots();
    }

    /**
     * The null check lets this run even if the pager was never bound.
     */
    public void clearAutoScroll() {
        AutoScrollViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    /**
     * Both the first delay and the repeat interval are 6000 ms.
     */
    public void startAutoScroll() {
        viewPager.stopAutoScroll();
        // 设置滚动时间
        viewPager.startAutoScroll(6000);
        viewPager.setInterval(6000L);
    }

    public void pauseAutoScroll() {
        viewPager.stopAutoScroll();
    }

    /**
     * A single entry hides the dots. An empty list leaves the container visible but with no dots.
     */
    public final void updateDots() {
        if (businessList.size() == 1) {
            dotContainer.setVisibility(View.GONE);
            return;
        }
        dotContainer.setVisibility(View.VISIBLE);

        // Clearing stops dots from piling up when setBusinessList rebuilds them.
        if (dotContainer.getChildCount() != 0)
            dotContainer.removeAllViews();

        ImageView dot;
        int size = businessList.size();
        for (int i = 0; i < size; ++i) {
            dot = new ImageView(getContext());
            dot.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_dot));
            dot.setSelected(i == 0);

            // Dots are 6 dp squares, 5 dp apart, with 10 dp below.
            int margin = AppUtils.dpToPx(getContext(), 5.0F);
            int dotMargin = AppUtils.dpToPx(getContext(), 10.0F);
            int widthHeight = AppUtils.dpToPx(getContext(), 6.0F);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeight,
                    widthHeight);
            // Only dots after the first get a left margin, so gaps fall between dots only.
            if (i == 0)
                params.setMargins(0, 0, 0, dotMargin);
            else
                params.setMargins(margin, 0, 0, dotMargin);

            dotContainer.addView(dot, i, params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dot index i matches page i because updateDots builds one dot per list entry.
        if (dotContainer.getVisibility() != View.GONE) {
            int size = businessList.size();
            for (int i = 0; i < size; i++) {
                ((ImageView) dotContainer.getChildAt(i)).setSelected(position == i);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final class BannerAdapter extends RecyclingPagerAdapter {
        public final LayoutInflater inflater = LayoutInflater.from(ADView.this.getContext());

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BannerViewHolder holder;
            // A recycled page keeps its holder in its tag, which avoids another inflate and
            // lookup.
            if (convertView != null) {
                holder = (BannerViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.view_home_pager_item, parent, false);
                holder = new BannerViewHolder(convertView);
                convertView.setTag(holder);
            }

            // A value that is not numeric, such as a web address, fails to parse, leaves
            // resourceId at 0 and is loaded as a URL.
            final String url = businessList.get(position).getImgUrl();
            int resourceId = 0;
            try {
                resourceId = Integer.parseInt(url);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (resourceId != 0) {
                // Loading through the application context ties the request to the application
                // lifecycle rather than to this view's activity.
                RequestManager requestManager = Glide.with(AppContext.getInstance().application);
                Integer model = resourceId;
                RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                // load(Integer) also keys the request by the app's resources
                requestBuilder.load(model).into(holder.image);
            } else {

                Glide.with(AppContext.getInstance().application).load(url).into(holder.image);
            }
            // A fresh listener on each bind means a recycled page opens the entry of its current
            // position.
            holder.image.setOnClickListener(new BannerClickListener(position));
            return convertView;
        }


        @Override
        public int getCount() {
            return businessList.size();
        }


        public final class BannerClickListener implements OnClickListener {

            public int position;

            public BannerClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The list is read at click time, so after a replacement the position indexes the
                // new list.
                BusinessActivity businessActivity = businessList.get(this.position);
                businessActivity.open((Activity) ADView.this.getContext());
            }
        }

        public final class BannerViewHolder {
            public final ImageView image;

            public BannerViewHolder(View convertView) {
                image = (ImageView) convertView.findViewById(R.id.newsImage);
            }
        }
    }

}
