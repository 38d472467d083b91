package com.fenvetix.android.activity.protocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;

import app.account.AccountUtils;
import app.util2.StringUtils2;

/**
 * Shows the agreement or guide named by the "protocalKey" extra (a ProtocalType), or the page of
 * "key_web_url" when one is given. With the action "action.show.button" an agree button returns
 * RESULT_OK; leaving the page otherwise returns RESULT_CANCELED.
 */
public class ProtocalActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_protocal);
        webView = (WebView) findViewById(R.id.id_webview);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);

        Intent intent = getIntent();
        ProtocalType type = (ProtocalType) intent.getSerializableExtra("protocalKey");
        String title = intent.getStringExtra("key_web_title");
        if (StringUtils2.isEmpty(title)) {
            title = getString(titleOf(type));
        }
        getToolbar().setTitle(title);

        Button agreeButton = (Button) findViewById(R.id.id_confim_btn);
        if ("action.show.button".equals(intent.getAction())) {
            agreeButton.setVisibility(View.VISIBLE);
            agreeButton.setOnClickListener(this);
        }
        setResult(RESULT_CANCELED);

        String url = intent.getStringExtra("key_web_url");
        if (StringUtils2.isEmpty(url) && type != null) {
            // The agreement file is the type's name in lower case; the local copy sits in the
            // bundle's agreements folder, the other one on the server.
            boolean local = intent.getBooleanExtra("use_credit_platform_loading_protocol", false);
            url = AccountUtils.buildAgreementUrl(local, type.name().toLowerCase() + ".html");
            if (local) {
                url = "file://" + url;
            }
        }
        if (StringUtils2.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public static int titleOf(ProtocalType type) {
        if (type == ProtocalType.SERVICE_XSZN) {
            return R.string.protocal_title_xszn;
        } else if (type == ProtocalType.SWIPE_INTRODUCE) {
            return R.string.protocal_title_swipe_introduce;
        } else if (type == ProtocalType.ZDGL_PROTOCAL) {
            return R.string.protocal_title_zdgl;
        }
        return R.string.protocal_title_service;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.id_confim_btn) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
