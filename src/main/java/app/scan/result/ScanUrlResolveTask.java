/*
 * Extracts the last URL in scanned text with the same pattern as ScanUrlRedirectTask, checks it
 * with AppUtils.checkPayUrl, and reports it with a validity flag. The flag is true only when the
 * reply's State is "1". In batch mode the extracted URL goes to showScanSuccess; otherwise
 * openScanResult gets both the raw text and the extracted URL. A failed check reports the URL as
 * not valid, and text with no URL is opened directly as not valid.
 */
package app.scan.result;

import android.text.TextUtils;

import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.net.MTSResponse;

import app.bill.util.AppUtils;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ScanUrlResolveTask implements Runnable {

    public final TwoDimenScanActivity activity;
    public final String url;
    public final boolean isBatch;

    public ScanUrlResolveTask(TwoDimenScanActivity activity, String url, boolean isBatch) {
        this.activity = activity;
        this.url = url;
        this.isBatch = isBatch;
    }

    @Override
    public void run() {
        String pUrl = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,*.;]*";
        Pattern p = Pattern.compile(pUrl);
        Matcher m = p.matcher(url);
        String strUrl = "";
        while (m.find()) {
            strUrl = m.group();
        }

        if (!TextUtils.isEmpty(strUrl)) {
            final String finalUrl = strUrl;
            AppUtils.checkPayUrl(strUrl, new MtsRequestCallback(activity) {
                @Override
                public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                    JSONObject json = response.data;
                    // A reply with no data reports nothing at all.
                    if (json != null) {
                        String state = json.optString("State");
                        if (isBatch) {
                            // state is never null, because optString falls back to an empty
                            // string, which counts as not valid.
                            TwoDimenScanActivity.showScanSuccess(activity, finalUrl, state.equals("1"));
                        } else {
                            TwoDimenScanActivity.openScanResult(activity, url, state.equals("1"), finalUrl);
                        }
                    }
                }

                @Override
                public void onFailureHook(boolean isMtsError, MTSResponse response, HttpResponse httpResponse, Throwable t) {
                    // A failed check still reports the URL, just with the validity flag set to
                    // false.
                    if (isBatch) {
                        TwoDimenScanActivity.showScanSuccess(activity, finalUrl, false);
                    } else {
                        TwoDimenScanActivity.openScanResult(activity, url, false, finalUrl);
                    }
                }

                @Override
                public String getTitle() {
                    return "正在识别，处理中";
                }
            });
        } else {
            TwoDimenScanActivity.openScanResult(activity, url, false, strUrl);
        }
    }
}
