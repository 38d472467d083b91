/*
 * Hosts a Cordova web view inside a main-screen fragment and serves as the CordovaInterface that
 * its plugins call back into. On the first onCreateView it inflates the layout, shows a loading
 * mask, configures the web view and reads its arguments. The page is then loaded at once or after
 * a business package is decompressed. The page hides the mask by sending a "spinner" "stop"
 * message through onMessage. Fragment pause, resume and destroy are forwarded to the web view, and
 * startActivityForResult records the plugin that gets the later result.
 */
package com.fenvetix.android.activity.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.tool.HomeDataManager;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.foundation.cordova.cordova.Config;
import com.fenvetix.foundation.cordova.cordova.CordovaChromeClient;
import com.fenvetix.foundation.cordova.cordova.CordovaInterface;
import com.fenvetix.foundation.cordova.cordova.CordovaPlugin;
import com.fenvetix.foundation.cordova.cordova.CordovaWebView;
import com.fenvetix.foundation.cordova.cordova.CordovaWebViewClient;
import com.fenvetix.foundation.cordova.cordova.IceCreamCordovaWebViewClient;
import com.fenvetix.foundation.http.ProtocolResponse;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.koalaui.common.GifMovieView;
import app.analytics.Analytics;
import app.core.AppConfig;
import com.fenvetix.android.common.DialogController;
import app.account.AccountUtils;
import com.fenvetix.platform.common.PackageFileManager;

