/*
 * Shows a privacy agreement, as HTML in a web view or as plain text, and records the user's
 * consent. The intent drives the layout: its action selects a two-button or one-button bottom bar,
 * "key_web_title" sets or hides the toolbar title, "key_type" 1 picks plain text, and
 * "key_web_html" carries the body. Declining opens a second, one-button instance of this activity
 * with a notice while this one stays open; confirming there finishes that instance with RESULT_OK.
 * Confirming the agreement signs it on the server, choosing the call by the "in.home.page" extra,
 * and finishes once the response hook runs.
 */
package com.fenvetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.util2.StringUtils2;
import app.net.MtsRequestCallback;
import app.account.AccountUtils;

public class LKLPrivacyActivity extends BaseActivity {

    public WebView webView = null;

    public String action;
    public String sourcePage;

/**
 * True when no title was passed; it then also stops the toolbar and back key from navigating web
 * history.
 */
public boolean titleHidden = false;
public LinearLayout contentLayout;
public TextView contentText;

    @Override
    public void initContent(Bundle arg0) {
        setContentView(R.layout.privacy_activity_protocal);

        webView = (WebView) findViewById(R.id.id_webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);

        contentText = (TextView) findViewById(R.id.id_text_context);
        contentLayout = (LinearLayout) findViewById(R.id.id_text_context_layout);
        contentLayout.setVisibility(View.GONE);

        // Same settings object as above, so the zoom controls are simply set again here.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);/*设置是否显示缩放 按钮*/
        webSettings.setSupportZoom(true);/*设置是否支持缩放比例的调整*/
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);//设置JS可以执行

        LinearLayout bottomBtnLayout = (LinearLayout) findViewById(R.id.id_bottom_btn_layout);
        LinearLayout bottomOneBtnLayout = (LinearLayout) findViewById(R.id.id_bottom_one_btn_layout);
        Button cancelBtn = (Button) findViewById(R.id.id_cancel_btn);
        Button confimBtn = (Button) findViewById(R.id.id_confim_btn);
        Button confimBackBtn = (Button) findViewById(R.id.id_confim_back_btn);

        Intent intent = this.getIntent();
        action = intent.getAction();
        // "action.show.button" reveals cancel and confirm; "action.show.one.button" reveals only
        // the confirm-back button; any other action leaves both bars as the layout defines them.
        if (action != null && action.equals("action.show.button")) {
        bottomBtnLayout.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(this);
        confimBtn.setOnClickListener(this);
        } else if (action != null && action.equals("action.show.one.button")) {
        bottomOneBtnLayout.setVisibility(View.VISIBLE);
        confimBackBtn.setOnClickListener(this);
        }

        Intent requestIntent = getIntent();
        // Compared later with "in.home.page" to choose which agreement-signing call the confirm
        // button makes.
        sourcePage = requestIntent.getStringExtra("in.home.page");
        String title = requestIntent.getStringExtra("key_web_title");
        String html = requestIntent.getStringExtra("key_web_html");
        int type = requestIntent.getIntExtra("key_type",0);
        if(StringUtils2.isNotEmpty(title)) {
            titleHidden = false;
            getToolbar().setTitle(title);
        } else {
            titleHidden = true;
            getToolbar().hideNavigationItem();
        }
        // Example: type 1 with html "abc" shows "abc" as literal text and hides the web view; type
        // 0, the default, loads it as markup, and an empty html leaves the web view blank.
        if(type == 1) {
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setText(html);
            webView.setVisibility(View.GONE);
        } else {
            if(StringUtils2.isNotEmpty(html)) {
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8","");
            }
        }

    }
    @Override
    public boolean needsLogin() {
        return false;
    }
    @Override
    public void onNavigationResult(int containerId) {
        // Only container 0 is acted on, and only when a title is shown; other ids and the
        // hidden-title case are ignored.
        if(containerId == 0 && !titleHidden) {
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // With a title, back walks web history before closing and is always consumed; without
            // one, false is returned and the base class is not consulted.
            if(!titleHidden) {
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
@Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.id_cancel_btn) {
            // Declining builds a notice page and opens it in a new one-button instance; this
            // instance is not finished, so the user comes back here after dismissing the notice.
            String htmlContent = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>" + "<body>" + "<p><strong>尊敬的用户您好:</strong></p>" +
                            "<p>为了遵守国家法律法规及监管规定(例如:进行实名制管理、履行反洗钱职责、安全管理)，也为了向您提供服务及提升服务质量,我们需要收集、存储、使用及对外提供您的信息。" +
                            "您同意我们按照本政策约定处理您的信息，以便您享受优质、便捷、个性化的服务。</p>" +
                            "<p>为了顺利为您提供服务，请您仔细阅读\"隐私政策\"并同意后,我们才能为您提供优质的服务。" +
                            "</p>" + "</body></html>";
            Intent intent = new Intent(LKLPrivacyActivity.this, LKLPrivacyActivity.class);
            intent.putExtra("key_web_title", "提示");
            intent.putExtra("key_web_html", htmlContent);
            intent.setAction("action.show.one.button");
            startActivity(intent);
            // Set without finishing, so it stands only unless a later confirmation replaces it
            // with RESULT_OK.
            setResult(RESULT_CANCELED);
        } else if (v.getId() == R.id.id_confim_btn) {
            // Opened from the home page, signing uses device and user id and the page just closes;
            // otherwise it signs by device and opens MainActivity before closing.
            if(sourcePage != null && sourcePage.equals("in.home.page")) {
                AccountUtils.signAgrtByDeviceAndUserId("YSZC")
                        .setCallback(new MtsRequestCallback() {
                            @Override
                            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                                // Finishing waits for the response hook, so the page stays open
                                // while the request is in flight.
                                LKLPrivacyActivity.this.setResult(RESULT_OK);
                                LKLPrivacyActivity.this.finish();
                            }
                        })
                        .execute();

            } else {
                AccountUtils.signAgrtByDevice("YSZC")
                        .setCallback(new MtsRequestCallback() {
                            @Override
                            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                                Intent intent = new Intent(LKLPrivacyActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                LKLPrivacyActivity.this.startActivity(intent);
                                LKLPrivacyActivity.this.setResult(RESULT_OK);
                                LKLPrivacyActivity.this.finish();
                            }
                        })
                        .execute();
            }
        } else if (v.getId() == R.id.id_confim_back_btn) {
            // The one-button notice closes with OK, returning to the instance that opened it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
