/*
 * Finds the last URL in scanned text, asks the server about it through AppUtils.checkPayUrl, and
 * then either opens a web page or shows the scan result. A URL returned by the server replaces the
 * scanned one. State "1" opens that URL in the in-app web view; any other state shows it through
 * showScanSuccess marked not valid. A failed check shows the scanned URL the same way, and text
 * with no URL goes straight to openScanResult.
 */
package app.scan.result;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.net.MTSResponse;

import app.bill.util.AppUtils;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ScanUrlRedirectTask implements Runnable {

    public final TwoDimenScanActivity activity;
    public final String url;

    public ScanUrlRedirectTask(TwoDimenScanActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // A match is a scheme followed by a run of allowed characters, so it stops at a space or
        // at any character outside that set.
        String pUrl = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,*.;]*";
        Pattern p = Pattern.compile(pUrl);
        Matcher m = p.matcher(url);
        String strUrl = "";
        while (m.find()) {
            strUrl = m.group();
        }

        if (!TextUtils.isEmpty(strUrl)) {
            // The callback captures this effectively final copy, because strUrl itself is
            // reassigned.
            final String finalUrl = strUrl;
            AppUtils.checkPayUrl(strUrl, new MtsRequestCallback(activity) {
                @Override
                public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                    JSONObject json = response.data;
                    // A reply with no data triggers nothing and leaves the screen as it is.
                    if (json != null) {
                        String state = json.optString("State");
                        String optString = json.optString("URL");
                        // optString returns an empty string for a missing key, so neither the
                        // State check nor the URL check can meet a null.
                        if (!TextUtils.isEmpty(optString)) {
                            if (TextUtils.equals(state, "1")) {
                                Intent i = new Intent(activity.getActivity(), LKLWebViewActivity.class);
                                i.putExtra("url", optString);
                                activity.startActivity(i);
                            } else {
                                TwoDimenScanActivity.showScanSuccess(activity, optString, false);
                            }
                        } else {
                            if (TextUtils.equals(state, "1")) {
                                Intent i = new Intent(activity.getActivity(), LKLWebViewActivity.class);
                                i.putExtra("url", finalUrl);
                                activity.startActivity(i);
                            } else {
                                TwoDimenScanActivity.showScanSuccess(activity, finalUrl, false);
                            }
                        }
                    }
                }

                @Override
                public void onFailureHook(boolean isMtsError, MTSResponse response, HttpResponse httpResponse, Throwable t) {
                    TwoDimenScanActivity.showScanSuccess(activity, finalUrl, false);
                }

                @Override
                public String getTitle() {
                    return "正在识别，处理中";
                }
            });
        } else {
            // When no URL is found, the raw text is shown with isValid false and an empty
            // extracted URL.
            TwoDimenScanActivity.openScanResult(activity, url, false, strUrl);
        }
    }
}
