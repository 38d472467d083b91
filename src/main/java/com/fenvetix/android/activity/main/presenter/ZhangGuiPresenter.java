/*
 * Feeds a four-column RecyclerView grid. The row list is a header element, cloned config entries,
 * a BusinessEntrySix entry and extra entries, and it is rebuilt whenever TabConfig data changes, a
 * result with code 37 returns, or refresh sees the zhangGuiData flag. refresh() starts banner
 * scrolling, runs the task group and the update check, may show a one-time certification dialog,
 * and posts a home-page request whose HeaderInfoCallback is given this presenter. onHomeDataLoaded
 * fills the banner at row 5, picks at most one pop-up ad by per-ad display rules stored as JSON in
 * CacheDatabase, and may show a certification prompt. Messages and pop-up ads are merged into the
 * header's yellow tips view. The host must pair onStart/onStop for EventBus and call onPause/init
 * to pause or stop banner scrolling.
 */
package com.fenvetix.android.activity.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.activity.main.more.MoreActivity;
import com.fenvetix.android.activity.main.view.ADView;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.activity.main.view.RalteNiaView;
import com.fenvetix.android.activity.main.view.YellowTipsView;

import app.util2.StringUtils2;
import app.db.CacheDatabase;
import app.common.PreferenceHelper;
import app.upgrade.UpgradeManager;
import app.user.UserInfo;
import app.bundle.upgrade.FlagEvent;
import app.bundle.upgrade.UpdateRunner;
import app.bill.util.AppUtils;
import app.config2.AppManager;
import main.view.HeaderInfoCallback;
import main.view.IdCertificationDialogListener;
import main.view.ListFragmentView;
import main.view.ZhangGuiView;
import business.marketing.model.BusinessActivityGroup;
import business.marketing.model.BusinessElement;
import business.marketing.model.BusinessElementThree;
import business.marketing.model.BusinessEntry;
import business.marketing.model.BusinessEntryFive;
import business.marketing.model.BusinessEntrySix;
import business.marketing.model.BusinessListItem;
import business.marketing.model.BusinessMessageCache;
import business.marketing.model.MessageItem;
import app.agreement.BindingViewHolder;
import app.agreement.ExpiryRecord;
import app.agreement.TabConfig;
import f.k.b.c.j.task.ZhangGuiTaskGroup;
import app.http.RequestParams;
import app.log.LogHub;
import app.http.HttpClient;
import app.weex.WeexConfig;
import app.ui.dialog.AlertDialogFragment;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhangGuiPresenter extends RecyclerView.Adapter implements
        ListFragmentView, View.OnClickListener {
    /**
     * Found lazily in the header by getTipsView and kept once found.
     */
    public YellowTipsView tipsView;
    /**
     * Built from the host context; it receives permission results and runs the update check on
     * each refresh.
     */
    public final UpgradeManager permissionHelper;
    /**
     * Rows shown by the grid, rebuilt by the constructor and refreshItems. Index 0 holds the
     * header element, which getItemViewType reports as type 3 whatever its own type is.
     */
    public final Vector<BusinessElement> items = new Vector();
    /**
     * Run on every refresh and destroyed in init.
     */
    public final ZhangGuiTaskGroup refreshTask;
    /**
     * Holds the last ad holder created by onCreateViewHolder, so banner updates and auto-scroll
     * calls reach the visible ADView; it stays null until an ad row has been created.
     */
    public AdViewHolder adHolder;
    /**
     * Cleared and refilled by loadMessages; merged with popAds into the tips text.
     */
    public List<MessageItem> messages = Collections.synchronizedList(new ArrayList());
    public List<BusinessActivity> popAds = Collections.synchronizedList(new ArrayList());
    /**
     * Remembers whether onHomeDataLoaded last showed the pop button, so refresh can show it again.
     */
    public boolean ralteNiaShown;
    public final SpanLookup spanLookup;

    /**
     * Fixed candidates for the tail of the grid; the ignoredKeys observer filters them by id.
     */
    public List<BusinessEntryFive> defaultItems = Arrays.asList(
            new BusinessEntryFive("News", "", "news.png")
    );
    /**
     * Starts as a copy of defaultItems and is appended after the BusinessEntrySix entry on every
     * rebuild.
     */
    public ArrayList<BusinessEntryFive> extraItems = new ArrayList(defaultItems);

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Position 0 is always the header type 3. Negative positions and positions past the size give
     * type 1; any other position takes its element's type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position > items.size())
            return 1;
        if (position == 0)
            return 3;
        return items.get(position).getType();
    }

    @Override
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanLookup;
    }

    /**
     * Matches the 4 passed to SpanLookup, so full-width rows take all four columns.
     */
    @Override
    public int getSpanCount() {
        return 4;
    }

    /**
     * Cleared once the certification dialog in onHomeDataLoaded has been shown, so that dialog
     * appears at most once for each presenter.
     */
    public boolean showCertPrompt = true;

    public final ZhangGuiView host;

    public ZhangGuiView getHost() {
        return host;
    }

    public Vector<BusinessElement> getItems() {
        return items;
    }

    /**
     * Stops banner auto-scroll and destroys the refresh task group; each step is skipped when its
     * object is absent.
     */
    @Override
    public void init() {
        if (adHolder != null) {
            if (adHolder.adView != null)
                adHolder.adView.clearAutoScroll();
        }

        if (refreshTask != null) {
            refreshTask.destroy();
        }
    }

    /**
     * The host must also be a LifecycleOwner, because the cast below throws otherwise. Its
     * getContext() supplies the window manager, the toolbar and the pop-up views used later.
     */
    public ZhangGuiPresenter(ZhangGuiView host) {
        this.host = host;
        this.refreshTask = new ZhangGuiTaskGroup(this);
        this.permissionHelper = new UpgradeManager(host.getContext());
        this.spanLookup = new SpanLookup(4);
        DisplayMetrics dm = new DisplayMetrics();
        host.getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int rvWidth = dm.widthPixels;
        // The rows are built as in refreshItems but without a notify. With three config entries
        // the list becomes header, e1, e2, e3, BusinessEntrySix, then the News entry, six rows in
        // all. An element whose clone throws is skipped silently.
        Vector<BusinessElement> all = TabConfig.Companion.getInstance().getZhangGuiItems();
        for (int i = 0; i < all.size(); i++) {
            try {
                items.add((BusinessElement) all.get(i).clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        items.add(0, new BusinessElementThree());
        items.add(new BusinessEntrySix("", "更多", "more.png"));
        items.addAll(extraItems);

        final LifecycleOwner owner = (LifecycleOwner) host;

        // Every change of expressData rebuilds the rows, scoped to the host's lifecycle.
        TabConfig.Companion.getInstance().expressData.observe(owner, (Observer<JSONObject>) jsonObject -> {
            refreshItems();
        });

        // Keeps the default entries whose id is not in the ignored list. extraItems is replaced
        // only when at least one default entry was dropped, so a list that ignores nothing leaves
        // extraItems as it was.
        TabConfig.Companion.getInstance().ignoredKeys.observe(owner, list -> {
            // fromIterable over an in-memory list is synchronous, so blockingGet returns at once.
            List<BusinessEntryFive> remain = (List<BusinessEntryFive>) Observable.fromIterable(defaultItems).filter(
                    (Predicate<BusinessEntryFive>) item -> !list.contains(item.getId())
            ).toList().blockingGet();
            if (remain.size() != defaultItems.size()) {
                extraItems.clear();
                extraItems.addAll(remain);
                refreshItems();
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Passes permission results on to the update helper that asked for them.
        AppUtils.dispatchPermissionResult(requestCode, permissions, results, permissionHelper);
    }

    @Override
    public void onStart() {
        // Registering here allows updateConfig to receive FlagEvent; onStop must unregister, or
        // EventBus keeps a reference to this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 37 triggers a rebuild of the rows.
        if (requestCode == 37
                && resultCode == Activity.RESULT_OK) {
            refreshItems();
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event is sticky, so removing it first means it is handled once and not delivered again
     * on the next register. The tagged "express" update then re-initialises TabConfig with the
     * event's enabled flag.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateConfig(FlagEvent config) {
        EventBus.getDefault().removeStickyEvent(config);
        LogHub.error("BundleUpgrade", "zhanggui update!");
        UpdateRunner.getInstance().runTaggedUpdate(host.getContext(), "express", () -> {
            TabConfig.Companion.getInstance().initConfig(config.enabled);
        });

    }


    /**
     * getAdapterPosition yields -1 for a detached holder, and the first check drops that case. A
     * type-6 row opens MoreActivity; any other row is cast to BusinessEntry and passed to
     * host.launcher by id and title.
     */
    public void openItem(int position) {

        if (position < 0) return;
        if (6 == getItemViewType(position)) {
            host.getContext().startActivity(new Intent(host.getContext(), MoreActivity.class));
        } else {
            BusinessEntry item = (BusinessEntry) this.getItems().get(position);
            host.launcher(item.getId(), item.getTitle());
        }
    }

    /**
     * An empty source leaves the current banner in place. Row 5 must hold the
     * BusinessActivityGroup, or the cast throws. Both the stored group and a live adView are
     * updated, so the banner changes whether or not its row is bound yet.
     */
    public final void setBannerItems(List<BusinessListItem> source) {
        if (source.size() == 0) return;
        List<BusinessActivity> bannerItems = new ArrayList<>();
        for (BusinessListItem banneritem : source) {
            bannerItems.add(new BusinessActivity(banneritem.source));
        }
        BusinessActivityGroup ad = ((BusinessActivityGroup) items.get(5));
        ad.setActivities(bannerItems);
        items.setElementAt(ad, 5);

        if (adHolder != null) {
            adHolder.adView.setBusinessList(bannerItems);
        }
    }


    /**
     * The payment status is saved only when the toolbar exists. An empty pop-up list hides the
     * button and returns early, so the certification check at the end is skipped in that case.
     */
    public void onHomeDataLoaded(List<BusinessListItem> source, List<BusinessActivity> PopUpAdverList, String paymentStatue, JSONObject authTypeJson, JSONObject tendAndthirFgJson, JSONObject yfqDataJson) {
        setBannerItems(source);
        //设置银付钱信息
        if (yfqDataJson.optString("str") != null) {
            host.getHeader().setYfqData(yfqDataJson);
        }

        MainToolbar toolbar = host.getContext().getMainToolbar();
        if (toolbar != null) {
            savePaymentStatus(paymentStatue);
            if (PopUpAdverList.size() == 0) {
                ralteNiaShown = false;
                toolbar.hidePopBtn();
                return;
            } else {
                RalteNiaView ralteNiaView = host.getContext().getRalteNiaView();
                if (ralteNiaView != null) {
                    ralteNiaView.setAds(PopUpAdverList);
                    toolbar.showPopBtn();
                    ralteNiaShown = true;

                    // Keyed by ad id, each entry holds date, times and expire. Unreadable JSON
                    // falls back to an empty object, so every ad then counts as never shown.
                    String json = CacheDatabase.getInstance().getOrDefault("home9PopUpAdverList", "{}");
                    JSONObject cacheRule = new JSONObject();
                    try {
                        cacheRule = new JSONObject(json);
                    } catch (Exception e) {
                    }
                    long nowTime = new Date().getTime();
                    int index = -1;
                    String activityId = "";
                    ExpiryRecord record = null;
                    // ruleLevel holds the rule type of the current pick and starts above every
                    // type. A later ad can replace the pick only when its case below accepts the
                    // current level.
                    int ruleLevel = 100;
                    for (int i = 0, len = PopUpAdverList.size(); i < len; i++) {
                        BusinessActivity activity = PopUpAdverList.get(i);
                        String adId = activity.getAdId();
                        ExpiryRecord record2 = new ExpiryRecord(cacheRule.optJSONObject(adId));

                        String ruleStr = activity.getRule();
                        int ruleType = 1;
                        int ruleSum = 0;
                        int ruleCycle = 0;      //周期
                        int ruleLimit = 0;      //弹出次数
                        long ruleExpireTime = 0;   //过期
                        // A missing or malformed rule leaves type 1 with zero limits, so the ad is
                        // treated as first-time only.
                        try {
                            JSONObject rule = new JSONObject(ruleStr);
                            ruleType = rule.optInt("RuleType", 1);
                            ruleSum = rule.optInt("Sum");
                            ruleCycle = rule.optInt("Cycle");     //Cycle 间隔弹出用于天数
                            ruleLimit = rule.optInt("Limit");
                            ruleExpireTime = rule.optLong("ExpireTime"); //过期时间
                        } catch (Exception e) {
                        }
                        boolean matchRule = false;
                        // Worked case: ad A is type 3 and ad B is type 1 and was never shown. A
                        // matches since 100 > 5, and the level becomes 3. B then matches since 3 >
                        // 1 and its date is 0, so B is the one chosen.
                        switch (ruleType) {
                            case 1://仅首次弹出
                                matchRule = ruleLevel > 1 && record2.date == 0;
                                break;
                            case 2://限定次数弹出
                                matchRule = ruleLevel > 2 && record2.times < ruleSum;
                                break;
                            case 3://每次都弹
                                matchRule = ruleLevel > 5;
                                break;
                            case 4://间隔弹出
                                matchRule = ((ruleLevel > 4) || ruleLevel == 3)
                                        && nowTime - record2.date > 24L * 3600 * 1000 * ruleCycle;
                                break;
                            case 5://间隔弹出多次
                                matchRule = ((ruleLevel > 5) || ruleLevel == 3)
                                        && record2.times < ruleLimit
                                        && nowTime - record2.date > 24L * 3600 * 1000 * ruleCycle;
                                break;
                        }
                        // Each match stamps its own record with the date and count, but only the
                        // record of the last match is written to the cache below.
                        if (matchRule) {
                            ruleLevel = ruleType;
                            record = record2;
                            record.expire = ruleExpireTime;
                            record.date = nowTime;
                            record.times++;
                            index = i;
                            activityId = adId;
                        }
                    }
                    boolean isAdsShow = false;
                    // index stays -1 when no ad passed its rule; then nothing is reordered, saved
                    // or opened.
                    if (index != -1) {
                        isAdsShow = true;
                        BusinessActivity activity = PopUpAdverList.get(index);
                        // The chosen ad is moved to the front of the list handed to ralteNiaView.
                        if (index > 0) {//把它提前
                            PopUpAdverList.remove(index);
                            PopUpAdverList.add(0, activity);
                        }

                        //设置过期的就删除
                        if (record.getExpire() > 0 && record.getExpire() < nowTime) {
                            cacheRule.remove(activityId);
                        } else {
                            try {
                                JSONObject r = new JSONObject();
                                try {
                                    r.put("date", record.date);
                                    r.put("times", record.times);
                                    r.put("expire", record.expire);
                                } catch (Exception e) {
                                }
                                cacheRule.put(activityId, r);
                            } catch (Exception e) {
                            }
                        }
                        // Writes back the whole rule map, including entries of ads not in this
                        // list.
                        CacheDatabase.getInstance().save("home9PopUpAdverList", cacheRule.toString());
                    }

                    // Opening the pop-up as if its button were pressed shows the chosen ad, which
                    // is now first in the list.
                    if (isAdsShow)
                        host.getContext().onPopClick(toolbar.getPopBtn());
                }

            }
        }
        // optString gives an empty string for missing keys, so a missing AuthType counts like
        // NFPASS or NPASS. Either flag equal to "1" then triggers the prompt.
        String authType = authTypeJson.optString("AuthType");
        String tendfg = tendAndthirFgJson.optString("Tendfg");
        String thirfg = tendAndthirFgJson.optString("Thirfg");
        if (showCertPrompt && (authType.equals("NFPASS") || authType.equals("NPASS") || authType.equals("")) && (tendfg.equals("1") || thirfg.equals("1"))) {
            showCertPrompt = false;
            // 根据监管部门要求，为了您的账户资金安全需要进行证件认证
            AppUtils.showTwoButtonDialog(host.getFragment().getFragmentManager(), 0, "",
                    "根据监管部门要求，为了您的账户资金安全需要进行证件认证",
                    "", "证件认证", "", new IdCertificationDialogListener(this)).showDialog();
        }
    }

    /**
     * Lighter path that only stores the payment status and updates the banner, without the pop-up
     * or certification logic.
     */
    public void handleHomeResult(List<BusinessListItem> source, String paymentStatue) {
        savePaymentStatus(paymentStatue);
        setBannerItems(source);
    }

    /**
     * The order here is banner scrolling, task group, update check, optional rebuild, pop button,
     * one-time real-name dialog, tips, then the network request.
     */
    @Override
    public void refresh() {
        if (AppManager.getInstance().userSession.userInfo.loggedIn) {
            WeexConfig.getInstance().setWeexVersion(0);
        }
        if (adHolder != null) {
            if (adHolder.adView != null)
                adHolder.adView.startAutoScroll();
        }

        if (refreshTask != null) {
            refreshTask.run();
        }

        if (permissionHelper != null) {
            permissionHelper.checkUpdate(false);
        }

        // The flag map must hold a Boolean under zhangGuiData for this unboxing to succeed.
        if ((Boolean) TabConfig.Companion.getInstance()
                .refreshFlags.get("zhangGuiData")) {
            refreshItems();
        }
        if (ralteNiaShown) {
            final MainToolbar toolbar = host.getContext().getMainToolbar();
            if (toolbar != null) {
                toolbar.showPopBtn();
            }
        }

        // The key is "isnotfirstlogin" followed by the mobile number, so the dialog below appears
        // once per number on this device. The flag is written right after showing it, whichever
        // button is pressed.
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        boolean authFlag = userInfo.authFlag;
        StringBuilder builder = StringUtils2.newBuilder("isnotfirstlogin");
        builder.append(userInfo.mobile);
        String key = builder.toString();
        boolean b = PreferenceHelper.getInstance().getBoolean(key, false);
        if (!authFlag && !b && AppManager.getInstance().userSession.userInfo.loggedIn) {
            AppUtils.showTwoButtonDialog(host.getFragment().getFragmentManager(), 0, "温馨提示", "亲！您的账户尚未通过实名认证！为保证您的利益，更方便使用账户，请您尽快完成实名认证!", "取消", "立即去认证", "", new AlertDialogFragment.AlertConfig.AlertCallback() {
                @Override
                public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                    if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                        host.launcher("certificate", "certificate");
                    }
                    try {
                        alertDialogFragment.dismiss();
                    } catch (Exception e) {
                    }
                }
            }).showDialog();
            PreferenceHelper.getInstance().putBoolean(key, true);
        }
        mergeAndShowTips();
        // The request carries only coopOrgNo and shows a progress indicator; HeaderInfoCallback
        // receives this presenter and the host context.
        Map pb = null;
        RequestParams params = new RequestParams(pb);
        params.putString("coopOrgNo", "000000");
        HttpClient.create("loan.queryHomePageInfo.do").setParams(params)
                .setShowProgress(true).setCallback(new HeaderInfoCallback(this, host.getContext())).execute();
    }

    /**
     * Rebuilds the same layout as the constructor from fresh clones, then redraws all rows.
     * Position 0 stays the header and the tail stays the BusinessEntrySix entry followed by
     * extraItems.
     */
    public final void refreshItems() {
        items.clear();
        Vector<BusinessElement> all = TabConfig.Companion.getInstance().getZhangGuiItems();
        for (int i = 0; i < all.size(); i++) {
            try {
                items.add((BusinessElement) all.get(i).clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        items.add(0, new BusinessElementThree());
        items.add(new BusinessEntrySix("", "更多", "more.png"));
        items.addAll(extraItems);
        notifyDataSetChanged();
    }

    /**
     * A missing MessageList throws before either list is cleared, so the old messages stay. A
     * malformed element is skipped, and both lists receive the same elements in the same order.
     */
    public void loadMessages(JSONObject result) {
        try {
            JSONArray msgList = result.getJSONArray("MessageList");
            messages.clear();
            BusinessMessageCache.getInstance().messages.clear();
            for (int i = 0, len = msgList.length(); i < len; i++) {
                try {
                    JSONObject obj = msgList.getJSONObject(i);
                    MessageItem item = new MessageItem(obj);
                    messages.add(item);
                    // the latest-news screen (News) lists the same messages
                    BusinessMessageCache.getInstance().messages.add(new BusinessMessage(obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mergeAndShowTips();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored per user under "paymentStatus" followed by the mobile number.
     */
    public void savePaymentStatus(String paynentStatue) {
        String key = "paymentStatus".concat(AppManager.getInstance().userSession.userInfo.mobile);
        PreferenceHelper.getInstance().putString(key, paynentStatue);

    }

    /**
     * popAds is cleared first, so a missing or failing PopUpAdverList leaves it empty and skips
     * the tips update, since mergeAndShowTips is never reached.
     */
    public void loadPopAds(JSONObject result) {
        try {
            popAds.clear();
            JSONArray msgList = result.getJSONArray("PopUpAdverList");
            if (msgList != null && msgList.length() != 0) {
                popAds.addAll(BusinessActivity.parseList(msgList));
            }
            mergeAndShowTips();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages come first, then pop-up ads; a new list is built so the tips view gets a snapshot
     * of both.
     */
    public final void mergeAndShowTips() {
        List<Object> messages = new ArrayList<>();
        messages.addAll(this.messages);
        messages.addAll(popAds);
        showTips(messages);
    }

    /**
     * Types 0, 1, 5 and 6 are bound as grid tiles and type 2 as the banner. The header type 3 has
     * no binding here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
            case 1:

            case 5:
            case 6: {
                final BusinessEntry item = (BusinessEntry) this.getItems().get(position);
                String url = item.getIconUrl();
                GridViewHolder holder = (GridViewHolder) viewHolder;
                if (TextUtils.isEmpty(item.getTitle())) {
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText(item.getTitle());
                }

                // The icon URL is used as a local file path: an existing file is decoded directly,
                // otherwise the bundled default icon is shown.
                boolean cached = StringUtils2.fileExists(url);
                if (cached) {
                    holder.icon.setBackgroundResource(0);
                    holder.icon.setImageBitmap(BitmapFactory.decodeFile(url));
                } else {
                    holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                            this.host.getContext().getResources(),
                            R.drawable.tam_main_default_icon));
                }
                break;
            }
            case 2: {
                BusinessActivityGroup group = (BusinessActivityGroup) this.getItems().get(position);
                // A missing group or an empty activity list returns early, leaving the banner with
                // whatever it showed before.
                if (group == null) return;
                List<BusinessActivity> activities = group.getActivities();
                if (activities == null || activities.size() == 0) return;
                ((AdViewHolder) viewHolder).adView.setBusinessList(activities);
                break;
            }
        }
    }

    /**
     * Grid holders store themselves under R.id.view and share one click listener, so onClick can
     * find their position. The header reuses the host's header view, and an unknown type yields
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_zhanggui_grid0, parent, false);
                holder = new GridViewHolder(view);
                view.setTag(R.id.view, holder);
                view.setOnClickListener(this);
                break;
            }
            case 1:
            case 6: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_zhanggui_grid, parent, false);
                holder = new GridViewHolder(view);
                view.setTag(R.id.view, holder);
                view.setOnClickListener(this);
                break;
            }
            case 3:
                holder = new BindingViewHolder(host.getHeader());
                break;
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_main_bottom2, parent, false);
                holder = new GridViewHolder(view);
                view.setTag(R.id.view, holder);
                view.setOnClickListener(this);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_zhanggui_ad, parent, false);
                // Kept in adHolder so banner updates and scroll control reach this view.
                holder = adHolder = new AdViewHolder(view);
                break;
            }
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged in onCreateViewHolder carry a holder, so the banner and header never
        // open items.
        Object tag = v.getTag(R.id.view);
        if (tag instanceof RecyclerView.ViewHolder) {
            openItem(((RecyclerView.ViewHolder) tag).getAdapterPosition());
        }
    }

    @Override
    public void onPause() {
        if (adHolder != null) {
            if (adHolder.adView != null)
                adHolder.adView.pauseAutoScroll();
        }
    }

    public class GridViewHolder extends BindingViewHolder {

        public ImageView icon;

        public TextView text;

        public GridViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives full width to banners, the header row and type-5 rows, and one column to every other
     * tile, so four tiles fit in each grid row.
     */
    public class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        public final int spanCount;

        public SpanLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            int type = getItems().get(position).getType();
            // ads, the header at position 0 and type 5 rows take the full width
            if (type == 2
                    || position == 0
                    || type == 5) {
                return spanCount;
            }
            return 1;
        }
    }

    public class AdViewHolder extends BindingViewHolder {
        public ADView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Looks up the tips view by id in the header; while it is absent the lookup repeats on each
     * call.
     */
    public YellowTipsView getTipsView() {
        if (tipsView == null) {
            tipsView = (YellowTipsView) host.getHeader().findViewById(R.id.tips);
        }
        return tipsView;
    }

    /**
     * When the header has no tips view, nothing is shown and null is returned; otherwise the text
     * is set and the view made visible.
     */
    public YellowTipsView showTips(List<? extends Object> titles) {
        if (getTipsView() == null) {
            return getTipsView();
        }
        getTipsView().setHintText(titles);
        getTipsView().setVisibility(View.VISIBLE);
        return getTipsView();
    }
}
