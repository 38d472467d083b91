/*
 * Shows a Cordova web page in a portrait activity and keeps a loading mask over it until the page
 * reports completion. Back navigation from the toolbar or the web view goes into the page through
 * JavaScript once loading has finished, and to native back before that. Plugin messages such as
 * "setTitle" change the toolbar. Events from the swipe device go to the ResultListener given to
 * setCallback. Launching is handed to the BusinessLauncher2 singleton. The activity joins
 * AppManager's stack in onCreate and leaves it in onDestroy, and SecurityGuard tracks it between
 * onStart and onStop.
 */
package com.fenvetix.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;

import androidx.appcompat.widget.AppCompatDrawableManager;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.app.LKLSTCompatActivity;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.WebConfig;

import app.account.AccountUtils;
import app.config2.AppManager;
import app.config2.LoadingMask;
import app.cordova.plugin.task.ResultListener;
import app.common.BusinessLauncher2;
import f.k.b.f.integrity.SecurityErrorCode;
import f.k.b.f.integrity.SecurityGuard;
import app.swipe.DeviceController;
import app.swipe.SwipeInfo;
import app.swipe.SwipeListener;
import app.swipe.SwipeMode;
import app.bundle.LauncherConfig;
import app.core.AppConfig;
import app.log.LogHub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * SencheToucher 基类
 */

public class BaseSTActivity extends LKLSTCompatActivity implements SwipeListener {
    /**
     * Full-screen loading overlay that init adds on top of the content; it stays visible until
     * onLoadCompletion hides it.
     */
    public LoadingMask pageView;

    /**
     * False until the page reports completion. While it is true, back from the toolbar or the web
     * view runs page-side navigation through goBackInWeb instead of native back.
     */
    public boolean canGoBackInWeb;
    /**
     * Receives swipe-device events and result code 50. Every forwarding method returns quietly
     * while it is null.
     */
    public ResultListener callback;

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * The launcher's launcherTag result is discarded; the tag returned is always
     * "business_launcher".
     */
    @Override
    public String launcherTag() {
        BusinessLauncher2.getInstance().launcherTag();
        return "business_launcher";
    }

