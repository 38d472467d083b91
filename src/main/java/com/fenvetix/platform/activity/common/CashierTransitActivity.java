/*
 * Entry point for payment deep links. A URI with scheme koala and host pay has its Installed, _t,
 * Service and AuthToken query parameters forwarded to the /gateway.do request, whose response goes
 * to PayGatewayCallback; any other URI closes the screen. The launch URI is stored on the
 * application object before the scheme is checked. Results that come back under request code 99
 * decide where the user goes next: closing the app's activities, opening a callback URL in a way
 * chosen by resultMode, or opening the transaction records screen.
 */
package com.fenvetix.platform.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.platform.activity.BaseActivity;
import app.http.RequestParams;
import com.fenvetix.platform.http.ShareRequest;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.NavigationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierTransitActivity extends BaseActivity {

    /**
     * Chooses how a callback URL is opened after a successful result: "1" hands it to any app
     * through ACTION_VIEW, "2" opens it in ThirdPartyWebActivity, and "0", null or empty routes it
     * through NavigationHelper with result 677.
     */
    String resultMode;

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without data there is nothing to route, so the method returns early and launchUri keeps
        // its previous value.
        if (uri == null) {
            return;
        }

        ApplicationEx.getInstance2().launchUri = uri;

        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("koala".equals(scheme) && "pay".equals(host)) {
            String installed = uri.getQueryParameter("Installed");
            String _t = uri.getQueryParameter("_t");
            String service = uri.getQueryParameter("Service");
            String authToken = uri.getQueryParameter("AuthToken");

            // Each parameter is copied under the name it had in the URI; a parameter missing from
            // the URI is read as null and passed on as null.
            RequestParams requestParams = new RequestParams();
            requestParams.put("Installed", installed);
            requestParams.put("_t", _t);
            requestParams.put("Service", service);
            requestParams.put("AuthToken", authToken);

            ShareRequest.create("/gateway.do", requestParams, 1).execute(new PayGatewayCallback(this, this));
        } else {
            finish();
        }
    }

    @Override
    public final void createLayout() {
        super.createLayout();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The standard Android result codes apply here: 0 is RESULT_CANCELED, -1 is RESULT_OK and
        // 1 is RESULT_FIRST_USER. Each case below ends by calling finish(), and a missing Intent
        // closes the screen at once.
        if (requestCode == 99) {
            if (data == null) {
                finish();
                return;
            }

            switch (resultCode) {
                case 0:
                    // A cancelled result may still carry a JSON bundle. With {"exit":true}, every
                    // activity is closed through the application object before this one finishes;
                    // a missing key or unparsable JSON just finishes.
                    String bundle = data.getStringExtra("result_bundle");
                    if (StringUtils.isEmpty(bundle)) {
                        finish();
                        return;
                    }
                    boolean shouldExit;
                    try {
                        shouldExit = new JSONObject(bundle).optBoolean("exit", false);
                    } catch (JSONException e) {
                        finish();
                        return;
                    } catch (Throwable e) {
                        finish();
                        throw e;
                    }

                    if (shouldExit) {
                        ApplicationEx.getInstance2().finishAllActivities();
                    }
                    finish();
                    break;
                case -1:
                    String callBackUrl = null;
                    String resultBundle = data.getStringExtra("result_bundle");
                    if (StringUtils.isEmpty(resultBundle)) {
                        finish();
                        return;
                    }

                    // callBackUrl stays null when parsing fails and becomes "" when the key is
                    // absent, so the finally check closes the screen in both cases and only a
                    // non-empty URL goes on.
                    try {
                        JSONObject object=new JSONObject(resultBundle);
                        callBackUrl = object.optString("callBackUrl", "");
                    } catch (JSONException e) {
                    } finally {
                        if (StringUtils.isEmpty(callBackUrl)) {
                            finish();
                            return;
                        }
                    }

                    if (StringUtils.isNotEmpty(resultMode)) {
                        Intent intent = new Intent();
                        if (resultMode.equals("1")) {
                            Uri uri = Uri.parse(callBackUrl);
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(uri);
                        } else if (resultMode.equals("2")) {
                            // ThirdPartyWebActivity reads the url extra both on creation and in
                            // onNewIntent, so the URL is loaded whether a new instance is created
                            // or an existing one receives the intent.
                            intent.setClassName(getPackageName(), ThirdPartyWebActivity.class.getName());
                            intent.putExtra("url", callBackUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else if (resultMode.equals("0")) {
                            NavigationHelper.navigate(this, "load_url", callBackUrl);
                            setResult(677);
                            finish();
                            return;
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        NavigationHelper.navigate(this, "load_url", callBackUrl);
                        setResult(677);
                        finish();
                    }
                    break;
                case 1:
                    // RESULT_FIRST_USER sends the user to the TransactionRecords page through the
                    // launcher route instead of a callback URL.
                    NavigationHelper.navigate(this, "launcher", "TransactionRecords");
                    finish();
                    break;
            }
        }
    }
}
