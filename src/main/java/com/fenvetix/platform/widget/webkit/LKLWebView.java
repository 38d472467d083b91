/*
 * Provides a WebView that configures itself once, while it is being constructed, for the host
 * screen it sits in. Every constructor first binds the Context as the ViewHost delegate and then
 * runs setup, which needs that delegate for the activity's storage directory, package info and
 * broadcast registration. Setup enables JavaScript, storage and zoom, registers a
 * configuration-change receiver, exposes a JsBridge to page scripts and adds a thin progress bar
 * as a child view. onScrollChanged keeps that bar at the top of the visible area, and destroy must
 * be called to unregister the receiver from the activity.
 */
package com.fenvetix.platform.widget.webkit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Keep;

import app.util2.StringUtils2;
import app.web.client.JsBridge;
import app.web.client.ViewHost;

@Keep
public class LKLWebView extends WebView {
    public static final String TAG = LKLWebView.class.getSimpleName();
    /**
     * Name under which jsApi is exposed to page scripts; exposeJsInterface passes the same literal
     * rather than this constant, so both must change together.
     */
    public static final String LKL_NATIVE = "_LKLNative";
    /**
     * Gates both LOG methods; it starts false and only setDebug sets it, so messages logged while
     * the constructors run setup are not printed.
     */
    public boolean debug;
    public JsBridge jsApi;
    public ProgressBar mProgressBar;
    /**
     * The Context cast to ViewHost; setup and destroy reach the activity through it, so it must be
     * set before either runs.
     */
    public ViewHost lklDelegate;
    /**
     * Configuration-change receiver registered on the delegate's activity in setup and
     * unregistered in destroy.
     */
    public BroadcastReceiver receiver;

    /**
     * checkDelegate must come before setup, because setup dereferences lklDelegate; a Context that
     * is not a ViewHost throws before any setting is touched.
     */
    public LKLWebView(Context context) {
        super(context);
        this.checkDelegate(context);
        this.setup();
    }

