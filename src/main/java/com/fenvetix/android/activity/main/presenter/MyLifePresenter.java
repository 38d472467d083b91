/*
 * Feeds a four-column RecyclerView grid from the BusinessItem list that TabConfig supplies. Type 0
 * is an ad banner spanning the full row, type 1 a top cell two columns wide and type 2 a
 * one-column grid cell. The items vector is the shared state: the adapter callbacks, the span
 * lookup, setAds and the click handler all index into it. The host screen calls onStart and onStop
 * for EventBus, and resume, onPause and destroy for the banner's auto scroll and the ad loader. A
 * sticky UpgradeRequestTask event reloads the list after a bundle update.
 */
package com.fenvetix.android.activity.main.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.main.view.ADView;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import com.fenvetix.foundation.util.StringUtils;
import app.analytics.Analytics;
import app.bundle.upgrade2.BundlePaths;
import app.config2.AppManager;
import app.agreement.BindingViewHolder;
import app.agreement.TabConfig;
import main.view.BusinessHeaderView;
import main.view.ZhangGuiHeaderContract;
import business.marketing.model.BusinessItem;
import business.marketing.model.BusinessListItem;
import f.k.b.c.j.task.MyLifeTaskGroup;
import app.bundle.upgrade.UpdateRunner;
import app.bundle.upgrade.UpgradeRequestTask;
import app.bill.util.AppUtils;
import app.log.LogHub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLifePresenter extends RecyclerView.Adapter implements ZhangGuiHeaderContract, LKLRecyclerView.OnItemClickListener {
    /**
     * Built with this presenter, run on every resume and destroyed in destroy.
     */
    public final MyLifeTaskGroup adLoader;
    /**
     * Width of one grid column in pixels, for example 1080 / 4 = 270; also the row height of top
     * and grid cells.
     */
    public final int cellSize;
    public final int screenWidth;
    /**
     * Backing list for every position, and its order decides the layout: setAds writes the ads to
     * the item at index getTopCount.
     */
    public final Vector<BusinessItem> items = new Vector<>();
    public final ItemSpanSizeLookup spanSizeLookup;
    public final BusinessHeaderView host;

    /**
     * Set only when onCreateViewHolder builds a type 0 holder and null before that, hence the null
     * checks in the lifecycle methods.
     */
    public AdViewHolder adViewHolder;

    public MyLifePresenter(BusinessHeaderView host) {
        this.host = host;
        adLoader = new MyLifeTaskGroup(this);
        spanSizeLookup = new ItemSpanSizeLookup(getSpanCount());
        GridLayoutManager layoutManager = new GridLayoutManager(getAppContext(), getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        // The screen width is read once here into final fields, so a later rotation or resize
        // leaves cellSize unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        host.getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        cellSize = screenWidth / getSpanCount();
        items.addAll(TabConfig.Companion.getInstance().getShengHuoItems());
    }

    public void destroy() {
        if (adViewHolder != null && adViewHolder.adView != null) {
            adViewHolder.adView.pauseAutoScroll();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    public void resume() {
        if (adViewHolder != null && adViewHolder.adView != null) {
            adViewHolder.adView.startAutoScroll();
        }
        if (adLoader != null) {
            adLoader.run();
        }
        // The cast unboxes the stored flag; when it is true the list is rebuilt from the current
        // TabConfig items.
        if ((Boolean) TabConfig.Companion.getInstance().refreshFlags.get("shengHuoData")) {
            //重新刷新
            reload();
        }
    }

    public final Context getAppContext() {
        return AppManager.getInstance().getContext();
    }

    @Override
    public int getHeight() {
        // Item count minus the top items and one more slot: 10 items with 2 of type 1 give 7.
        return getItems().size() - getTopCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type, so the data must use 0, 1 or 2 to get a
        // holder.
        return items.get(position).type;
    }

    public Vector<BusinessItem> getItems() {
        return items;
    }


    // Index of the first top item, or the item count when there is none.
    @Override
    public int getMaxLines() {
        int i;
        for (i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).type == 1) {
                return i;
            }
        }
        return i;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Counts type 1 items anywhere in the list, not only leading ones; setAds uses the result as
     * the ad item's index.
     */
    public int getTopCount() {
        int count = 0;
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).type == 1) {
                count++;
            }
        }
        return count;
    }

    public BusinessHeaderView getHost() {
        return host;
    }

    /**
     * Clearing and refilling the same Vector keeps the span lookup reading one list, and
     * notifyDataSetChanged rebinds every visible cell.
     */
    public void reload() {
        getItems().clear();
        getItems().addAll(TabConfig.Companion.getInstance().getShengHuoItems());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String icon;
        switch (getItemViewType(position)) {
            case 0: {
                BusinessItem item = getItems().get(position);
                if (item != null) {
                    List<BusinessActivity> businessActivities = item.activities;
                    // The banner is updated only when ads are present, so a null or empty list
                    // leaves what it showed before.
                    if (businessActivities != null && businessActivities.size() != 0) {
                        ((AdViewHolder) viewHolder).adView.setBusinessList(businessActivities);
                    }
                }
                break;
            }
            case 1: {
                BusinessItem item = getItems().get(position);
                icon = resolveIconPath(item.icon);
                String title = item.title;
                String subTitle = item.detail;

                // If the resolved file exists, its background is cleared so only the decoded
                // bitmap shows; otherwise the bundled default icon is shown.
                File localIcon = new File(icon);
                if (localIcon.exists()) {
                    ((TopViewHolder) viewHolder).Icon.setBackgroundResource(0);
                    ((TopViewHolder) viewHolder).Icon.setImageBitmap(BitmapFactory.decodeFile(icon));
                } else {
                    ((TopViewHolder) viewHolder).Icon.setImageBitmap(BitmapFactory.decodeResource(host
                            .getContext()
                            .getResources(), R.drawable.tam_main_default_icon));
                }
                ((TopViewHolder) viewHolder).text.setText(title);
                // With no detail text the subtitle is collapsed with GONE rather than shown blank.
                if (!TextUtils.isEmpty(subTitle)) {
                    ((TopViewHolder) viewHolder).subText.setVisibility(View.VISIBLE);
                    ((TopViewHolder) viewHolder).subText.setText(subTitle);
                } else {
                    ((TopViewHolder) viewHolder).subText.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                BusinessItem item = getItems().get(position);
                icon = resolveIconPath(item.icon);

                if (TextUtils.isEmpty(item.title)) {
                    ((GridBottomViewHolder) viewHolder).text.setVisibility(View.GONE);
                } else {
                    ((GridBottomViewHolder) viewHolder).text.setVisibility(View.VISIBLE);
                    ((GridBottomViewHolder) viewHolder).text.setText(item.title);
                }
                // Same fallback as the top cell: a local file if present, otherwise the bundled
                // default icon.
                if (StringUtils.fileExists(icon)) {
                    GridBottomViewHolder viewHolder1 = ((GridBottomViewHolder) viewHolder);
                    viewHolder1.icon.setBackgroundResource(0);

                    ImageView icon1 = viewHolder1.icon;
                    Bitmap bitmap = BitmapFactory.decodeFile(icon);
                    // Icon size follows the density bucket: buckets 1 and 2 get 30dp, 3 to 5 get
                    // 22dp, and any other value keeps the layout's own size.
                    int level = AppUtils.getDensityBucket(getAppContext());
                    ViewGroup.LayoutParams layoutParams = icon1.getLayoutParams();
                    if (level == 1 || level == 2) {
                        layoutParams.height = AppUtils.dpToPx(getAppContext(), 30.0F);
                        layoutParams.width = AppUtils.dpToPx(getAppContext(), 30.0F);
                    } else if (level == 3 || level == 4 || level == 5) {
                        layoutParams.height = AppUtils.dpToPx(getAppContext(), 22.0F);
                        layoutParams.width = AppUtils.dpToPx(getAppContext(), 22.0F);
                    }
                    icon1.setLayoutParams(layoutParams);
                    icon1.setImageBitmap(bitmap);
                } else {
                    ((GridBottomViewHolder) viewHolder).icon.setImageBitmap(BitmapFactory.decodeResource(host
                            .getContext()
                            .getResources(), R.drawable.tam_main_default_icon));
                }
                break;
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView;

        switch (type) {
            case 0:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zhanggui_ad,
                        viewGroup,
                        false);
                // Kept in a field so destroy, resume and onPause can stop or start the banner's
                // auto scroll.
                adViewHolder = new AdViewHolder(itemView);
                return adViewHolder;
            case 1:
                itemView = LayoutInflater.from(getAppContext()).inflate(R.layout.item_main_mylife_top,
                        viewGroup,
                        false);
                // Top cells are half the screen wide and one cell high, e.g. 540×270 px on a 1080
                // px screen, matching their span of 2; skipped when the width read as 0.
                if (screenWidth != 0) {
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(screenWidth / 2,
                            cellSize);
                    itemView.setLayoutParams(layoutParams);
                }
                return new TopViewHolder(itemView);
            case 2:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zhanggui_grid,
                        viewGroup,
                        false);
                // Grid cells are one column wide and one cell high, e.g. 270×270 px on a 1080 px
                // screen.
                if (screenWidth != 0) {
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(screenWidth / getSpanCount(),
                            cellSize);
                    itemView.setLayoutParams(layoutParams);
                }
                return new GridBottomViewHolder(itemView);
            default:
                // Any other type gets null, so items with an unexpected type cannot be shown.
                return null;
        }
    }

    public void onPause() {
        if (adViewHolder != null && adViewHolder.adView != null) {
            adViewHolder.adView.pauseAutoScroll();
        }
    }


    /**
     * Must be paired with onStop; EventBus throws if the same subscriber is registered twice.
     */
    public void onStart() {
        EventBus.getDefault().register(this);
    }


    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before onStart still arrives
     * once this registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateConfig(UpgradeRequestTask task) {
        // Removing the sticky event stops it from being delivered again on the next register,
        // which would rerun the update.
        EventBus.getDefault().removeStickyEvent(task);
        LogHub.error("BundleUpgrade", "mylife update!");
        // The callback reloads the config before rebuilding the list, because reload copies its
        // items from TabConfig.
        UpdateRunner.getInstance().runTaggedUpdate(host.getContext(), "tabtwo", new Runnable() {
            @Override
            public void run() {
                TabConfig.Companion.getInstance().loadShengHuoConfig();
                reload();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int i) {
        BusinessItem activity = getItems().get(i);
        // Ad cells are not clickable; other cells log a "LifeClick-" + tag event and ask the host
        // to open that tag with the item's title.
        if (getItemViewType(i) == 0) {
            return;
        }
        String titleName = StringUtils.newBuilder("LifeClick-").append(activity.tag).toString();

        Analytics.trackLabeledEvent("pageTrace", titleName, "");

        host.launcher(activity.tag, activity.title);
    }

    public void setAdsFromResults(List<BusinessListItem> listItems) {
        // An empty result leaves the banner as it was; otherwise each entry's source is wrapped in
        // a BusinessActivity and passed to setAds.
        if (listItems.size() == 0) {
            return;
        }
        List<BusinessActivity> activityList = new ArrayList<>();
        for (BusinessListItem listItem : listItems) {
            activityList.add(new BusinessActivity(listItem.source));
        }
        setAds(activityList);
    }

    public void setAds(List<BusinessActivity> activities) {
        // The ads go to the item right after the top count: with 2 type 1 items, index 2 gets them
        // and only that row is rebound. If there is no item at that index, Vector.get throws
        // ArrayIndexOutOfBoundsException.
        int index = getTopCount();
        BusinessItem adItem = getItems().get(index);
        adItem.activities = activities;
        getItems().setElementAt(adItem, index);
        notifyItemChanged(index);
    }

    // Relative icon names resolve to a png under the bundle's business images.
    public final String resolveIconPath(String icon) {
        String icon1 = icon;
        // Absolute paths are returned unchanged. For "pay" with bucket 3 the result is the images
        // dir + "/business/drawable-xxhdpi/pay.png"; buckets outside 1 to 5 drop the
        // drawable-xxhdpi/ part.
        if (!icon.startsWith("/")) {
            String iconPath = BundlePaths.getInstance().getImagesDir() +
                    "/business/";
            int level = AppUtils.getDensityBucket(getAppContext());
            if (level == 1 || level == 2 || level == 3 || level == 4 || level == 5) {
                iconPath += "drawable-xxhdpi/";
            }
            icon1 = iconPath + icon + ".png";
        }
        return icon1;
    }

    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    /**
     * Fixed at 4 columns; cellSize, the layout manager, the span lookup and the grid cell width
     * all derive from it.
     */
    public int getSpanCount() {
        return 4;
    }

    public LKLRecyclerView.OnItemClickListener getItemListener() {
        return this;
    }


    /**
     * Its adView is filled by MyLifePresenter$AdViewHolder_ViewBinding from the R.id.adView view.
     */
    public class AdViewHolder extends BindingViewHolder {
        public ADView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class GridBottomViewHolder extends BindingViewHolder {
        public ImageView icon;


        public TextView text;

        public GridBottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TopViewHolder extends BindingViewHolder {
        public ImageView Icon;


        public TextView subText;

        public TextView text;


        public TopViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * As an inner class it reads the adapter's current items, so spans follow reloads: type 1
     * takes 2 of the 4 columns, type 0 the whole row, and every other type 1.
     */
    public class ItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final int spanCount;

        public ItemSpanSizeLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            BusinessItem item = getItems().get(position);
            if (item.type == 1) {
                return 2;
            }
            return item.type == 0 ? spanCount : 1;
        }
    }
}
