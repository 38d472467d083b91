package com.fenvetix.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvetix.platform.core.cordova.WebConfig;

import app.core.AppConfig;

/**
 * A web business screen on the Cordova web view. It loads the page of the business it was started
 * for (the "BUSINESS_TYPE_KEY" action, e.g. "entry:route") and shows the title given by
 * getTitle(Intent). Screens started for a URL instead load it themselves after onCreateContent.
 */
public class BaseCordovaWebActivity extends CordovaActivity {

    /** Whether the title bar shows; without it only the page is shown. */
    protected boolean showTitleBar() {
        return true;
    }

    /** The title bar's text; null leaves it to the page. */
    protected String getTitle(Intent intent) {
        return null;
    }

    /** The business action the screen was started for, "" when none. */
    private String getAction() {
        String action = getIntent().getStringExtra("BUSINESS_TYPE_KEY");
        return action == null ? "" : action;
    }

    @Override
    protected String initStatusBar() {
        return getAction();
    }

    /** The route of the action: the text after its first colon, e.g. "entry:pay" gives "pay". */
    @Override
    protected String getCheckBundleWaitTime() {
        String action = getAction();
        return action.substring(action.indexOf(':') + 1);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        initWebView();

        if (showTitleBar()) {
            String title = getTitle(getIntent());
            if (title != null) {
                setTitle(title);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }

        String route = getCheckBundleWaitTime();
        if (route.length() > 0) {
            // Remote pages are addressed by hash route on the configured web app, local ones in the
            // unpacked web bundle.
            if (AppConfig.isSenchaRemote()) {
                loadStartUrl(AppConfig.getSenchaUrl() + "#" + route);
            } else {
                loadStartUrl(WebConfig.getInstance().getLoadUrl(route));
            }
        }
    }
}
