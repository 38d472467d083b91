/*
 * Drives the list on the personal page: it keeps a Vector of BusinessItem rows built from
 * TabConfig, fills each row's detail text from a JSON payload, binds rows into item_main_list
 * views and routes taps to the view's launcher. refresh is the main entry point: it detects a user
 * switch through the static lastUserName, then either re-applies cachedData or rebuilds the list,
 * and finally refreshes the avatar, the task group and the header. applyWoDeData rebuilds the rows
 * from config, writes details by key, and removes rows only after its loop ends. onStart and
 * onStop pair the EventBus registration, which lets updateConfig react to sticky UpgradeResult
 * events on the main thread.
 */
package com.fenvetix.android.activity.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.view.WoDeHeader;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import app.util2.StringUtils2;
import app.analytics.Analytics;
import app.log.LogHub;
import app.config2.AppManager;
import app.common.PreferenceHelper;
import business.marketing.model.BusinessItem;
import app.agreement.AvatarLoader;
import app.agreement.BindingViewHolder;
import app.agreement.SectionAdapter;
import app.agreement.TabConfig;
import f.k.b.c.j.task.WoDeTaskGroup;
import main.view.MyPageView;
import main.view.LifeFragmentView;
import app.bundle.upgrade.UpdateRunner;
import app.bundle.upgrade.UpgradeResult;
import app.upgrade2.SessionHelper;
import app.bill.util.AppUtils;
import app.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WoDePresenter extends SectionAdapter implements LifeFragmentView, LKLRecyclerView.OnItemClickListener, AvatarLoader.AvatarView {
    /**
     * Static, so it is shared by all instances; it holds the user name seen at the last refresh,
     * which is how an account switch is detected.
     */
    public static String lastUserName;
    /**
     * Last payload given to applyWoDeData; refresh and refreshCachedData re-apply it, and a user
     * switch sets it back to null.
     */
    public JSONObject cachedData;
    public final AvatarLoader photoHelper;
    public final WoDeTaskGroup refreshTask;
    /**
     * Rows shown by the adapter; getItemCount, getItemViewType and getSections all read this list.
     */
    public final Vector<BusinessItem> items = new Vector<>();
    /**
     * Copied from the payload's closeGift key; openItem passes it on a first click unless it is
     * "0".
     */
    public String closeGiftValue = "";
    public final MyPageView view;
    /**
     * With both shield fields still empty, refresh takes its else branch and turns the shield on.
     */
    public String shieldState = "";
    public String shieldTip = "";

    /**
     * Loads the rows at once so the adapter has data before the first refresh, and sets the avatar
     * refresh interval to 30 seconds.
     */
    public WoDePresenter(MyPageView view) {
        this.view = view;
        photoHelper = AvatarLoader.forFragment(view.getFragment(), this);
        photoHelper.refreshIntervalSeconds = 30;
        this.refreshTask = new WoDeTaskGroup(this);
        loadItems();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, int list) {
        // The third argument is ignored; every holder comes from createViewHolder, so the cast
        // holds.
        bindItem((WoDeViewHolder) holder, position);
    }


    @Override
    public void refresh() {
        // Example: on the first call lastUserName is empty, so the current name is recorded and
        // nothing reloads. A later call after logging in as another user (compared ignoring case)
        // drops cachedData, reloads the config and rebuilds the rows.
        String currentName = AppManager.getInstance().userSession.userInfo.userName;
        if (TextUtils.isEmpty(lastUserName)) {
            lastUserName = currentName;
        }
        if (!lastUserName.equalsIgnoreCase(currentName)) {
            //If the new user is not the same as your last login, you need to regenerate the list
            cachedData = null;
            TabConfig.Companion.getInstance().loadWoDeConfig();
            loadItems();
            notifyDataSetChanged();
            lastUserName = currentName;
        }

        // The woDeData flag must be present in refreshFlags, because a missing entry throws; a
        // false value keeps the current rows.
        Object woDeData = TabConfig.Companion.getInstance().refreshFlags.get("woDeData");
        if (woDeData == null) {
            throw new NullPointerException();
        }
        if ((Boolean) woDeData) {
            if (cachedData != null) {
                applyWoDeData(cachedData);
            } else {
                loadItems();
                notifyDataSetChanged();
            }

        }
        // The avatar, task group and header are refreshed on every call, whatever the flag says.
        if (photoHelper != null) {
            photoHelper.refreshAvatar((FragmentActivity) view.getContext());
        }
        if (refreshTask != null) {
            refreshTask.run();
        }

        view.refreshHeaderCertification();
        // Runs again even if a branch above already notified, so the rows redraw after the header
        // update.
        notifyDataSetChanged();

        // The shield goes off only when the state is "0" and a tip is set. State "0" with an empty
        // tip changes nothing, and any other state turns it on.
        if (shieldState.equals("0")) {
            if (!shieldTip.equals("")) {
                MainActivity mainActivity = view.getContext();
                mainActivity.getMainToolbar();
                view.changeShield(false);
            }
        } else {
            MainActivity mainActivity = view.getContext();
            mainActivity.getMainToolbar();
            view.changeShield(true);

        }
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void setPhoto(Bitmap photo) {
        view.setPhoto(photo);
    }

    @Override
    public void setup() {
        AvatarLoader avatarLoader = photoHelper;
        MainActivity mainActivity = view.getContext();
        // Opens the image picker anchored on the page root to choose a new avatar; the result
        // comes back through onActivityResult.
        avatarLoader.imagePicker.showPicker(mainActivity, R.id.main_wode_root);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The type comes from the config row, but onCreateViewHolder ignores it, so every row uses
        // the same layout.
        return items.get(position).type;
    }

    @Override
    public Vector<BusinessItem> getSections() {
        return items;
    }

    @Override
    public int getItemBackgroundColor() {
        return Color.parseColor("#ffffff");
    }

    public MyPageView getHeaderView() {
        return view;
    }

    /**
     * Rebuilds the rows from TabConfig and drops the tags tinifu and TaskCenter; callers must call
     * notifyDataSetChanged themselves.
     */
    public final void loadItems() {

        items.clear();
        items.addAll(TabConfig.Companion.getInstance()
                .getWoDeItems());
        List<String> AlwaysHide = Arrays.asList("tinifu", "TaskCenter");
        // Iterates over a copy so that removing from items does not disturb the loop.
        List<BusinessItem> AlreadyHidden = new ArrayList<>(items);
        for (BusinessItem item : AlreadyHidden) {
            if (AlwaysHide.contains(item.tag)) {
                items.remove(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onStart() {
        // Must pair with onStop, because EventBus throws if the same object is registered twice
        // without being unregistered.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the same branch that refresh takes for a true woDeData flag.
     */
    public final void refreshCachedData() {
        if (cachedData != null) {
            applyWoDeData(cachedData);
        } else {
            loadItems();
            notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateConfig(UpgradeResult upgradeResult) {
        // Removing the sticky event stops it from being delivered again to later registrations.
        EventBus.getDefault().removeStickyEvent(upgradeResult);
        LogHub.error("BundleUpgrade", "wode update!");
        // The callback runs after the tabfour update finishes; the config is reloaded first so
        // that applyWoDeData rebuilds from the new rows.
        UpdateRunner.getInstance().runTaggedUpdate(this.view.getContext(), "tabfour", new Runnable() {
            @Override
            public void run() {
                TabConfig.Companion.getInstance()
                        .loadWoDeConfig();
                WoDePresenter.this.refreshCachedData();
                WoDePresenter.this.view.refreshHeaderArrow();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards picker results to the avatar loader, which started the pick in setup.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
        // Clears the loader's fragment and activity references and destroys the task group; the
        // presenter's own view field is kept.
        if (photoHelper != null) {
            photoHelper.fragment = null;
            photoHelper.activity = null;
            if (photoHelper.imagePicker != null) {
                photoHelper.imagePicker.activity = null;
            }
        }
        if (refreshTask != null) {
            refreshTask.destroy();
        }
    }

    public void applyWoDeData(JSONObject temp) {
        // A null or empty payload is ignored and leaves both the rows and cachedData unchanged.
        if (temp != null && temp.length() != 0) {
            try {
                // Rows are rebuilt from the full config list without the filter in loadItems, so
                // tinifu and TaskCenter rows stay unless the checks below remove them.
                items.clear();
                items.addAll(TabConfig.Companion.getInstance()
                        .getWoDeItems());
                cachedData = temp;
                boolean hasChange = false;
                List<BusinessItem> removeItem = new ArrayList<BusinessItem>();
                // Any exception inside the loop jumps to the outer catch, which keeps the rows
                // processed so far and skips notifyDataSetChanged.
                for (int i = 0; i < items.size(); i++) {
                    BusinessItem item = items.get(i);
                    String path;
                    // The lookup key is field when it is set, otherwise tag.
                    if (TextUtils.isEmpty(item.field)) {
                        path = item.tag;
                    } else {
                        path = item.field;
                    }
                    //Use a new judgment method (the judgment field is separated from the key taken out by the showField), the two can be different
                    if (path.equals("earnmoneylist")) {
                        JSONObject loan = temp.optJSONObject("wealth");
                        String judgeFiled = item.isObject.optString("judgeFiled");
                        String judge = item.isObject.optString("judge");
                        String money = formatMoney(loan.optString(item.isObject.optString("showField"), "-"));
                        String usetip = item.formatDetail;
                        item.detail = String.format(usetip, money);

                        if (!loan.optString(judgeFiled).equals(judge)) {
                            item.detail = "未开户";
                        }
                        items.setElementAt(item, i);

                    }
                    // Only keys present in the payload change a row here; the TaskCenter and
                    // certificate checks below run for every row.
                    if (temp.has(path)) {
                        if (null == item.isObject) {
                            if (item.tag.equals("creditloan")) {
                                JSONObject loan = temp.optJSONObject("Loan");
                                // Debt takes priority over the limit. For example, UnPaidamt 0 and
                                // TarLimit 5000 gives "5000.0", which is formatted to "5000.00".
                                // When both are zero the detail stays unchanged.
                                double TarLimit = loan.optDouble("TarLimit", 0);
                                double UnPaidamt = loan.optDouble("UnPaidamt", 0);
                                if (UnPaidamt != 0) {
                                    item.detail = String.format("当前欠款 %s元", formatMoney(String.valueOf(UnPaidamt)));
                                    items.setElementAt(item, i);
                                } else if (TarLimit != 0) {
                                    item.detail = String.format("最高可借 %s元", formatMoney(String.valueOf(TarLimit)));
                                    items.setElementAt(item, i);
                                }
                                hasChange = true;
                                continue;
                            } else if (item.tag.equals("tinifu")) {
                                JSONObject loan = temp.optJSONObject("Loan");
                                // Types 1 to 7 map to a status text; any other type marks the row
                                // for removal, and so does iswhite "N". Limits are divided by 100,
                                // so an availablelimit of 123456 shows as 1234.56.
                                switch (loan.optString("type")) {
                                    case "1":
                                        item.detail = "激活";
                                        break;
                                    case "2":
                                        item.detail = "授信额度" + formatMoney(String.valueOf(loan.optDouble("creditlimit", 0) / 100)) + "，去激活";
                                        break;
                                    case "3":
                                        item.detail = "授信审核中";
                                        break;
                                    case "4":
                                    case "7":
                                        item.detail = "可用额度" + formatMoney(String.valueOf(loan.optDouble("availablelimit", 0) / 100));
                                        break;
                                    case "5":
                                        item.detail = "额度失效";
                                        break;
                                    case "6":
                                        // For type 6 the detail is set only when productno is
                                        // active or credit; otherwise it keeps its earlier value.
                                        String productno = loan.optString("productno");
                                        if (productno.equals("active")) {
                                            item.detail = "激活失败";
                                        } else if (productno.equals("credit")) {
                                            String key = loan.optString("failreason");
                                            if ("M05".equalsIgnoreCase(key) || "M06".equalsIgnoreCase(key)) {
                                                item.detail = "授信失败";
                                            } else if ("Y02".equalsIgnoreCase(key)) {
                                                item.detail = "授信失败";
                                            } else {
                                                item.detail = "授信失败";
                                            }
                                            break;
                                        }
                                        break;
                                    default:
                                        removeItem.add(item);
                                        break;
                                }
                                if ("N".equals(loan.optString("iswhite"))) {
                                    removeItem.add(item);
                                }
                                items.setElementAt(item, i);
                                hasChange = true;
                                continue;
                            } else {
                                // A non-numeric value falls into the catch and is formatted as it
                                // stands, for example "-".
                                String detail = temp.optString(path, "-");
                                try {
                                    final double amt = Double.parseDouble(detail);
                                    String use = detail;
                                    double isZero = amt;
                                    // wealth and WalletBalance are always shown, formatted to two
                                    // decimals. For other tags a value of 0 leaves the detail as
                                    // it was, so an unfilled %s template is then handled by
                                    // bindItem.
                                    if (item.tag.equalsIgnoreCase("wealth") || item
                                            .tag.equalsIgnoreCase("WalletBalance")) {
                                        use = formatMoney(detail);
                                        isZero = -1;
                                    }
                                    if (isZero != 0) {
                                        item.detail = String.format(item.formatDetail, use);
                                        items.setElementAt(item, i);
                                    }
                                } catch (Exception e) {
                                    item.detail = String.format(item.formatDetail, detail);
                                    items.setElementAt(item, i);
                                }
                            }
                        } else {
                            // The whole payload is kept on the row; openItem later reads its
                            // wealth FoundFlag from it.
                            item.extras = temp;
                            String judgeFiled = item.isObject.optString("judgeFiled");
                            String judge = item.isObject.optString("judge");
                            JSONObject loan = temp.optJSONObject(path);
                            String detail = loan.optString(item.isObject.optString("showField"), "-");
                            try {
                                // toMyFund and toCombine read their own objects instead of path. A
                                // judge match (ignoring case) shows the amount, "0.00" blanks the
                                // detail, and a mismatch shows the unopened text.
                                if (item.path.equals("toMyFund")) {
                                    loan = temp.optJSONObject("FundMktInfo");
                                    if (loan.optString(judgeFiled).equalsIgnoreCase(judge)) {
                                        String DscDetail = formatMoney(loan.optString(item.isObject.optString("showField"), "-"));
                                        // An amount of 0, given as "0" or "0.0", formats to "0.00"
                                        // and so clears the detail.
                                        if (DscDetail.equals("0.00")) {
                                            item.detail = "";
                                        } else {
                                            item.detail = String.format(item.formatDetail, DscDetail);
                                        }

                                    } else {
                                        item.detail = "未开户";
                                    }
                                    items.setElementAt(item, i);
                                    hasChange = true;
                                    continue;
                                } else if (item.path.equals("toCombine")) {
                                    loan = temp.optJSONObject("FundKaolaInfo");
                                    if (loan.optString(judgeFiled).equalsIgnoreCase(judge)) {
                                        String DscDetail = formatMoney(loan.optString(item.isObject.optString("showField"), "-"));
                                        if (DscDetail.equals("0.00")) {
                                            item.detail = "";
                                        } else {
                                            item.detail = String.format(item.formatDetail, DscDetail);
                                        }
                                    } else {
                                        item.detail = "未开户";
                                    }
                                    items.setElementAt(item, i);
                                    hasChange = true;
                                    continue;
                                } else {
                                    // A non-numeric showField value throws here, and the catch
                                    // formats the raw text instead.
                                    final double amt = Double.parseDouble(detail);
                                    String use = detail;
                                    double isZero = amt;
                                    if (item.tag.equalsIgnoreCase("wealth") || item
                                            .tag.equalsIgnoreCase("WalletBalance")) {
                                        use = formatMoney(detail);
                                        isZero = -1;
                                    }
                                    if (isZero != 0) {
                                        item.detail = String.format(item.formatDetail, use);
                                        // Only wealth checks the judge field here, and this
                                        // comparison is case-sensitive, unlike the fund rows.
                                        if (!loan.optString(judgeFiled).equals(judge) && item.tag.equalsIgnoreCase("wealth")) {
                                            item.detail = "未开户";
                                        }
                                        items.setElementAt(item, i);
                                    }
                                }
                            } catch (Exception e) {
                                item.detail = String.format(item.formatDetail, detail);
                                items.setElementAt(item, i);
                            }
                        }
                        hasChange = true;
                        // closeGift is stored only when its key is in the payload, since this
                        // check sits inside the has(path) block.
                        if (item.tag.equals("closeGift")) {
                            closeGiftValue = temp.optString("closeGift");
                        }
                    }
                    //Tag mission center
                    if (item.tag.equals("TaskCenter")) {
                        // TaskCenter is dropped when TaskCenterShowStatus is "0", and certificate
                        // reflects the session's authFlag. Neither check sets hasChange.
                        if (temp.optString("TaskCenterShowStatus").equals("0")) {
                            removeItem.add(item);
                        }
                        items.setElementAt(item, i);

                    }
                    if (item.tag.equals("certificate")) {
                        if (AppManager.getInstance().userSession.userInfo.authFlag) {
                            item.detail = "已认证";
                            items.setElementAt(item, i);
                        } else {
                            item.detail = "未认证";
                            items.setElementAt(item, i);
                        }
                    }
                }
                // Removal waits until after the loop so the indexes used by setElementAt stay
                // valid while it runs.
                if (removeItem.size() != 0) {
                    items.removeAll(removeItem);
                }

                if (hasChange) {
                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                LogHub.errorWithCause("", e, e.getMessage());
            }
        }
    }

    /**
     * Pads or cuts the decimal part to two digits without rounding: "12.5" gives "12.50", "12.345"
     * gives "12.34", "12" gives "12.00", and "12." gives "12.00" because split drops the empty
     * tail. Null or empty input is returned as it is.
     */
    public final String formatMoney(final String money) {
        if (!TextUtils.isEmpty(money)) {
            String useIn = money;
            String[] split = useIn.split("\\.");
            if (split.length > 1) {
                if (split[1].length() == 1) {
                    useIn = useIn.concat("0");
                } else if (split[1].length() == 2) {
                    // already has two decimals
                } else {
                    useIn = split[0].concat(".").concat(split[1].substring(0, 2));
                }
            } else {
                if (useIn.contains(".")) {
                    useIn = useIn.concat("00");
                } else {
                    useIn = useIn.concat(".00");
                }
            }
            return useIn;
        } else {
            return money;
        }
    }


    public WoDeViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.view.getContext());
        int i = R.layout.item_main_list;
        // Inflated with attachToRoot set to false, since RecyclerView attaches the row itself.
        View itemView = layoutInflater.inflate(i, parent, false);
        return new WoDeViewHolder(itemView);
    }


    public void bindItem(WoDeViewHolder holder, int position) {
        BusinessItem item = (BusinessItem) items.get(position);

        String icon = resolveIconUrl(item.icon, "tabfour");
        String title = item.title;
        String detail = item.detail;
        boolean hasNew = item.enabled;
        String defaultDetail = item.defaultDetail;
        // A local icon file is used when it exists, with the background cleared; otherwise the
        // bundled default icon is shown.
        if (StringUtils2.isFileExists(icon)) {
            holder.leftIcon.setBackgroundResource(0);
            holder.leftIcon.setImageBitmap(BitmapFactory.decodeFile(icon));
        } else {
            holder.leftIcon.setImageBitmap(BitmapFactory.decodeResource(this.view.getContext().getResources(), R.drawable.tam_main_default_icon));
        }
        holder.title.setText(title);
        // The row's enabled flag drives the visibility of the new badge.
        holder.newBus.setVisibility(hasNew ? View.VISIBLE : View.GONE);

        // A detail that still holds %s was never filled from data, so defaultDetail is shown
        // instead, or the line is hidden when that is empty.
        if (detail.contains("%s")) {
            if (TextUtils.isEmpty(defaultDetail)) {
                holder.detailText.setVisibility(View.GONE);
            } else {
                holder.detailText.setVisibility(View.VISIBLE);
                holder.detailText.setText(defaultDetail);
            }
        } else {
            holder.detailText.setVisibility(View.VISIBLE);
            // A detail containing a tag is rendered as HTML; other text is shown as it is.
            holder.detailText.setText(containsHtml(detail) ? Html.fromHtml(detail) : detail);
        }

    }

    @Override
    public void onItemClick(RecyclerView recyclerView, final View view, final int position) {
        // The row is captured before any update, so the click opens the row that was tapped.
        final BusinessItem item = (BusinessItem) this.getSections().get(position);
        if (position <= this.getSections().size()) {
            SessionHelper.keepAlive();
            // When a bundle update is pending it runs first, and the fragment is notified and the
            // row opened inside the callback.
            if (TabConfig.Companion.getInstance()
                    .isBundleUpdated()) {
                UpdateRunner.getInstance().runUpdate(this.view.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        TabConfig.Companion.getInstance().notifyBundleUpdate(WoDePresenter.this.view.getFragment().title());
                        WoDePresenter.this.openItem(item, position);
                    }
                });
            } else {
                this.openItem(item, position);
            }

        }
    }

    public final void openItem(BusinessItem item, int position) {
        // Rows flagged verify open only after checkAccountSecurity passes; otherwise the click
        // does nothing.
        if (!((BusinessItem) items.get(position)).verify || WoDeHeader.checkAccountSecurity(this.view
                .getContext())) {
            Bundle args = new Bundle();
            if (item.tag.equals("earnmoneylist")) {
                Analytics.trackLabeledEvent("pageTrace", "MyPageClick-Current", "");

            }
            //Click statistics Mission center
            if (item.tag.equals("TaskCenter")) {
                Analytics.trackLabeledEvent("pageTrace", "MyPageClick-TaskCenter", "");

            }
            if (item.tag.equalsIgnoreCase("wealth")) {
                if (item.path.equals("toMyWealth")) {
                    Analytics.trackLabeledEvent("pageTrace", "MyPageClick-Regular", "");
                }
                // A wealth row whose extras carry a wealth FoundFlag of "1" (ignoring case) opens
                // tab 1; every other case opens tab 0.
                if (item.isObject != null && item.extras != null && item.extras.optJSONObject("wealth") != null
                        && item.extras.optJSONObject("wealth").optString("FoundFlag").equalsIgnoreCase("1")) {
                    args.putInt("targetTab", 1);
                    args.putString("businessType", item.path);
                } else {
                    args.putInt("targetTab", 0);
                    args.putString("businessType", item.path);
                }
            } else {
                if (item.tag.equalsIgnoreCase("WalletBalance")) {
                    args.putString("WalletBalance", item.detail);
                }
            }

            this.view.statisticBusiness(item.tag, item.title);
            if (item.tag.equals("closeGift")) {
                // Without real-name authentication, closeGift shows a two-button dialog and
                // returns without launching; the right button opens certificate.
                if (!AppManager.getInstance().userSession.userInfo.authFlag) {
                    AppUtils.showTwoButtonDialog(this.view.getFragment().getFragmentManager(), 0,
                            "温馨提示",
                            "亲！您的账户尚未通过实名认证！为保证您的利益，更方便使用账户，请您尽快完成实名认证!"
                            , "取消", "立即去认证", "", new AlertDialogFragment.AlertConfig.AlertCallback() {
                                @Override
                                public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialogFragment) {
                                    if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                                        view.launcher("certificate", null);
                                    }
                                    dialogFragment.dismiss();
                                }
                            }).showDialog();
                    return;
                } else {
                    final String userName = AppManager.getInstance().userSession.userInfo.userName;
                    // The value is passed only when no FirstClosePaymentClick preference exists
                    // for this user name and closeGiftValue is not "0"; an empty value is still
                    // passed.
                    if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString(userName + "FirstClosePaymentClick")) && !closeGiftValue.equals("0")) {
                        args.putString("FirstClosePaymentClick", closeGiftValue);
                    }
                }
            }
            //Click statistics real-name certification
            if (item.tag.equals("certificate")) {
                Analytics.trackLabeledEvent("pageTrace", "MyPageClick-RealName", "");
            }
            if (item.tag.equals("dexyk")) {
                Analytics.trackLabeledEvent("pageTrace", "MyPageClick-ksbk", "");
            }
            // Every path that reaches this point launches by tag with the args built above.
            this.view.launcher(item.tag, args);
        }

    }


    @Override
    public SectionAdapter getAdapter() {
        return this;
    }


    @Override
    public LKLRecyclerView.OnItemClickListener getLoadMoreListener() {
        return this;
    }


    @Override
    public int getItemHeight() {
        return 45;
    }

    /**
     * The four fields are filled by the binding class from the row layout.
     */
    public class WoDeViewHolder extends BindingViewHolder {
        public ImageView leftIcon;
        public TextView title;
        public TextView detailText;
        public ImageView newBus;

        public WoDeViewHolder(View view) {
            super(view);
        }
    }

    /** True when the text holds an HTML tag, so it is shown through Html.fromHtml. */
    public static boolean containsHtml(String text) {
        // (?s) lets the match span newlines. "<b>x</b>" matches, while "a < b" does not, because a
        // letter or / must follow <.
        return text != null && text.matches("(?s).*<[a-zA-Z/][^>]*>.*");
    }
}
