/*
 * Builds the home tab bar from the "tabs" array of the "hometab" config. Each entry supplies a
 * title, which also serves as the tab tag, plus pressed and normal icon file names, a showTitle
 * flag, and a fragment class name whose arguments come from LauncherManager.jsonToBundle of the
 * entry. The controller registers itself on the tab host as both the change listener and the
 * before-change resolver. onTabChanged logs an analytics event per title, clears a one-time red
 * point, and may prompt for identity verification. resolveTab swaps in a WeexFragment tab, or a
 * login request, when no user is logged in.
 */
package app.agreement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.fragment.WeexFragment;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.widget.LKLFragmentTabHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.Analytics;
import app.bill.util.AppUtils;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;
import app.bundle.upgrade.ConfigManager;
import app.bundle.upgrade2.BundlePaths;
import app.config2.AppContext;
import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import app.util2.PreferencesUtils;
import app.util2.StringUtils2;

public class HomeTabController implements TabHost.OnTabChangeListener, LKLFragmentTabHost.BeforeTabChangedListener {

    public final LKLFragmentTabHost tabHost;
    public final BaseActivity activity;
    /**
     * Maps tab index to title, filled in config order.
     */
    public final SparseArray<String> tabTitles = new SparseArray<>();
    /**
     * Indicator views in config order; setupTabs reads indices 1 and 2 for the red points.
     */
    public final Vector<View> tabViews = new Vector<>();
    /**
     * Maps title to config entry; a repeated title keeps the last entry.
     */
    public final Map<String, JSONObject> tabConfigs = new HashMap<>();
    public JSONArray tabConfig;
    /**
     * Substitute tabs for logged-out users, keyed by tag plus "new". Weak references let them be
     * collected, after which resolveTab builds a new one.
     */
    public HashMap<String, WeakReference<LKLFragmentTabHost.TabInfo>> fragmentCache = new HashMap<>();

    public HomeTabController(BaseActivity activity, LKLFragmentTabHost tabHost) {
        this.tabHost = tabHost;
        this.activity = activity;
    }

    /**
     * Any exception while reading the config leaves an empty array, and setupTabs then adds no
     * tabs.
     */
    public final JSONArray loadTabConfig(boolean forceLoad) {
        if (tabConfig == null || forceLoad) {
            try {
                tabConfig = ConfigManager.getInstance().getTagConfig("hometab").getJSONArray("tabs");
            } catch (Exception e) {
                tabConfig = new JSONArray();
            }
        }
        return tabConfig;
    }