import main.fragment.BaseMainFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaFragment extends BaseMainFragment implements CordovaInterface {
    private static final int DECOMPRESS_FINISH = 1;
    private String action;
    /**
     * Snapshot of keepRunning, taken when a plugin starts an activity for a result, and passed
     * back to handleResume.
     */
    private boolean activityResultKeepRunning;
    private CordovaWebView appView;
    private View cordovaMaskView;
    private String currentUrl;
    private GifMovieView gif;
    /**
     * Arguments set it to -1 when they carry no id; it is passed to
     * HomeDataManager.markDecompressed.
     */
    private int id = -1;
    private boolean keepRunning = true;
    private TextView maskHint;
    private View rootView;
    private String title;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPlugin activityResultCallback = null;

    private CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // Below API level 11 the plain client is used; otherwise the IceCream variant is used.
        if (Build.VERSION.SDK_INT < 11) {
            return new CordovaWebViewClient(this, webView);
        }
        return new IceCreamCordovaWebViewClient(this, webView);
    }

    private CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new CordovaChromeClient(this, webView);
    }

    private void makeWebView(CordovaWebView webView) {
        webView.setNeedFilter(false);
        webView.setWebViewClient(makeWebViewClient(webView));
        webView.setWebChromeClient(makeChromeClient(webView));
        webView.clearCache(true);
    }

    private void loadUrl(String path) {
        String url = "file://" + PackageFileManager.getInstance().getRootDir() + "/webapp/index-android.html#" + path;
        if (AppConfig.isAssetMode()) {
            url = "file:///android_asset/webapp/index-android.html#" + path;
        }
        // Nothing loads if the web view is not yet inflated.
        if (this.appView != null) {
            this.appView.loadUrl(url);
        }
    }

    private void handleDataAndLoadUrl() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("action");
            this.title = bundle.getString("title");
            this.id = bundle.getInt("id", -1);
            // The toolbar title is set only when there is a context, that context has a toolbar
            // and the title is not empty.
            if (!(getContext() == null || getContext().getMainToolbar() == null || !StringUtils.isNotEmpty(this.title))) {
                getContext().getMainToolbar().setTitle(this.title);
            }
            // With tabDecompress set, the URL goes to decompressBusiness and is loaded later by
            // decompressedFileFinish.
            if (bundle.getBoolean("tabDecompress", false)) {
                decompressBusiness(url);
            } else {
                loadUrl(url);
            }
        }
    }

    protected void showMask(String hintText) {
        getMaskView().setVisibility(View.VISIBLE);
        setMaskHint(hintText);
        // The GIF resource is set again on each show; playback resumes only if it was paused.
        getGifInstance().setMovieResource(R.drawable.tam_loadpage);
        if (getGifInstance().paused) {
            getGifInstance().setPaused(false);
        }
    }

    protected void hideMask() {
        getMaskView().setVisibility(View.GONE);
        if (!getGifInstance().paused) {
            getGifInstance().setPaused(true);
        }
    }

    private View getMaskView() {
        // A ViewStub can be inflated only once and then leaves the hierarchy, so the inflated view
        // is cached and looked up again from the cache.
        if (this.cordovaMaskView == null) {
            this.cordovaMaskView = ((ViewStub) this.rootView.findViewById(R.id.cordovaMaskView)).inflate();
        }
        return this.cordovaMaskView;
    }

    private GifMovieView getGifInstance() {
        if (this.gif == null) {
            // Calls getMaskView, so asking for the GIF inflates the mask stub if needed.
            this.gif = (GifMovieView) getMaskView().findViewById(R.id.gifMovieView);
        }
        return this.gif;
    }

    private void setMaskHint(String hint) {
        if (this.maskHint == null) {
            this.maskHint = (TextView) getMaskView().findViewById(R.id.maskHint);
        }
        this.maskHint.setText(hint);
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    /** It has no EventBus subscriber, so it stays off the bus. */
    @Override
    public boolean autoRegisterEventBus() {
        return false;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setMainToolbar(MainToolbar mainToolbar, String title) {
        if (mainToolbar != null) {
            // Uses the title read from the arguments, not the parameter, and falls back to the app
            // name when that title is empty.
            if (StringUtils.isEmpty(this.title)) {
                mainToolbar.setTitle(getString(R.string.app_name));
            } else {
                mainToolbar.setTitle(this.title);
            }
        }
    }

    /**
     * The layout here is inflated in onCreateView, not from this resource id.
     */
    public int inflaterLayout() {
        return 0;
    }

    public void initWidget(View view) {
    }

    protected void updateConfig() {
    }

    public void decompressedFileFinish(String appRoot) {
        DialogController.getInstance().dismiss();
        // The business is marked decompressed under this fragment's argument id before its root
        // path is loaded.
        HomeDataManager.getInstance().markDecompressed(this.id);
        loadUrl(appRoot);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so the web view and its loaded page are
        // built only once per fragment instance.
        if (this.rootView == null) {
            // The inflater is cloned with a CordovaContextWrapper so the inflated views, the web
            // view included, get a context that wraps this fragment.
            this.rootView = inflater.cloneInContext(new CordovaContextWrapper(this, getActivity(), this)).inflate(R.layout.fragment_cordova, container, false);
            this.appView = (CordovaWebView) this.rootView.findViewById(R.id.appView);
            // The mask stays up until the page sends the spinner stop message.
            showMask("正在加载...");
            Config.init(getActivity());
            makeWebView(this.appView);
            handleDataAndLoadUrl();
        }
        return this.rootView;
    }

    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart(Analytics.pageNames.get("CordovaFragement"));
        Config.init(getActivity());
        setMainToolbar(getContext().getMainToolbar(), this.title);
        if (this.appView != null) {
            // Passes the keepRunning snapshot taken in startActivityForResult, so the web view
            // resumes in the state it had when the activity was launched.
            this.appView.handleResume(this.keepRunning, this.activityResultKeepRunning);
        }
    }

    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd(Analytics.pageNames.get("CordovaFragement"));
        if (this.appView != null) {
            this.appView.handlePause(this.keepRunning);
        }
    }

    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plugin is stored so onActivityResult can hand the result back to it; it is not
        // cleared after delivery.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;
        super.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.activityResultCallback != null) {
            this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    public Object onMessage(String messageId, Object data) {
        // For loginInvalid, data must be a ProtocolResponse. If AccountUtils does not handle the
        // error code, the login screen is opened.
        if ("loginInvalid".equals(messageId)) {
            // A data value that is not a ProtocolResponse throws ClassCastException here.
            ProtocolResponse eventMsg = (ProtocolResponse) data;
            if (!AccountUtils.handleLoginErrorCode(eventMsg.retCode, eventMsg.getRetMsg(), getContext())) {
                AccountUtils.logoutAndGoToLogin(getContext());
            }
        } else if ("spinner".equals(messageId)) {
            if ("stop".equals(data.toString())) {
                hideMask();
                // The web view is made visible at the same moment the mask goes away.
                this.appView.setVisibility(View.VISIBLE);
            }
        } else if ("actionButton".equals(messageId)) {
            this.action = data.toString();
            if (!StringUtils.isEmpty(this.action) && getContext() != null) {
                MainActivity act = getContext();
                boolean isCurrentTab = false;
                // The action applies to the navigation bar only when this fragment is the fragment
                // of the main activity's current tab.
                if (!(act.mTabHost == null || act.mTabHost.currentTab == null || act.mTabHost.currentTab.fragment == null || !act.mTabHost.currentTab.fragment.equals(this))) {
                    isCurrentTab = true;
                }
                if (isCurrentTab) {
                    setNavigationBarState(this.action);
                }
            }
        } else if ("actionText".equals(messageId)) {
            if (!TextUtils.isEmpty(data.toString())) {
                MainToolbar bar = getContext().getMainToolbar();
            }
        }
        // Every message id gets null as its result.
        return null;
    }

    private void setNavigationBarState(String state) {
    }

    public ExecutorService getThreadPool() {
        // Cached pool shared with plugins: it makes threads on demand and reuses idle ones.
        return this.threadPool;
    }

    public String getActionId() {
        return null;
    }

    public String getBusinessId() {
        return null;
    }

    public String getData() {
        return null;
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    public Object handleData(String data) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.appView != null) {
            this.appView.handleDestroy();
        }
    }
}
