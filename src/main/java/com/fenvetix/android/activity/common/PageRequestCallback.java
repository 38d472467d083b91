/*
 * Finishes the "|field" launch flow. On success it dismisses the progress dialog and loads the
 * HTML found under pageParams.action in the response data. On failure it shows a cancel or retry
 * dialog handled by PageRetryListener, and the built-in retry is switched off.
 */
package com.fenvetix.android.activity.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

import org.json.JSONObject;

class PageRequestCallback extends MtsRequestCallback {
    final LKLWebViewActivity activity;
    final LKLWebViewActivity.PageParams pageParams;

    PageRequestCallback(LKLWebViewActivity activity, FragmentActivity requestHost, LKLWebViewActivity.PageParams params) {
        super(requestHost);
        this.activity = activity;
        this.pageParams = params;
    }

    @Override
    public void onResponseHook(MTSResponse r, HttpResponse response) {
        JSONObject mts = r.data;
        DialogController.getInstance().dismiss();
        // A missing key gives "", so the screen loads an empty page rather than failing.
        String html = mts.optString(this.pageParams.action, "");
        this.activity.loadHtml(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void onFailureHook(boolean isBusinessError, MTSResponse r, HttpResponse response, Throwable error) {
        DialogController.getInstance().showTwoButtonMessage(this.activity.compatActivity, "提示", "通讯异常，请检查您的网络", "取消", "重试", new PageRetryListener(this));
    }

    @Override
    public boolean isRetryEnabled() {
        return false;
    }
}