    public void setupTabs(String tabName) {

        // setup() must come before clearAllTabs() and addTab(). The four collections are cleared
        // together so that indices and titles line up with the fresh tab list.
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.realTabContent);
        tabHost.clearAllTabs();
        tabTitles.clear();
        tabViews.clear();
        tabConfigs.clear();
        tabHost.getTabWidget().setDividerDrawable(null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.activity.getResources().getDimension(R.dimen.lkl_action_bar_default_height_material));
        tabHost.getTabWidget().setLayoutParams(params);
        tabHost.getTabWidget().setBackgroundColor(Color.parseColor("#ffffff"));
        tabHost.setOnTabChangedListener(this);
        tabHost.setTabHostbeferDoTabChangedListener(this);
        // Forces a reload so each rebuild sees the latest config. The loadTabConfig(false) call
        // inside the loop returns this same array, so the icons come from entry i.
        JSONArray tabsCfg = loadTabConfig(true);
        final int tabCount = tabsCfg.length();
        for (int i = 0; i < tabCount; i++) {
            JSONObject tabItem = tabsCfg.optJSONObject(i);
            String tabTitle = tabItem.optString("title");
            JSONObject icons = loadTabConfig(false).optJSONObject(i).optJSONObject("icon");
            Drawable selectedIcon = loadTabIcon(icons.optString("pressed"));
            Drawable unSelectedIcon = loadTabIcon(icons.optString("normal"));
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The first matching state wins. Selected-and-not-pressed, or
            // not-selected-but-checked, shows the pressed icon. The empty state set matches
            // anything and must stay last.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, selectedIcon);
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_checked}, selectedIcon);
            stateListDrawable.addState(new int[]{}, unSelectedIcon);
            boolean showTitle = tabItem.optBoolean("showTitle", false);
            View tabView = View.inflate(this.activity, R.layout.tab_main, null);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tab_icon);
            icon.setBackground(stateListDrawable);
            TextView title = (TextView) tabView.findViewById(R.id.tab_text);
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            title.setText(tabTitle);
            tabViews.add(tabView);
            // The title doubles as the tab tag, which onTabChanged switches on and
            // setCurrentTabByTag selects.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitle).setIndicator(tabView);
            tabTitles.put(i, tabTitle);
            tabConfigs.put(tabTitle, tabItem);
            try {
                // If the class name cannot be loaded, addTab is skipped, but the entry's view,
                // title and config stay recorded. Later tabViews indices then no longer match the
                // host's tab indices.
                Class<?> fragmentClazz = Class.forName(tabItem.optString("name"));
                tabHost.addTab(tabSpec, fragmentClazz, LauncherManager.jsonToBundle(tabItem));
            } catch (ClassNotFoundException ignored) {
            }
        }
        // tabName is matched against tab titles, since the titles are the tags.
        if (StringUtils2.isNotEmpty(tabName)) {
            tabHost.setCurrentTabByTag(tabName);
        }
        // Applies only under version tag "77" with at least three tabs. Tabs 1 and 2 show a red
        // point while their preference value reads null; onTabChanged writes "1" on the first
        // visit.
        if (TextUtils.equals("77", ToastUtil.getVersionTag(AppContext.getInstance().context))) {
            if (tabViews.size() >= 3) {
                String tab1= (String) PreferencesUtils.get(AppContext.getInstance().context,"compatV77Tab1");
                String tab2= (String) PreferencesUtils.get(AppContext.getInstance().context,"compatV77Tab2");
                if(tab1==null){
                    setTabPointTag(tabViews.get(1),"compatV77Tab1");
                }
                if(tab2==null){
                    setTabPointTag(tabViews.get(2),"compatV77Tab2");
                }

            }
        }
    }

    @Override
    public void onTabChanged(String s) {

        // Under version tag "77", visiting a tab whose red point is showing stores "1" under the
        // point's tag key and hides the point, so it does not return on later setups.
        if (tabHost != null && TextUtils.equals("77", ToastUtil.getVersionTag(AppContext.getInstance().context))) {
            View currentView = tabHost.getCurrentTabView();
            if(currentView!=null) {
                View point = currentView.findViewById(R.id.tabPoint);
                if (point.getVisibility() == View.VISIBLE) {
                    String pointTag = (String) point.getTag();
                    if (StringUtils2.isNotEmpty(pointTag)) {
                        PreferencesUtils.put(AppContext.getInstance().context, pointTag, "1");
                    }
                    point.setVisibility(View.GONE);
                }
            }
        }

        // s is the tab tag, i.e. the title set in setupTabs; titles not listed only pass through.
        switch (s) {
            case "首页":
                Analytics.trackLabeledEvent("pageTrace", "Home-1", "");
                break;
            case "赚点钱":
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-10", "");
                break;
            case "借点钱":
                HomeModules.ModuleManager.getInstance().onLoanTabSelected();
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-11", "");
                break;
            case "生活":
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-6", "");
                //生活点击
                break;
            case "发现":
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-7", "");
                //发现次下tab点击
                break;
            case "我的":
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-8", "");
                //我的点击
                if (AppManager.getInstance().userSession.userInfo.loggedIn && !AppManager.getInstance().userSession.userInfo.authFlag) {
                    AppUtils.showTwoButtonDialog(activity.getSupportFragmentManager(), 0, "温馨提示", "亲！您的账户尚未通过实名认证！为保证您的利益，更方便使用账户，请您尽快完成实名认证!", "取消", "立即去认证", "", new AlertDialogFragment.AlertConfig.AlertCallback() {
                        @Override
                        public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                            if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                                LauncherManager.getInstance().launch(activity, "certificate");
                            }
                            try {
                                alertDialogFragment.dismiss();
                            } catch (Exception ignored) {
                            }

                        }
                    }).showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the preference key as the point view's tag so that onTabChanged knows which key to
     * mark; views without a point are ignored.
     */
    public final void setTabPointTag( View tabView,String tag ){
        if(tabView!=null){
           View point= tabView.findViewById(R.id.tabPoint);
           if(point!=null){
               point.setTag(tag);
               point.setVisibility(View.VISIBLE);
           }
        }

    }

    /**
     * Returns null when the file under the images directory's tabs folder does not exist.
     */
    public final Drawable loadTabIcon(String filename) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("/").append(BundlePaths.getInstance().getImagesDir()).append("/tabs/")
                .append(filename);
        Drawable drawable = null;
        if (StringUtils2.fileExists(pathBuilder.toString())) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Bitmap bitmap = BitmapFactory.decodeFile(pathBuilder.toString());
            // At 240 dpi the bitmap is scaled to 30x30 pixels; for example, a 60x45 image uses
            // factors 0.5 and about 0.667.
            if (dm.densityDpi == 240) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) 30 / width);
                float scaleHeight = ((float) 30 / height);
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
            drawable = new BitmapDrawable(activity.getResources(), bitmap);
        }
        return drawable;
    }

    @Override
    public LKLFragmentTabHost.TabInfo resolveTab(LKLFragmentTabHost.TabInfo tab) {
        // Logged-in users, and a null tab, get the requested tab back unchanged.
        if (!AppManager.getInstance().userSession.userInfo.loggedIn && tab != null) {
            HashMap<String, String> mapping = new HashMap<>();
            mapping.put("赚点钱", "/transfer/T_wealth");
            mapping.put("借点钱", "/transfer/T_creditloan");
            // Only "赚点钱" and "借点钱" have substitute actions; any other tag gets null here.
            final String action = mapping.get(tab.tag);
            if (action != null) {
                LKLFragmentTabHost.TabInfo fragTab = null;
                String mapTag = tab.tag + "new";
                if (fragmentCache.get(mapTag) != null) {
                    fragTab = fragmentCache.get(mapTag).get();
                }
                if (fragTab == null) {
                    // The args are cloned so that the original tab's Bundle gets no "action"
                    // entry.
                    Bundle bundle = (Bundle) tab.args.clone();
                    bundle.putString("action", mapping.get(tab.tag));
                    fragTab = new LKLFragmentTabHost.TabInfo(mapTag, WeexFragment.class, bundle);
                    fragmentCache.put(mapTag, new WeakReference<>(fragTab));
                }
                return fragTab;
            } else {
                if ("我的".equals(tab.tag)) {
                    // Switches back to getLastTab()'s tag with "new" removed, so a substitute such
                    // as "借点钱new" maps to its real tab. It then starts login with request code 37
                    // and returns null instead of the tab.
                    tabHost.setCurrentTabByTag(tabHost.getLastTab().tag.replace("new", ""));
                    activity.startLoginForResult(37);
                    return null;
                }
            }
        }
        return tab;
    }
}
