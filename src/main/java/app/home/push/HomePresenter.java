/*
 * Coordinates the home screen by routing view lifecycle callbacks, launch-intent extras and push
 * notifications to tab switches or page launches on the view, and by reacting to sticky EventBus
 * events about agreements and bundle upgrades. start() registers the Xiaomi broadcast helper,
 * builds the tabs, starts device reporting and phone-state listening, and queries unsigned
 * agreements, while onStart/onStop keep the EventBus subscription in step with visibility. A
 * pending push is read from the PushNotifier singleton's lastPush and tried through
 * handlePushInfo; if not consumed there, a server query fills in its type and parameter before
 * dispatch. clampTabIndex checks every tab index against the current tab-title count, with -99
 * meaning no such tab.
 */
package app.home.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.datadefine.PushMsgInfo;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.widget.LKLFragmentTabHost;
import com.fenvetix.weex.LWXRenderActivity;

import app.common.text.StringConcat;
import app.analytics.Analytics;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.config2.AppContext;
import app.config2.AppManager;
import app.net.MtsRequestCallback;
import app.db.PushDatabase;
import app.login.XiaomiBroadcastHelper;
import app.common.BusinessLauncher2;
import app.common.DeviceDataReporter;
import app.common.PhoneStateMonitor;
import app.common.PushNotifier;
import app.agreement.AgreementManager;
import app.agreement.DeviceFingerprint;
import app.agreement.HomeTabController;
import app.agreement.TabConfig;
import app.agreement.UnsignedListCallback;
import f.k.b.c.j.task.HomeTaskGroup;
import app.bundle.upgrade.BundleUpgradeManager;
import app.bundle.upgrade.ConfigManager;
import app.bundle.upgrade.StartupTasks;
import app.bundle.upgrade.UpgradeRequestTask;
import app.bundle.upgrade.UpgradeResult;
import app.bundle.upgrade.UpgradeStateEvent;
import app.bundle.upgrade.UpgradeSuccessEvent;
import app.bundle.upgrade2.Bundle2;
import app.weex.WeexConfig;
import app.account.AccountUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter behind MainView; the view, the tab controller and the task group are fixed at
 * construction and shared by every handler below.
 */
public final class HomePresenter implements MainPresenter {
    public final MainView view;
    public final HomeTabController tabHolder;

    /**
     * Built from the same view in the constructor; run on each onResume and destroyed in onCreate.
     */
    public final HomeTaskGroup pushTrigger;

    /**
     * The presenter binds itself to the view only after all three fields are assigned, so the view
     * never sees a half-built presenter.
     */
    public HomePresenter(MainView view, HomeTabController holder) {
        this.view = view;
        this.tabHolder = holder;

        pushTrigger = new HomeTaskGroup(view);

        view.bindPresenter(this);
    }


    @Override
    public void onCreate() {
        // Tears down the previous tab host and task group before refreshing the view, then cancels
        // every HTTP request tagged with this presenter, which includes the push query issued by
        // handlePendingPush.
        if (tabHolder != null && tabHolder.tabHost != null) {
            tabHolder.tabHost.release();
        }
        if (pushTrigger != null) {
            pushTrigger.destroy();
        }

        view.refreshView();
        HttpClient.getInstance().cancelByTag(this);

        Context context = AppManager.getInstance().getContext();
        // The Xiaomi helper is a lazily created static singleton; an existing instance only gets
        // the current context swapped in. Here it is unregistered, while start() calls
        // checkAndRegister on the same instance.
        XiaomiBroadcastHelper xiaomiHelper = XiaomiBroadcastHelper.instance;
        if (xiaomiHelper == null) {
            XiaomiBroadcastHelper.instance = new XiaomiBroadcastHelper(context);
        } else {
            xiaomiHelper.context = context;
        }
        XiaomiBroadcastHelper.instance.unregister();
    }

