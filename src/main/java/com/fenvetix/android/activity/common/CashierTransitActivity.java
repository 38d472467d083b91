/*
 * Receives deep links with scheme koala and host pay and closes on any other link. It forwards the
 * link's Installed, _t, Service and AuthToken query values to the gateway in a GET request handled
 * by CashierTransitCallback. It then handles the result returned under request code 99. A
 * successful result opens the returned callBackUrl in the way openMode selects, a cancelled one
 * can clear user data, and result code 1 opens the transaction records.
 */
package com.fenvetix.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvetix.android.app.BaseActivity;

import app.http.RequestParams;
import app.util2.StringUtils2;
import app.callbacks.CashierTransitCallback;
import app.config2.AppManager;
import app.bundle.LauncherManager;
import app.http.HttpClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierTransitActivity extends BaseActivity {
    /**
     * Selects how a callBackUrl is opened: "1" an external viewer, "2" the in-app third-party web
     * page, "0" or empty the web view activity.
     */
    public String openMode;

    /**
     * Both getters return the same context field of the given activity.
     */
    public static Context getContext(CashierTransitActivity activity) {
        return activity.context;
    }

    public static Context getHostContext(CashierTransitActivity activity) {
        return activity.context;
    }

    @Override
    public boolean needsLogin(){
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99) {
            // With no result data there is nothing to act on, so the screen closes.
            if (data == null) {
                finish();
                return;
            }

            String bundleString;
            switch (resultCode) {
                case Activity.RESULT_OK:
                    bundleString = data.getStringExtra("result_bundle");
                    if (StringUtils2.isEmpty(bundleString)) {
                        finish();
                        return;
                    }

                    String url = null;
                    try {
                        JSONObject bundle = new JSONObject(bundleString);
                        // Invalid JSON or a missing callBackUrl both reach the empty-URL check
                        // below and close the screen.
                        url = bundle.optString("callBackUrl", "");
                    } catch (JSONException ignored) {
                    }

                    if (StringUtils2.isEmpty(url)) {
                        finish();
                        return;
                    }

                    if (StringUtils2.isNotEmpty(openMode)) {
                        Intent intent = new Intent();
                        // "1" hands the URL to whichever app handles viewing it.
                        if (openMode.equals("1")) {
                            Uri uri = Uri.parse(url);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                        } else if (openMode.equals("2")) {
                            intent.setClassName(this.getPackageName(), ThirdPartyWebActivity.class.getName());
                            intent.putExtra("url", url);
                            // CLEAR_TOP removes activities above an existing ThirdPartyWebActivity
                            // instance in the task instead of stacking another one on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else if (openMode.equals("0")) {
                            Intent i = new Intent(this, LKLWebViewActivity.class);
                            i.putExtra("url", url);
                            i.putExtra("showCloseButton", true);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.startActivity(i);
                            // Result code 677 is set before closing, the same as in the
                            // empty-openMode branch below.
                            this.setResult(677);
                            this.finish();
                            return;
                        }

                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, LKLWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("showCloseButton", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        setResult(677);
                        finish();
                    }
                    break;

                case Activity.RESULT_CANCELED:
                    bundleString = data.getStringExtra("result_bundle");
                    if (StringUtils2.isEmpty(bundleString)) {
                        finish();
                        return;
                    }

                    try {
                        JSONObject bundle = new JSONObject(bundleString);
                        // The exit flag clears stored user data before the screen closes.
                        if (bundle.optBoolean("exit", false)) {
                            AppManager.getInstance().clearUserData();
                        }
                    } catch (JSONException ignored) {
                    } finally {
                        // The finally block closes the screen whether or not the bundle parses.
                        finish();
                    }


                    break;
                // 1 is Activity.RESULT_FIRST_USER; it opens the TransactionRecords screen through
                // the launcher.
                case 1:
                    LauncherManager.getInstance().launch(this, "TransactionRecords", null, 0);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Without link data nothing is requested and the screen stays open.
        Intent intent = getIntent();
        Uri deepLink = intent.getData();
        if (deepLink != null) {
            // The link is stored on AppManager before the scheme and host checks, so a rejected
            // link is still kept there.
            AppManager.getInstance().deepLink = deepLink;
            String scheme = deepLink.getScheme();
            String host = deepLink.getHost();

            if (!"koala".equals(scheme)) {
                finish();
                return;
            }
            if (!"pay".equals(host)) {
                finish();
                return;
            }

            // Uri.getQueryParameter returns null for any parameter the link lacks, and that value
            // is passed on as it is.
            String installed = deepLink.getQueryParameter("Installed");
            String tParam = deepLink.getQueryParameter("_t");
            String service = deepLink.getQueryParameter("Service");
            String authToken = deepLink.getQueryParameter("AuthToken");

            RequestParams params = StringUtils2.buildParams((Map) null, "Installed", installed, "_t", tParam);
            params.putString("Service", service);
            params.putString("AuthToken", authToken);

            HttpClient.createRequest("/gateway.do")
                    .setParams(params)
                    .setMethod("GET")
                    .setCallback(new CashierTransitCallback(this, this))
                    .execute();
        }
    }

    @Override
    public void onAppResumed() {

    }
}