    /**
     * Lays the mask over the content set up by super.init at full width and height, binds
     * ButterKnife views, clears the web-back flag and shows the mask.
     */
    @Override
    public void init() {
        super.init();
        pageView = new LoadingMask(this);
        addContentView(pageView.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        canGoBackInWeb = false;
        pageView.show();
    }

    @Override
    public CordovaWebView makeWebView() {
        // Wraps the engine in a web view whose goBack lets the page handle back while
        // canGoBackInWeb is set. Returning true there reports back as handled.
        return new CordovaWebViewImpl(makeWebViewEngine()) {
            @Override
            public boolean goBack() {
                if (canGoBackInWeb) {
                    goBackInWeb();
                    return true;
                } else {
                    return super.goBack();
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 50 is reported, and only when a callback is set; every other result
        // reaches just the superclass.
        if (resultCode == 50 && callback != null) {
            callback.onError(resultCode);
        }
    }

    /**
     * The launcher hooks here and in finishLauncher and handleLauncherParam pass straight to the
     * BusinessLauncher2 singleton.
     */
    @Override
    public boolean preLauncher(Activity activity, String tag, Bundle bundle, int requestCode) {
        return BusinessLauncher2.getInstance().preLauncher(activity, tag, bundle, requestCode);
    }

    @Override
    public void finishLauncher(String tag, Bundle bundle, int requestCode) {
        BusinessLauncher2.getInstance().finishLauncher(tag, bundle, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before any setup. The activity is added to AppManager's stack here
        // and removed in onDestroy.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppManager.getInstance().activityStack.add(this);
        // A failing init is logged rather than rethrown, so the title and URL below are still
        // applied.
        try {
            init();
        } catch (Throwable e) {
            LogHub.errorWithCause("BaseSTActivity", e, e.getMessage());
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras and a missing "title" key both give an empty title.
        String title = bundle == null ? "" : bundle.getString("title", "");
        setTitle(title);
        loadUrlFromIntent(getIntent());
    }

    @Override
    public Intent handleLauncherParam(Activity activity, LauncherConfig launcherConfig, final Bundle bundle) {
        return BusinessLauncher2.getInstance().handleLauncherParam(activity, launcherConfig, bundle);
    }

    @Override
    public void onDestroy() {
        // Errors during cleanup are logged and swallowed so super.onDestroy still runs.
        try {
            AppManager.getInstance().activityStack.remove(this);
            DialogController.getInstance().removeDialog(this);
        } catch (Exception e) {
            LogHub.errorWithCause("", e, e.getMessage());
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SecurityErrorCode securityErrorCode) {
        // The sticky event is removed before the message is shown, so subscribers that register
        // later do not receive the same code again.
        EventBus.getDefault().removeStickyEvent(securityErrorCode);
        SecurityGuard.getInstance().showErrorMessage(this, securityErrorCode.code);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public Object onMessage(String id, Object data) {
        // Handled ids return null, and any other id goes to the superclass with its value
        // returned. data must be a String for the text ids and a Drawable for actionIcon; any
        // other type makes the cast throw ClassCastException.
        switch (id) {
            case "setTitle":
                setTitle((String) data);
                break;
            case "showBackButton":
                getToolbar().showNavigationItem();
                break;
            case "hideBackButton":
                getToolbar().hideNavigationItem();
                break;
            case "actionIcon":
                getToolbar().setActionIcon((Drawable) data);
                break;
            case "actionText":
                String text = (String) data;
                getToolbar().setActionText(text);
                break;
            case "hideActionButton":
                getToolbar().hideActionItem();
                break;
            case "showBackText":
                String name = (String) data;
                getToolbar().setNavigationText(name);
                break;
            case "hideBackText":
                // Puts the plain arrow back in place of the text set by showBackText.
                getToolbar().setNavigationIcon(R.drawable.tam_navigation_arrow);
                break;
            case "showSLActionButton":
                // Sets the sub-navigation text and replaces the navigation item with the arrow
                // plus the fixed text "返回".
                String actionText = (String) data;
                getToolbar().setSubNavigationText(actionText);
                getToolbar().setNavigationTextColor(Color.parseColor("#333333"));
                Drawable drawable = AppCompatDrawableManager.get().getDrawable(getApplication(), R.drawable.tam_navigation_arrow);
                getToolbar().setNavigationIconAndText(drawable, "返回");
                break;
            case "hideSLActionButton":
                getToolbar().hideSubNavigationItem();
                break;
            default:
                return super.onMessage(id, data);
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The SecurityGuard check runs on every start, and onStop takes the activity out of
        // SecurityGuard again.
        SecurityGuard.getInstance().checkOnResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SecurityGuard.getInstance().removeActivity(this);
    }

    @Override
    public void onToolbarItemClick(int position, View v) {
        // The soft keyboard is closed on every toolbar click, including clicks that are passed to
        // the superclass.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(appView.getView().getWindowToken(), 0);
        // Position 0 is back, 3 is the action item and 1 is the sub-navigation item. Positions 3
        // and 1 are forwarded to the page by running NativeApi.navigation JavaScript, and other
        // positions go to the superclass.
        if (position == 0) {
            if (canGoBackInWeb) {
                appView.goBack();
            } else {
                onBackPressed();
            }
        } else if (position == 3) {
            appView.getView().loadUrl("javascript:NativeApi.navigation.actionClick();");
        } else if (position == 1) {
            appView.getView().loadUrl("javascript:NativeApi.navigation.SLActionClick();");
        } else super.onToolbarItemClick(position, v);
    }

    @Override
    public void onLoadCompletion() {
        // From now on, back presses are offered to the page first.
        canGoBackInWeb = true;
        pageView.hide();
    }

    @Override
    public void setContentView(View view) {
        // Every content view change reapplies this fixed toolbar styling after the superclass has
        // set the view.
        super.setContentView(view);
        setToolbarBackgroundColor(Color.parseColor("#f2ffffff"));
        setSystemBarColor(Color.parseColor("#bab9b9"));
        getToolbar().applyDefaultStyle();
        getToolbar().setNavigationIcon(R.drawable.tam_navigation_arrow);
        getToolbar().setTitleTextSize(R.dimen.font_size_large);
        getToolbar().setTitleTextColor(Color.parseColor("#333333"));
        getToolbar().setActionTextColor(Color.parseColor("#3db3f9"));
        getToolbar().setNavigationTextColor(Color.parseColor("#3db3f9"));
        getToolbar().setSubNavigationTextColor(Color.parseColor("#333333"));
        getToolbar().setSubNavigationTextSize(R.dimen.font_size_small);
        getToolbar().setActionTextSize(R.dimen.font_size_small);
        getToolbar().setNavigationTextSize(R.dimen.font_size_small);
    }

    public void loadUrlFromIntent(Intent intent) {
        // An action "a:qrpayment.main" keeps "qrpayment.main", the part after the first colon.
        // With no colon, indexOf gives -1, so the whole string is kept. With no extras the route
        // is "".
        Bundle bundle = intent.getExtras();
        String url = "";
        if (bundle != null) {
            url = BusinessLauncher2.getAction(bundle);
        }
        url = url.substring(url.indexOf(":") + 1, url.length());
        // The payment route, matched regardless of case, marks the window FLAG_SECURE, which
        // blocks screenshots and display on non-secure screens.
        if ("qrpayment.main".equalsIgnoreCase(url)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The cache is cleared before each load when the web view already exists.
        if (appView != null)
            appView.clearCache();
        // Remote mode adds the route as a URL fragment, giving the Sencha base plus
        // "#qrpayment.main". Otherwise WebConfig maps the route to the URL that is loaded.
        if (AppConfig.isSenchaRemote()) {
            loadUrl(AppConfig.getSenchaUrl().concat("#").concat(url));
        } else {
            loadUrl(WebConfig.getInstance().getLoadUrl(url));
        }
    }

    /**
     * This and the next listener methods each forward to callback and do nothing when none is set.
     */
    @Override
    public void onCardNumber(String cardno) {
        if (callback == null) return;
        callback.onMessage(cardno);
    }

    @Override
    public void onTransactionComplete(SwipeInfo swipeInfo, SwipeMode swipeMode) {
        if (callback == null) return;
        callback.onPaymentResult(swipeInfo, swipeMode);
    }

    @Override
    public void onIcDataReady(boolean transOnline, JSONObject json) {
        if (callback == null) return;
        callback.onResult(transOnline, json);
    }

    @Override
    public void onCardNumberReset() {
        if (callback == null) return;
        callback.onCancel();
    }

    @Override
    public void onConnected() {
        if (callback == null) return;
        callback.onClose();
    }

    @Override
    public void onDisconnected() {
        if (callback == null) return;
        callback.onRetry();
    }

    @Override
    public void onStopped() {
        // Stops the device, then logs out and goes to the login screen.
        DeviceController.getInstance().stop();
        AccountUtils.logoutAndGoToLogin(this);
    }

    @Override
    public void onModeChanged(DeviceController.DeviceEvent2 devEvent) {
        // SET_SWIPE shows a progress dialog. Every other event is sent to callback as JSON built
        // from the enum's string, so an event printing X gives {"status":"X"}; nothing is sent
        // while callback is null.
        if (devEvent == DeviceController.DeviceEvent2.SET_SWIPE) {
            DialogController.getInstance().showProgress(this, "正在识别设备...");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("{\"status\":\"").append(devEvent.toString()).append("\"}");
            if (callback == null) return;
            callback.showText(builder.toString());
        }
    }

    public final void goBackInWeb() {
        int version = Build.VERSION.SDK_INT;
        String colse = "try{   if(!NativeApi.navigation.isWebGoBack()){       NativeApi.navigation.goBack();   }}catch(e){   console.log('message://exit');};";
        appView.getView().evaluateJavascript(colse, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
            }
        });
    }
}