    /**
     * Handles PushNotifier.lastPush at most once per request; the requesting flag stops a second
     * server query while one is still outstanding. A push that handlePushInfo consumes (type 2) is
     * cleared at once with no network call.
     */
    public final void handlePendingPush() {
        final PushNotifier pusher = PushNotifier.getInstance();
        final PushMsgInfo msg = pusher.lastPush;
        if (msg != null && !pusher.requesting) {
            if (handlePushInfo(msg)) {
                PushNotifier.getInstance().lastPush = null;
                return;
            }
            final String id = msg.getId();
            // Tagging with this lets onCreate's cancelByTag drop the query; the callback is built
            // with the view's activity so it can launch pages from the response.
            AccountUtils.queryPushNotice(id).tag(this).callback(new MtsRequestCallback(view.getContext()) {

                @Override
                public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                    Map<String, String> map = new ConcurrentHashMap<>();
                    map.put("id", id);
                    map.put("label", "getInfoSuccess");
                    Analytics.trackEvent("pushTrace", map);
                    JSONObject data = response.data;
                    if (data == null) {
                        return;
                    }
                    // Type arrives as a string, so "1" becomes 1, while an empty or non-numeric
                    // value becomes 0, which matches none of the dispatch branches below.
                    msg.setType(parseIntOrDefault(data.optString("Type", ""), 0));
                    msg.setPara(data.optString("Para", ""));
                    PushDatabase.getInstance().markReceived(msg.getId());
                    if (handlePushInfo(msg)) {
                        return;
                    }
                    PushNotifier notifier = PushNotifier.getInstance();
                    Activity context = view.getContext();
                    // Dispatch reads notifier.lastPush rather than msg. Type 1 opens a business,
                    // type 3 treats Para as a URI for an external ACTION_VIEW intent, type 4 opens
                    // a page; any other type returns before lastPush is cleared here.
                    PushMsgInfo pending = notifier.lastPush;
                    if (pending != null) {
                        String title = pending.getTitle();
                        String para = pending.getPara();
                        int type = pending.getType();
                        StringConcat.concat("execPushIntent: ", type);
                        if (type == 1) {
                            notifier.openBusiness(context, title, para);
                        } else if (type == 3) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(para));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (type == 4) {
                            notifier.openPage(context, para);
                        } else {
                            return;
                        }
                        notifier.lastPush = null;
                    }
                }

                @Override
                public void onFinishHook() {
                    // Resetting both shared fields re-opens the way for the next handlePendingPush
                    // call.
                    PushNotifier.getInstance().lastPush = null;
                    PushNotifier.getInstance().requesting = false;
                }

                @Override
                public void onFailureHook(boolean d1, MTSResponse response, HttpResponse httpResponse, Throwable throwable) {
                    String message;
                    // d1 selects which object carries the error text: the parsed MTS response when
                    // true, otherwise the raw HTTP response's status message; the text is stored
                    // against the push id and logged.
                    if (d1) {
                        message = response.message;
                    } else {
                        message = httpResponse.response.message();
                    }
                    PushDatabase.getInstance().saveError(message, msg.getId());
                    Crashlytics.log(1, "pushError", message);
                }

                @Override
                public boolean isShowDialog() {
                    return false;
                }
            }).execute();
            // The flag and the sent mark are set right after execute() on the calling thread,
            // marking this push as in flight.
            pusher.requesting = true;
            PushDatabase.getInstance().markSent(msg.getId());
        }
    }


    @Override
    public void onDestroy() {
        // Asks the server for the MessageSwitch setting, showing progress and a dialog, and opens
        // a message screen according to the answer.
        Analytics.trackLabeledEvent("pageTrace", "HomeClick-9", "");

        view.showProgress();
        RequestParams params = new RequestParams((Map) null);
        params.put("ConfigKey", "MessageSwitch");
        HttpClient.create("common/queryConfigParameter.do").params(params).callback(new MtsRequestCallback() {

            @Override
            public boolean isShowDialog() {
                return true;
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                // Only "Y" opens the Weex message list; any other value, including the "00"
                // default when ConfigValue is absent, takes the native branch.
                String type = response.data.optString("ConfigValue", "00");
                if(type.equals("Y")){
                    try {
                        HashMap<String,String> params = new HashMap<>();
                        params.put("from", "main");
                        Activity topAct = view.getContext();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
                        if(topAct != null) {
                            // The literal "specialDir" is the unset default; only a different
                            // non-empty stored value switches WeexConfig to that special directory
                            // before the list page is started.
                            String specialDir = sp.getString("specialDir", "specialDir");
                            if (specialDir.length() > 0 && !specialDir.equals("specialDir")) {
                                WeexConfig.getInstance().special = true;
                                WeexConfig.getInstance().specialDir = specialDir;
                            }
                            Intent intent = new Intent(topAct, LWXRenderActivity.class);
                            intent.putExtra("url", "messageFlow/messageList" + ".js");
                            intent.putExtra("bundle", params);
                            topAct.startActivity(intent);
                        }
                    }
                    catch(Exception e) {
                        LogHub.error("HomePresenter", "open message list failed: " + e);
                        e.printStackTrace();
                    }
                }else{
                    // With the lock enabled the native "message" screen is launched with
                    // from=main; otherwise the login activity is opened instead.
                    if(AppManager.getInstance().isLockEnabled()){
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "main");
                        view.launcher("message",bundle);
                    }else{
                        Intent mIntent = new Intent(view.getContext(), LoginActivity.class);
                        view.getContext().startActivity(mIntent);
                    }
                }

            }
            @Override
            public void onFailureHook(boolean d1, MTSResponse response, HttpResponse httpResponse, Throwable throwable){
            }
        }).execute();
    }

    @Override
    public void onResume() {
        if (pushTrigger != null) {
            pushTrigger.run();
        }
    }

    /**
     * Being sticky, an event posted before onStart registers this presenter is still delivered;
     * removing it afterwards shows the agreement dialog only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgreementManager.SignedEvent event) {
        AgreementManager.getInstance().showAgreementDialog(view.getContext());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The launch intent is handled before the pending push, so its tab switch happens first;
        // any exception is logged instead of propagating out of onNewIntent.
        try {
            handleLaunchIntent(intent);
            handlePendingPush();
        } catch (Exception e) {
            LogHub.error("HomePresenter", "onNewIntent handling failed: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPopClick(View targetView) {
        Analytics.trackLabeledEvent("pageTrace", "HomeClick-1", "");
        view.hideProgress();

        view.showRalteNiaView(targetView);
    }

    /**
     * 分发权限处理结果回调，使其传递到当前显示的Fragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the fragment of the host's last tab, if that tab has a fragment.
        if (tabHolder != null) {
            LKLFragmentTabHost.TabInfo tab = tabHolder.tabHost.getLastTab();
            if (tab != null && tab.fragment != null) {
                tab.fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        // The isRegistered guard avoids the exception EventBus throws on a duplicate registration
        // when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void start() {
        Context context = AppManager.getInstance().getContext();
        XiaomiBroadcastHelper xiaomiHelper = XiaomiBroadcastHelper.instance;
        if (xiaomiHelper == null) {
            XiaomiBroadcastHelper.instance = new XiaomiBroadcastHelper(context);
        } else {
            xiaomiHelper.context = context;
        }
        XiaomiBroadcastHelper.instance.checkAndRegister();

        DeviceFingerprint.getInstance().uploadBioFingerprint();
        tabHolder.setupTabs(null);

        DeviceDataReporter.getInstance().reportDeviceInfo();
        DeviceDataReporter.getInstance().startMonitor();

        AgreementManager agreementManager = AgreementManager.getInstance();
        // Any earlier agreement query is cancelled and cleared first, so agreementManager.request
        // holds at most the one issued below.
        HttpClient previousRequest = agreementManager.request;
        if (previousRequest != null) {
            previousRequest.cancel();
            agreementManager.request = null;
        }
        RequestParams params = new RequestParams((Map) null);
        JSONArray array = new JSONArray();
        try {
            // The list of three agreement types is a fixed literal; if parsing failed, the empty
            // array created above would be sent instead.
            array = new JSONArray("[{\"agrtType\":\"LKLPSA\"},{\"agrtType\":\"WEBPAY\"},{\"agrtType\":\"PRIVACY\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("agrtTypeList", array);
        agreementManager.request = HttpClient.create("queryByAgrtType.do").params(params).setFlag(true).method("POST")
                .callback(new UnsignedListCallback(agreementManager)).execute();

        PhoneStateMonitor.getInstance().startListening();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpgradeSuccessEvent event) {
        // Reloads the tab configuration, then shows the main config's updateMsg or the built-in
        // Chinese default when the config or key is missing.
        TabConfig.Companion.getInstance().initConfig(false);
        LogHub.error("BundleUpgrade", "Main update!");
        JSONObject mainConfig = ConfigManager.getInstance().loadMainConfig();
        String msg = "业务已经更新成功。";
        if (mainConfig != null) {
            msg = mainConfig.optString("updateMsg", msg);
        }
        view.showPopMessage(msg);

        // The consumed success event is replaced by three follow-up sticky events, which reach
        // subscribers even if they register later.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().postSticky(new UpgradeResult());
        EventBus.getDefault().postSticky(new UpgradeRequestTask());
        EventBus.getDefault().postSticky(new StartupTasks());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpgradeStateEvent upgradeState) {
        // Removed before any handling, so each posted state event is processed once.
        EventBus.getDefault().removeStickyEvent(upgradeState);

        Vector<Bundle2> vector = BundleUpgradeManager.getInstance().getBundles();
        // Tabs are rebuilt from upgradeState.message only if some bundle's file name equals
        // hometab.config ignoring case, and only for the first match; every tab's red dot is
        // hidden whenever the bundle list is non-empty.
        if(vector.size() != 0 && tabHolder != null){
            for (int i = 0; i < vector.size(); i++) {
                Bundle2 bundle = vector.get(i);
                //更新动态tab
                if (bundle.fileName.equalsIgnoreCase("hometab.config")) {
                    tabHolder.setupTabs(upgradeState.message);
                    break;
                }
            }
            //清空tab小红点
            for (int i = 0; i < tabHolder.tabViews.size(); i++) {
                View tabView = tabHolder.tabViews.get(i);
                if (tabView != null) {
                    View point = tabView.findViewById(R.id.tabPoint);
                    if (point != null) {
                        point.setVisibility(View.GONE);
                    }
                }
            }
        }

        // If the tab titles are still empty, the whole start() sequence runs again, including the
        // agreement query and device reporting.
        if (tabHolder.tabTitles != null && tabHolder.tabTitles.size() < 1) {
            start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tabHolder != null) {
            LKLFragmentTabHost.TabInfo tab = tabHolder.tabHost.getLastTab();
            if (tab != null && tab.fragment != null) {
                tab.fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Results for request codes 32 and 33 with RESULT_OK retry the pending push; code 37 with
        // RESULT_OK selects tab 0 and reloads the tab configuration.
        if (resultCode == android.app.Activity.RESULT_OK &&
                (requestCode == 32 || requestCode == 33)) {
            handlePendingPush();
        } else if (requestCode == 37 && resultCode == android.app.Activity.RESULT_OK) {
            int value = clampTabIndex(0);
            tabHolder.tabHost.setCurrentTab(value);
            TabConfig.Companion.getInstance().initConfig(false);
        }
    }

    /**
     * 解析字符串，失败时返回默认值
     */
    public final int parseIntOrDefault(String value, int defVal) {
        // Example: "12" gives 12, while "", "abc" or a value too large for an int gives defVal.
        if (StringUtils2.isEmpty(value)) {
            return defVal;
        } else {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                return defVal;
            }
        }
    }


    /**
     * Only type-2 pushes are handled here, and every one returns true. Para "tab0" to "tab4"
     * selects that tab when it exists; any other Para, or a tab past the end, is passed to
     * view.launcher as a tag. Example: Para "tab3" with three tab titles clamps to -99, so
     * launcher("tab3") runs.
     */
    public final boolean handlePushInfo(PushMsgInfo push) {
        if (push.getType() == 2) {
            String tag = push.getPara();
            int index = -99;
            if (tag.equals("tab0")) {
                index = clampTabIndex(0);
            } else if (tag.equals("tab1")) {
                index = clampTabIndex(1);
            } else if (tag.equals("tab2")) {
                index = clampTabIndex(2);
            } else if (tag.equals("tab3")) {
                index = clampTabIndex(3);
            } else if (tag.equals("tab4")) {
                index = clampTabIndex(4);
            }
            if (index != -99 && tabHolder != null) {
                tabHolder.tabHost.setCurrentTab(index);
            } else {
                view.launcher(tag, null);
            }
            return true;
        }
        return false;
    }

    public final int clampTabIndex(int index) {
        // Example: with three tab titles, 0 to 2 pass through and 3 becomes -99; negative indexes
        // pass through unchanged, and with no tab controller every index is returned as given.
        return (tabHolder == null || index <= tabHolder.tabTitles.size() - 1) ? index : -99;
    }

    public final void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }

        // The Index extra picks the tab: 0 and -1 the first tab, -2 to -4 tabs 1 to 3, anything
        // else the first tab; a missing Index reads as 0.
        Bundle nativeParameter = BusinessLauncher2.getParameterBundle(b);
        if (nativeParameter == null) {
            return;
        }
        int pageIndex;
        int index = nativeParameter.getInt("Index");
        switch (index) {
            case 0:
            case -1:
                pageIndex = clampTabIndex(0);
                break;
            case -2:
                pageIndex = clampTabIndex(1);
                break;
            case -3:
                pageIndex = clampTabIndex(2);
                break;
            case -4:
                pageIndex = clampTabIndex(3);
                break;
            default:
                pageIndex = clampTabIndex(0);
        }
        // If the chosen tab does not exist, the method stops here, so the Tag below is not
        // launched either.
        if (pageIndex == -99) {
            return;
        }
        if (tabHolder != null) {
            tabHolder.tabHost.setCurrentTab(pageIndex);
        }
        // A non-empty Tag is launched through the view after the tab switch.
        String tag = nativeParameter.getString("Tag");
        if (StringUtils2.isNotEmpty(tag)) {
            view.launcher(tag, null);
        }
    }


}