    public LKLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkDelegate(context);
        this.setup();
    }

    public LKLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.checkDelegate(context);
        this.setup();
    }

    @TargetApi(21)
    public LKLWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.checkDelegate(context);
        this.setup();
    }

    @TargetApi(11)
    public LKLWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        this.checkDelegate(context);
        this.setup();
    }

    private void LOG(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }

    }

    private void LOG(String msg, Exception e) {
        if (debug) {
            Log.e(TAG, msg, e);
        }

    }

    /**
     * Uses Class.isInstance, so any Context implementing ViewHost is accepted and anything else
     * aborts construction with a RuntimeException.
     */
    private void checkDelegate(Context context) {
        if (!ViewHost.class.isInstance(context)) {
            throw new RuntimeException("Your context must implement LKLWebViewDelegate to work");
        } else {
            this.lklDelegate = (ViewHost)context;
        }
    }

    /**
     * Registers jsApi under the name _LKLNative, so scripts in pages loaded afterwards see a
     * global object of that name; it must run after setup assigns jsApi.
     */
    private void exposeJsInterface() {
        LOG("Disabled addJavascriptInterface() bridge since Android version is old.");
        this.addJavascriptInterface(this.jsApi, "_LKLNative");
    }

    private void initDefaultProgress() {
        // The bar gets MATCH_PARENT (-1) width and 8 px height and becomes a child of this
        // WebView; since WebView is an AbsoluteLayout, addView converts these params, which is why
        // onScrollChanged can read them as AbsoluteLayout params.
        this.mProgressBar = new ProgressBar(getContext(), (AttributeSet)null, 16842872);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 8);
        this.mProgressBar.setLayoutParams(lp);
        this.addView(this.mProgressBar);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setup() {
        // A scale of 0 leaves the initial zoom to the WebView's own default.
        this.setInitialScale(0);
        this.setVerticalScrollBarEnabled(false);
        // This hook is overridable and runs from the constructor, so a subclass override executes
        // before that subclass's own fields are initialized.
        if (this.shouldRequestFocusOnInit()) {
            this.requestFocusFromTouch();
        }

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Starts from the engine's default user agent of this fresh view, so the fixed suffix is
        // appended exactly once.
        settings.setUserAgentString(settings.getUserAgentString().concat("/Acme Pay"));
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);

        // getMethod throws NoSuchMethodException when WebSettings lacks the method; either way
        // only the logged message differs and no setting changes.
        try {
            // Probes for the legacy NavDump setting of old WebView builds
            WebSettings.class.getMethod("setNavDump", Boolean.TYPE);
            LOG("CordovaWebView is running on device made by: " + Build.MANUFACTURER);
        } catch (NoSuchMethodException e) {
            LOG("We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8");
        } catch (IllegalArgumentException e) {
            LOG("Doing the NavDump failed with bad arguments");
        }

        // Form data and passwords are not stored, and file: pages may not read content from other
        // origins.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Database storage lives in the app-private "database" directory (mode 0); the same path
        // is reused for geolocation data and, as pathToCache, for the app cache.
        String databasePath = this.lklDelegate.getActivity().getApplicationContext().getDir("database", 0).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);

        try {
            String pack = this.lklDelegate.getActivity().getPackageName();
            // A NameNotFoundException is only logged, leaving remote debugging off.
            ApplicationInfo appl = this.lklDelegate.getActivity().getPackageManager().getApplicationInfo(pack, 128);
            // Remote web debugging only for debuggable builds
            if ((appl.flags & 2) != 0) {
                // The switch is static, so it applies to every WebView in the process, not only
                // this one.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (IllegalArgumentException e) {
            LOG("You have one job! To turn on Remote Web Debugging! YOU HAVE FAILED! ");
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            LOG("This should never happen: Your application's package can't be found.");
            e.printStackTrace();
        }

        settings.setGeolocationDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(5242880L);
        String pathToCache = this.lklDelegate.getActivity().getApplicationContext().getDir("database", 0).getPath();
        settings.setAppCachePath(pathToCache);
        settings.setAppCacheEnabled(true);

        this.updateUserAgentString();
        // Each configuration-change broadcast matched by this filter calls updateUserAgentString
        // on this view.
        IntentFilter intentFilter = StringUtils2.newIntentFilter("android.intent.action.CONFIGURATION_CHANGED");
        // setup runs once per instance from a constructor, so receiver is still null here and
        // registration happens once per view.
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LKLWebView.this.updateUserAgentString();
                }
            };
            // The registration belongs to the activity; destroy must be called before that
            // activity goes away so the receiver is removed.
            this.lklDelegate.getActivity().registerReceiver(this.receiver, intentFilter);
        }

        // jsApi must exist before exposeJsInterface registers it, and the progress bar is created
        // last.
        this.jsApi = new JsBridge();
        this.exposeJsInterface();
        this.initDefaultProgress();
    }

    private void updateUserAgentString() {
        this.getSettings().getUserAgentString();
    }

    @Override
    public void destroy() {
        // Unregistering throws if the receiver is not registered, for example on a second destroy,
        // since receiver is never cleared; the error is only logged and super.destroy still runs.
        if (this.receiver != null) {
            try {
                this.lklDelegate.getActivity().unregisterReceiver(this.receiver);
            } catch (Exception e) {
                this.LOG(StringUtils2.appendMessage(e, StringUtils2.newBuilder("Error unregistering configuration receiver: ")), e);
            }
        }

        super.destroy();
    }

    /**
     * Returning false from an override skips requestFocusFromTouch during setup.
     */
    public boolean shouldRequestFocusOnInit() {
        return true;
    }

    public ProgressBar getProgressBar() {
        return this.mProgressBar;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it on the visible top edge; e.g. after
        // scrolling down 300 px, t is 300 and the bar sits at content y 300, which is the top of
        // the screen.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)this.mProgressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        this.mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        // After setup the bar is set, so this guard only matters for calls made before
        // construction finishes.
        if (this.mProgressBar != null) {
            this.mProgressBar.setProgressDrawable(progressDrawable);
        }

    }
}
