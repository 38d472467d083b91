/*
 * Hosts a CordovaWebView inside the root layout of an activity and configures it from intent
 * extras. onCreateContent must run first because it sets rootLayout. loadStartUrl then builds the
 * web view on first use, may show a splash screen and a loading dialog, and starts the load.
 * Lifecycle callbacks, new intents and menu events are passed on to the web view. The web side
 * reports back through onMessage, which hides the mask, shows errors, finishes the activity or
 * logs out. Activity results go to the file chooser callback and to whichever plugin last started
 * an activity.
 */
package com.fenvetix.platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.foundation.cordova.cordova.Config;
import com.fenvetix.foundation.cordova.cordova.CordovaChromeClient;
import com.fenvetix.foundation.cordova.cordova.CordovaInterface;
import com.fenvetix.foundation.cordova.cordova.CordovaPlugin;
import com.fenvetix.foundation.cordova.cordova.CordovaWebView;
import com.fenvetix.foundation.cordova.cordova.CordovaWebViewClient;
import com.fenvetix.foundation.cordova.cordova.IceCreamCordovaWebViewClient;
import com.fenvetix.foundation.cordova.cordova.LOG;
import com.fenvetix.foundation.cordova.cordova.LinearLayoutSoftKeyboardDetect;
import com.fenvetix.foundation.http.ProtocolResponse;
import com.fenvetix.foundation.widget.OnPopupItemClickListener;
import com.fenvetix.foundation.widget.OnPopupStateListener;
import com.fenvetix.koalaui.common.GifMovieView;
import app.base.widget.popup.ToolbarPopup.PopupItem;
import com.fenvetix.koalaui.widget.LoadingIndicator;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.android.common.DialogController;
import app.account.AccountUtils;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CordovaActivity extends BaseActivity implements CordovaInterface, OnPopupItemClickListener, OnPopupStateListener {
    public static String TAG = "CordovaActivity";
    /**
     * activityState moves from STATE_INITIAL to STATE_RUNNING on the first createLayout call. It
     * becomes STATE_DESTROYED in forceFinish, or in onDestroy when no web view exists. onPause
     * skips its web view work once the state is STATE_DESTROYED.
     */
    private static int STATE_INITIAL = 0;
    private static int STATE_RUNNING = 1;
    private static int STATE_DESTROYED = 2;
    /**
     * Ids compared against the id passed to onMessage; MSG_SHOW_MENU is instead sent to the web
     * side when a popup item is clicked.
     */
    private static final String MSG_SPLASH_SCREEN = "splashscreen";
    private static final String MSG_SPINNER = "spinner";
    private static final String MSG_ON_RECEIVED_ERROR = "onReceivedError";
    private static final String MSG_EXIT = "exit";
    private static final String MSG_SHOW_MENU = "showMenu";
    public static final String MSG_SHOW_HTTP_ERROR_MSG = "showHttpErrorMsg";
    private static final String MSG_LOGIN_INVALID = "loginInvalid";

    public CordovaWebView webView;
    protected RelativeLayout rootLayout;
    TextView titleView;
    protected boolean loadPending = false;
    protected LoadingIndicator loadingIndicator = null;

    @Override public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Shared cached pool handed out through getThreadPool; it grows threads on demand and reuses
     * idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private int activityState = 0;
    protected CordovaPlugin activityResultPlugin = null;

    private String callbackClassName;
    private int backgroundColor = Color.BLACK;
    private LinearLayoutSoftKeyboardDetect softKeyboardDetect;

    /**
     * Set from the "SplashScreen" extra; nonzero means a splash runnable is posted and the URL is
     * loaded with splashScreenDelay as its extra argument.
     */
    protected int splashScreenMode = 0;
    /**
     * Milliseconds; the "SplashScreenDelay" extra replaces this default in loadStartUrl.
     */
    protected int splashScreenDelay = 3000;
    protected boolean keepRunning = true;
    /**
     * Snapshot of keepRunning taken when a plugin starts an activity for a result; createLayout
     * restores it and clears it.
     */
    protected boolean keepRunningPending;
    protected Dialog splashDialog;
    protected int loadUrlTimeout = 20000;

    /**
     * The subclass's value is what getActionId returns.
     */
    protected abstract String initStatusBar();

    /**
     * The subclass's value is what getBusinessId returns.
     */
    protected abstract String getCheckBundleWaitTime();

    /**
     * Hides the soft keyboard before acting. Index 0 runs the back handling, index 3 triggers the
     * page's navigation action, and any other index only hides the keyboard.
     */
    @Override public final void onNavigationClick(int index) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);

        if (index == 0) {
            handleBackPress();
        } else if (index == 3) {
            webView.sendJavascript("cordova._native.navigation.actionClick();");
        }
    }

    /**
     * Once the page has hidden the mask, back is handed to the page script, which calls its own
     * goBack only when isWebGoBack returns false. If the script throws, it just logs a fixed
     * string to the console. Before that point, the native back runs.
     */
    private void handleBackPress() {
        if (maskHidden) {
            webView.sendJavascript(
                    "try{if(!cordova._native.navigation.isWebGoBack()){ cordova._native.navigation.goBack();}}catch(e){console.log('koala://finish');};");
        } else {
            onBackPressed();
        }
    }

    public final void setActionBarIcon(Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * Restores the default navigation arrow, undoing setActionBarIcon.
     */
    public final void refreshActionBar() {
        toolbar.setNavigationIcon(navigationArrowRes);
    }

    /**
     * Called when the activity is first created.
     */
    @Override public void onCreateContent(Bundle savedInstanceState) {
        // Config is initialised before anything else, so the whitelist check in onMessage has data
        // to work with.
        Config.init(this);
        LOG.d(TAG, "CordovaActivity.onCreate()");

        if (!getBooleanExtra("ShowTitle", false)) {
            updateActionBar();
        }

        // The plugin class name saved in onSaveInstanceState is read back, so onActivityResult can
        // find the plugin again after the activity is recreated.
        if (savedInstanceState != null) {
            callbackClassName = savedInstanceState.getString("callbackClass");
        }

        if (getBooleanExtra("SetFullscreen", false)) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // Volume keys then adjust the music stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(LayoutIds.plat_activity_phonegap_main);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // rootLayout must be assigned here before initWebView runs, because initWebView adds the
        // web view to it.
        rootLayout = (RelativeLayout) findViewById(ViewIds.root);
        softKeyboardDetect = new LinearLayoutSoftKeyboardDetect(this, webView, metrics.widthPixels, metrics.heightPixels);
    }

    private View maskView;
    private boolean maskHidden;
    private GifMovieView gifView;

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and returned on later
     * calls.
     */
    final View getMaskView() {
        if (maskView == null) {
            maskView = ((ViewStub) findViewById(ViewIds.cordovaMaskView)).inflate();
        }
        return maskView;
    }

    final GifMovieView getGifView() {
        if (gifView == null) {
            gifView = (GifMovieView) getMaskView().findViewById(ViewIds.gifMovieView);
        }
        return gifView;
    }

    @Override public Activity getActivity() {
        return this;
    }

    /**
     * Builds the web view and attaches it, hidden, to rootLayout. It can be called directly or
     * lazily from loadStartUrl.
     */
    public final void initWebView() {
        CordovaWebView view = new CordovaWebView(this);
        CordovaWebViewClient webViewClient;
        // Below API level 11 the plain CordovaWebViewClient is used; on newer systems
        // IceCreamCordovaWebViewClient is used.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            webViewClient = new CordovaWebViewClient(this, view);
        } else {
            webViewClient = new IceCreamCordovaWebViewClient(this, view);
        }

        CordovaChromeClient chromeClient = new CordovaChromeClient(this, view);

        LOG.d(TAG, "CordovaActivity.init()");
        webView = view;

        webView.setId(100);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // Each client is linked back to the same view it was constructed with.
        webViewClient.setWebView(webView);
        chromeClient.setWebView(webView);

        // MATCH_PARENT in both directions with weight 1.0, so the view fills its container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        webView.setLayoutParams(params);

        if (getBooleanExtra("DisallowOverscroll", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        // Stays hidden until the page sends the spinner "hideMask" message, which makes it
        // visible.
        webView.setVisibility(View.GONE);
        rootLayout.addView(webView);

        loadPending = false;
    }

    /**
     * Example: with extras "splashscreendelay"=5000 and "splashscreen"=1, a splash runnable is
     * posted with 5000 and loadUrl(url, 5000) is called. If the delay is 0 or less,
     * splashScreenMode keeps its current value, which defaults to 0.
     */
    public final void loadStartUrl(String url) {
        if (webView == null) {
            initWebView();
        }

        splashScreenDelay = getIntExtra("SplashScreenDelay", splashScreenDelay);
        if (splashScreenDelay > 0) {
            splashScreenMode = getIntExtra("SplashScreen", 0);
            if (splashScreenMode != 0) {
                startLoginActivity(splashScreenDelay);
            }
        }

        keepRunning = getBooleanExtra("KeepRunning", true);

        // After initWebView the view is already in rootLayout, so the loading dialog is shown on
        // every start load.
        if (webView.getParent() != null) {
            showLoadingDialog();
        }

        if (splashScreenMode != 0) {
            webView.loadUrl(url, splashScreenDelay);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Unlike loadStartUrl, this does not create the web view, so initWebView or loadStartUrl must
     * have run first.
     */
    public void loadHtml(String baseUrl, String html) {
        keepRunning = getBooleanExtra("KeepRunning", true);

        if (webView.getParent() != null) {
            showLoadingDialog();
        }
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    /**
     * The "LoadingDialog" extra is used for the first page and "LoadingPageDialog" once there is
     * back history. A missing extra shows no dialog, and an empty one shows a default text.
     */
    private void showLoadingDialog() {
        String title;
        String message;

        if (webView == null || !webView.canGoBack()) {
            message = getStringExtra("LoadingDialog");
        } else {
            message = getStringExtra("LoadingPageDialog");
        }

        if (message != null) {
            if (message.length() > 0) {
                // "title,message": only the message part is shown
                int comma = message.indexOf(',');

                // Example: "Wait,Loading data" shows "Loading data". A comma at index 0, or no
                // comma at all, leaves the whole string as the message.
                if (comma > 0) {
                    title = message.substring(0, comma);
                    message = message.substring(comma + 1);
                }
            } else {
                message = "Loading Application...";
            }

            showDialog(message, false);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Keys are lower-cased with the default locale, so "ShowTitle" reads the extra "showtitle". A
     * value stored as another type counts as true only if its string form is exactly "true". A
     * missing key keeps the default.
     */
    private boolean getBooleanExtra(String name, boolean defaultValue) {
        Boolean value;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String key = name.toLowerCase(Locale.getDefault());
            try {
                value = (Boolean) bundle.get(key);
            } catch (ClassCastException e) {
                if ("true".equals(bundle.get(key).toString())) {
                    value = true;
                } else {
                    value = false;
                }
            }
            if (value != null) {
                defaultValue = value;
            }
        }

        return defaultValue;
    }

    /**
     * A non-Integer value is parsed from its string form, so "5000" stored as a String works,
     * while a non-numeric string throws NumberFormatException to the caller.
     */
    public final int getIntExtra(String name, int defaultValue) {
        Integer value;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String key = name.toLowerCase(Locale.getDefault());

            try {
                value = (Integer) bundle.get(key);
            } catch (ClassCastException e) {
                value = Integer.parseInt(bundle.get(key).toString());
            }

            if (value != null) {
                defaultValue = value;
            }
        }

        return defaultValue;
    }

    /**
     * Uses the same lower-cased key as the other getters; Bundle.getString gives null for a
     * missing key or a value that is not a String.
     */
    private String getStringExtra(String name) {
        String value;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String key = name.toLowerCase(Locale.getDefault());
            value = bundle.getString(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override public void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the application!");

        // The web view is paused according to keepRunning, and any splash dialog is closed so it
        // does not outlive the visible activity.
        if (activityState != STATE_DESTROYED && webView != null) {
            webView.handlePause(keepRunning);
            dismissSplashDialog();
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (this.webView != null) {
            this.webView.onNewIntent(intent);
        }
    }

    @Override public final void createLayout() {
        Config.init(this);
        LOG.d(TAG, "Resuming the App");
        // The error URL is only logged here; onMessage reads it again when a load fails.
        String errorUrl = getStringExtra("ErrorUrl");

        LOG.d(TAG, "CB-3064: The errorUrl is " + errorUrl);

        // The first call only marks the activity as running. Later calls resume the web view, and
        // if keepRunningPending was set by startActivityForResult, keepRunning is restored from
        // it.
        if (activityState == STATE_INITIAL) {
            activityState = STATE_RUNNING;
        } else if (webView != null) {
            webView.handleResume(keepRunning, keepRunningPending);
            if (!keepRunning || keepRunningPending) {
                if (keepRunningPending) {
                    keepRunning = keepRunningPending;
                    keepRunningPending = false;
                }
            }
        }
    }

    @Override public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        dismissSplashDialog();

        // When a web view exists, its handleDestroy is called and activityState is left unchanged.
        if (webView != null) {
            webView.handleDestroy();
        } else {
            activityState = STATE_DESTROYED;
        }
    }

    /**
     * Messages sent before the web view exists are dropped.
     */
    private void sendMessageToWeb(String key, Object message) {
        if (webView != null) {
            webView.postMessage(key, message);
        }
    }

    /**
     * Progress dialogs go through the DialogController singleton, so the static
     * dismissLoadingDialog closes whichever one is showing.
     */
    public final void showDialog(String message, boolean cancelable) {
        DialogController.getInstance().showProgress(this, message);
        DialogController.getInstance().setCancelable(cancelable);
    }

    public static void dismissLoadingDialog() {
        DialogController.getInstance().dismiss();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the class name is saved; onActivityResult resolves it back to a plugin instance
        // through the plugin manager.
        if (activityResultPlugin != null) {
            outState.putString("callbackClass", activityResultPlugin.getClass().getName());
        }
    }

    /**
     * Marking the state as destroyed before finish makes the following onPause skip handlePause.
     */
    public final void forceFinish() {
        activityState = STATE_DESTROYED;
        super.finish();
    }

    @Override public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        activityResultPlugin = plugin;
        // keepRunning is saved so createLayout can restore it when this activity returns to the
        // front.
        keepRunningPending = keepRunning;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * A result is routed first to the web view's file chooser callback, when one is pending, and
     * then to the stored plugin, if any.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;
        LOG.d(TAG, "Incoming Result");

        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            // file chooser result
            if (requestCode == 5173) {

                ValueCallback<Uri> uploadMsg = webView.getCordovaChromeClient().getValueCallback();

                // With no pending chooser callback, the method returns here, so no plugin is
                // notified for this request code.
                if (uploadMsg == null) return;

                // A cancelled chooser or missing data passes null to the callback, which still
                // completes the pending request.
                if (null != intent && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }

                new StringBuilder("result = ").append(result);

                uploadMsg.onReceiveValue(result);
                //结果返回在这 result
            }
        }

        CordovaPlugin callback = activityResultPlugin;
        // If the plugin reference was lost when the activity was recreated, it is looked up by the
        // saved class name and cached again.
        if (callback == null && this.callbackClassName != null) {
            callback = this.webView.pluginManager.getPlugin(this.callbackClassName);
            activityResultPlugin = callback;
        }

        if (callback != null) {
            LOG.d(TAG, "We have a callback to send this result to");
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        sendMessageToWeb("onCreateOptionsMenu", menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true after forwarding, so the menu is always allowed to display.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        sendMessageToWeb("onPrepareOptionsMenu", menu);
        return true;
    }

    /**
     * Always reports the item as handled once it is forwarded to the page.
     */
    @Override public boolean onOptionsItemSelected(MenuItem mi) {
        sendMessageToWeb("onOptionsItemSelected", mi);
        return true;
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing is
     * kept.
     */
    public final void dismissSplashDialog() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
            splashDialog = null;
        }
    }

    /**
     * Posts ShowSplashRunnable to the UI thread with the delay, so it can be called from any
     * thread.
     */
    private void startLoginActivity(int timeout) {
        runOnUiThread(new ShowSplashRunnable(this, this, timeout));
    }

    /**
     * Back key presses go to handleBackPress and return false without calling super; other keys
     * get the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override public Object onMessage(String id, Object data) {
        LOG.d(TAG, "onMessage(" + id + "," + data + ")");
        // A "splashscreen" message with "hide" closes the splash; any other data shows it again,
        // unless a splash is already showing.
        if (MSG_SPLASH_SCREEN.equals(id)) {
            if ("hide".equals(data.toString())) {
                dismissSplashDialog();
            } else if (splashDialog == null || !splashDialog.isShowing()) {
                splashScreenMode = getIntExtra("SplashScreen", 0);
                startLoginActivity(splashScreenDelay);
            }
        } else if (MSG_SPINNER.equals(id)) {
            // Setting maskHidden here also switches back navigation over to the page script in
            // handleBackPress. The GIF is paused because the mask is no longer visible.
            if ("hideMask".equals(data.toString())) {
                maskHidden = true;
                getMaskView().setVisibility(View.GONE);
                if (!getGifView().paused) {
                    getGifView().setPaused(true);
                }
                webView.setVisibility(View.VISIBLE);
            }
        } else if (MSG_ON_RECEIVED_ERROR.equals(id)) {
            // data is expected to be a JSONObject with errorCode, description and url. A missing
            // field is caught as a JSONException and only its stack trace is printed.
            JSONObject errorInfo = (JSONObject) data;
            try {
                // Request failed
                final int errorCode = errorInfo.getInt("errorCode");
                final String description = errorInfo.getString("description");
                final String url = errorInfo.getString("url");
                // Lower-casing makes "errorUrl" and the "ErrorUrl" read in createLayout the same
                // extra, "errorurl".
                String errorUrl = getStringExtra("errorUrl");

                // The error page is loaded only when it is a file URL or on the whitelist, and
                // differs from the failed URL; this stops a failing error page from reloading
                // itself in a loop.
                if ((errorUrl != null) && (errorUrl.startsWith("file://") || Config.isUrlWhiteListed(errorUrl)) && (!url.equals(errorUrl))) {
                    runOnUiThread(new LoadErrorUrlRunnable(this, this, errorUrl));
                } else {
                    // canBack is false only for a host lookup failure; every other error code
                    // gives true.
                    boolean canBack = (errorCode != WebViewClient.ERROR_HOST_LOOKUP);
                    runOnUiThread(new ShowErrorRunnable(this, canBack, this, description));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (MSG_EXIT.equals(id)) {
            forceFinish();
        } else if (MSG_SHOW_HTTP_ERROR_MSG.equals(id)) {
            runOnUiThread(new ShowHttpErrorRunnable(this, this, data));
        } else if (MSG_LOGIN_INVALID.equals(id)) {
            // When AccountUtils does not handle the return code, the user is logged out and sent
            // to login.
            ProtocolResponse protocolResponse = (ProtocolResponse) data;
            if (!AccountUtils.handleLoginErrorCode(protocolResponse.retCode, protocolResponse.getRetMsg(), this)) {
                AccountUtils.logoutAndGoToLogin(this);
            }
        }
        // Every message returns null, whether or not its id matched.
        return null;
    }

    @Override public String getActionId() {
        return initStatusBar();
    }

    @Override public String getBusinessId() {
        return getCheckBundleWaitTime();
    }

    /**
     * Non-PopupItem messages are ignored; for an item, the title is shown in the toolbar and the
     * item id is sent to the page.
     */
    @Override public final void onPopupItemClick(int id, Object message) {
        if (message instanceof PopupItem) {
            toolbar.setTitle(((PopupItem) message).title);
            sendMessageToWeb(MSG_SHOW_MENU, id);
        }
    }

    /**
     * The title icon swaps between up and down as the popup opens and closes.
     */
    @Override public final void onPopupShown() {
        toolbar.setTitleIcon(DrawableIds.jiaoyi_jilu_center_menu_up_icon);
    }

    @Override public final void onPopupDismissed() {
        toolbar.setTitleIcon(DrawableIds.jiaoyi_jilu_center_menu_down_icon);
    }
}
