/*
 * Hosts a web page in an LKLWebView and lets the toolbar and back key walk its history.
 * initContent wires the view: it takes the progress bar from the web view, restyles it, installs
 * the page and chrome clients (both given this activity as their ViewHost), and routes downloads
 * to onDownloadStart. It then tunes WebSettings, choosing the cache mode from current
 * connectivity. The mask view is built lazily by showMaskView and only toggled after that, and the
 * web view is destroyed with the activity.
 */
package com.fenvetix.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.platform.widget.webkit.LKLWebView;

import app.web.client.PageWebViewClient;
import app.web.client.ProgressChromeClient;
import app.web.client.ViewHost;

public class BrowserActivity extends BaseActivity implements ViewHost, DownloadListener {

    /**
     * Assigned in initContent; anything reaching it earlier sees null, which onDestroy and
     * onKeyDown check for.
     */
    public LKLWebView webView;
    public ProgressBar progressBar;
    public View maskView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.browserView);
        progressBar = webView.getProgressBar();
        styleProgressBar(progressBar);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.setDownloadListener(this);

        // Debugging of page contents is switched on only for debuggable builds on API 19 and
        // above, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setAllowFileAccess(true);

        // With no connectivity service or no active network, netEnabled stays false and the cache
        // is preferred below.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();//判断网络
        }
        boolean netEnabled = false;
        if (networkInfo != null) {
            netEnabled = networkInfo.isAvailable();
        }
        // Online, pages load under normal cache rules; offline, cached copies are used even if
        // stale and the network is only a fallback.
        if(netEnabled){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        getToolbar().setSubNavigationText("关闭");
        getToolbar().showSubNavigationItem();
    }

    @Override
    public void onNavigationResult(int containerId) {
        // Container 0 steps back through page history and closes only when none is left; container
        // 1 always closes.
        switch (containerId) {
            case 0:
                getToolbar().showSubNavigationItem();
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case 1:
                finish();
        }
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initContent assigned the view.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in the app. The URL goes to whatever activity handles
        // ACTION_VIEW, and the download is dropped if none exists.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No activity can view this URL.
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the web view has history, and the toolbar's sub item is
        // shown again; otherwise the base class handles the key.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            getToolbar().showSubNavigationItem();
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    public final LKLWebView getWebView() {
        return webView;
    }

    /**
     * Does nothing if the mask was never shown.
     */
    public void hideMaskView() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    public void showMaskView() {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
        // inflated view is cached and later calls only make it visible.
        if (maskView == null) {
            ViewStub viewStub = findViewById(R.id.browserMaskView);
            maskView = viewStub.inflate();
            TextView hintView = maskView.findViewById(R.id.maskHint);
            hintView.setText("该页面无法访问\n请检查您的网路,轻击重试");
        }
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Not final, so a subclass can supply its own client; both factories pass this activity as the
     * host the clients report to.
     */
    public ProgressChromeClient createWebChromeClient() {
        return new ProgressChromeClient(this);
    }

    public PageWebViewClient createWebViewClient() {
        return new PageWebViewClient(this);
    }

    /**
     * Applied to the bar taken from the web view before any page loads.
     */
    public final void styleProgressBar(ProgressBar progressBar) {
        Drawable d = getResources().getDrawable(R.drawable.web_progress_bar_states);
        progressBar.setProgressDrawable(d);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
