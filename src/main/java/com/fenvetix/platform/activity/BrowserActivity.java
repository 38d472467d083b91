/*
 * A web page screen built on BaseActivity. Once the login gate allows content, onCreateContent
 * sets up an LKLWebView with this activity's view and chrome clients, download handling and cache
 * mode. It also adds a hidden close item to the toolbar. Navigation id 0 and the back key step
 * back through page history before finishing, while id 1 finishes at once. The ViewHost methods
 * return this activity and the page progress bar to the clients.
 */
package com.fenvetix.platform.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.web.client.ProgressChromeClient;
import com.fenvetix.platform.widget.webkit.LKLWebView;
import app.web.client.PageWebViewClient;
import app.web.client.ViewHost;
import com.fenvetix.platform.widget.LKLToolbar;
import com.fenvetix.platform.common.NetworkUtil;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.ViewIds;

public class BrowserActivity extends BaseActivity implements DownloadListener, ViewHost {
    public ProgressBar progressBar;
    public View customView;
    public LKLWebView webView;

    /**
     * Subclasses can override these factories to supply their own clients. Both receive this
     * activity as their ViewHost.
     */
    public PageWebViewClient createWebViewClient() {
        return new PageWebViewClient(this);
    }

    public ProgressChromeClient createWebChromeClient() {
        return new ProgressChromeClient(this);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.activity_browser);
        webView = (LKLWebView) findViewById(ViewIds.browserView);
        progressBar = webView.getProgressBar();
        progressBar.setProgressDrawable(getResources().getDrawable(DrawableIds.web_progress_bar_states));
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        webView.setDownloadListener(this);
        // Remote debugging of web contents is turned on only for debuggable builds, and only on
        // KitKat or later, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            LKLWebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        // When offline, cached pages are used even if stale, and the network is tried only when
        // there is no cache.
        webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);

        LKLToolbar toolbar = this.toolbar;
        if (!toolbar.hasCustomView && !toolbar.useSupportToolbar) {
            toolbar.ensureSubNavigationItem();
            // The sub-navigation item is attached to the navigation container only if it has no
            // parent yet, so it is never added twice.
            if (toolbar.subNavigationItem.getParent() == null) {
                toolbar.ensureNavigationContainerAttached();
                toolbar.navigationContainer.addView(toolbar.subNavigationItem);
            }
            toolbar.subNavigationItem.setLabel("\u5173\u95ed");
        }
        // The close item is created but its content starts hidden.
        if (toolbar.subNavigationItem != null) {
            toolbar.subNavigationItem.hideContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // webView stays null if login was refused and content was never created.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onNavigationClick(int id) {
        switch (id) {
            case 0:
                // Clears the page's title icon before going back, just as the back key does.
                toolbar.setTitleIcon((android.graphics.drawable.Drawable) null);
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to any external app that can view the URL. If no such app exists,
        // the download is ignored.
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
        // The back key goes back in page history first and consumes the event. Without page
        // history it falls through to BaseActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
            toolbar.setTitleIcon((android.graphics.drawable.Drawable) null);
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides customView, which does nothing while no custom view has been set.
     */
    public final void hideCustomView() {
        if (customView != null) {
            customView.setVisibility(View.GONE);
        }
    }
}
