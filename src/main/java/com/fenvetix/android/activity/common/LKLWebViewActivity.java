package com.fenvetix.android.activity.common;

import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import androidx.core.content.ContextCompat;

import com.fenvetix.android.activity.BrowserActivity;
import com.fenvetix.android.activity.LKLLivessActivity;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin;
import com.fenvetix.android.provider.FenvetixFileProvider;
import com.fenvetix.android.sns.SNSActivity;
import com.fenvetix.ocr.passportreader.sdk.CameraActivity;
import com.fenvetix.platform.app.LKLCompatActivity;
import com.fenvetix.platform.widget.webkit.LKLWebView;

import app.analytics.Analytics;
import app.config2.AppManager;
import app.callbacks.ContentHeightAdjuster;
import app.callbacks.LocationResultListener;
import app.common.BusinessLauncher2;
import app.user.UserInfo;
import app.bill.util.AppUtils;
import app.ui.permission.RequestCode;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.log.LogHub;
import com.fenvetix.foundation.util.StringUtils;
import app.util.security.TripleDesUtils;
import app.util2.codec.Base64Utils;
import app.ui.dialog.AlertDialogFragment;
import app.util2.PreferencesUtils;
import app.bundle.LauncherManager;
import app.ui.permission.DialogFactory;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.web.client.PageWebViewClient;
import app.web.client.ProgressChromeClient;
import app.web.client.ViewHost;
import app.account.AccountUtils;
import com.amap.api.location.AMapLocationClient;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields below are shared by the inner clients, the permission callbacks and onActivityResult,
 * so order matters. For example, cameraImagePath must be set before the camera starts, and it is
 * read back when that activity's result arrives.
 */
public class LKLWebViewActivity extends BrowserActivity {

    /**
     * Maximum decode width for camera photos. openCamera sets it from the page's "width", with 100
     * as the floor: {"width":300} gives 300, while {"width":50} or a missing width gives 100. It
     * is static, so the last openCamera call on any instance sets the value that
     * handleCameraResult uses.
     */
    static int maxImageWidth = 0;
    /**
     * The file the camera app writes to, in the external cache as "upload" plus a five-digit
     * number plus ".jpg". initContent sets it, takeCamera draws it again before each capture, and
     * both camera result handlers read it.
     */
    String cameraImagePath;
    /**
     * Set by the video recorder callback just before recording starts. On request 5176 it is used
     * as a fallback when the result intent carries no data Uri.
     */
    String videoPath;

    /**
     * Pending answer for the single-Uri openFileChooser path. Every result or cancel path calls
     * onReceiveValue once and then nulls the field, so the same chooser is not answered twice.
     */
    ValueCallback<Uri> uploadMessage = null;
    /**
     * Pending answer for onShowFileChooser. It has the same answer-once-then-null rule as
     * uploadMessage; the result handlers check this field first.
     */
    ValueCallback<Uri[]> filePathCallback = null;

    /**
     * Requested with code 200 when a tel: link is tapped on API 23 and above.
     */
    String[] callPermissions = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Holds the whole tel: URL between requestPermissions and onRequestPermissionsResult, which
     * then places the call.
     */
    String phoneNumber = "";

    /**
     * The same object as this activity, kept under the LKLCompatActivity type for dialogs and for
     * the request callbacks' host.
     */
    LKLCompatActivity compatActivity;
    UserInfo userInfo;
    PageParams pageParams;
    public AMapLocationClient locationClient;

    /**
     * When true, onReceivedTitle leaves the toolbar title alone, so the title from the launch
     * parameters stays.
     */
    boolean customTitle = false;
    /**
     * Maps each page URL to the title last received for it, so onPageFinished can put the title
     * back when the user returns to an earlier page.
     */
    HashMap<String, String> titles = new HashMap<String, String>();
    /**
     * 1 means the ID card front and 2 the reverse. It is set before openIdCard, and
     * handleOcrResult reads it to choose onCameraOCRFront or onCameraOCRReverse.
     */
    int ocrSide = 1;
    /**
     * Set in initContent when the parameter bundle has non-empty tips. loadUrl then shows an
     * interstitial page first, and back handling switches to a history-length check.
     */
    boolean useLoadingPage = false;
    /** The host of the page this screen was asked to open; only pages there get the user's mobile. */
    String openedHost;

    /**
     * Handles protocol alerts that carry the page's back-navigation answer, file chooser requests,
     * page titles and geolocation prompts.
     */
    class ChromeClient extends ProgressChromeClient {

        ChromeClient(ViewHost host) {
            super(host);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts with this prefix are protocol messages, not user alerts. They are confirmed
            // so the page's alert() returns, and true is returned so no dialog appears. Any other
            // alert returns false and gets default handling.
            if (message != null && message.startsWith("koalajs.isWebGoBack.result:")) {
                result.confirm();
                // Any value other than exactly "true" means the page did not handle back, for
                // example ":false" or ":undefined".
                if (!message.equals("koalajs.isWebGoBack.result:true")) { // false
                    if (useLoadingPage) {
                        // With the interstitial page an extra history entry exists, so the
                        // decision goes through the page's history length, which WebViewJsCallback
                        // then handles.
                        queryHistoryLength();
                    } else {
                        // Steps back inside the WebView when it can, and closes the screen when
                        // there is nothing to go back to.
                        if (view != null && view.canGoBack()) {
                            getToolbar().showSubNavigationItem();
                            view.goBack();
                        } else {
                            LKLWebViewActivity.this.finish();
                        }
                    }
                } else { // true
                    if (message.contains("koalajs.history.length:")) {
                        String strArr[] = message.split(".history.length:");
                        int historyLength = 0;
                        try {
                            historyLength = Integer.parseInt(strArr[1]);
                        } catch (NumberFormatException e) {
                        }
                        if (view != null && view.canGoBack() && historyLength > 2) {
                            view.goBack();
                        } else {
                            LKLWebViewActivity.this.finish();
                        }
                    }
                }
                return true;
            }
            return false;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "*/*");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            openFileChooser(valueCallback, acceptType, null);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Stored before any chooser opens, so the result handler or the permission-denied path
            // can answer it later.
            uploadMessage = valueCallback;
            if (!TextUtils.isEmpty(acceptType)) {
                if (acceptType.contains("video") || acceptType.contains("mp4")) {
                    openVideoChooser();
                    return;
                }
            }
            openImageChooser();
        }

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            filePathCallback = valueCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0) {
                for (String acceptType : acceptTypes) {
                    if (acceptType.contains("video") || acceptType.contains("mp4")) {
                        openVideoChooser();
                        return true;
                    }
                }
            }
            openImageChooser();
            return true;
        }

        /**
         * Titles are skipped when customTitle is set, when the page URL contains the title text,
         * or when the title contains "blank". An empty title falls back to the toolbar's current
         * title before being stored.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogHub.debug("", "onReceivedTitle= title=" + title + "--title : getToolbar().getTitle()" + getToolbar().getTitle().toString() + "--view.getUrl()=" + view.getUrl());
            if (customTitle) {
                return;
            }
            if (view.getUrl().contains(title)) {
                return;
            }
            if (StringUtils.isNotEmpty(title) == false) {
                title = getToolbar().getTitle().toString();
            }
            if (title.contains("blank")) {
                return;
            }
            // Recorded against the URL so onPageFinished can restore this title on a later visit
            // to the same URL.
            titles.put(view.getUrl(), title);
            getToolbar().setTitle(title);
        }

        /**
         * The user is asked with a dialog that cannot be dismissed without a choice. The answer
         * applies to this origin only, and the final false argument to invoke means it is not
         * remembered for later requests.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            new AlertDialog.Builder(LKLWebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

    class ViewClient extends PageWebViewClient {
        LKLWebViewActivity activity;

        ViewClient(ViewHost host) {
            super(host);
            // The cast only works when the host is an LKLWebViewActivity, which
            // createWebViewClient ensures by passing this.
            this.activity = (LKLWebViewActivity) host;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogHub.debug("", "onPageStarted = " + url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHub.debug("", "shouldOverrideUrlLoading = " + url);
            // Matches "tel:" anywhere in the URL, not only as a prefix. On API 23 and above the
            // call waits for the permission result under code 200; on older versions it is placed
            // at once.
            if (url.contains("tel:")) {
                phoneNumber = "" + url;
                if (Build.VERSION.SDK_INT > 22) { //请求电话权限
                    requestPermissions(callPermissions, 200);
                } else {
                    callPhone(phoneNumber);
                    // If the WebView itself navigated to the tel: URL, it steps back so the page
                    // is not left on it.
                    if (getWebView() != null && getWebView().getUrl() != null && getWebView().getUrl().startsWith("tel:")) {
                        getWebView().goBack();
                    }
                }
            } else if (url.startsWith("weixin://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i); // 跳转到新的地址
                } catch (Exception e) {
                    ToastUtil.showToast("无法跳转到微信，请检查您是否安装了微信！");
                }
            } else if (url.startsWith("koala://pay")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                // Request 567: onActivityResult closes this screen when the result code is 677.
                startActivityForResult(intent, 567);
            } else if (url.startsWith("koalajs://")) {
                // A koalajs command loads no page, so the progress bar is hidden here.
                LKLWebViewActivity.this.getProgressBar().setVisibility(View.GONE);
                Uri uri = Uri.parse(url);
                String host = uri.getHost();

                if ("setTitle".equals(host)) {
                    String title = uri.getQueryParameter("title");
                    getToolbar().setTitle(title);
                } else if ("hideBackButton".equals(host)) {
                    getToolbar().hideNavigationItem();
                } else if ("showBackButton".equals(host)) {
                    getToolbar().showNavigationItem();
                } else if ("showActionButton".equals(host)) {
                    String title = uri.getQueryParameter("text");
                    getToolbar().setActionText(title);
                    // A showActionButton command with a missing or empty text parameter hides the
                    // action item instead of showing a blank one.
                    if (title == null || title.length() == 0) {
                        getToolbar().hideActionItem();
                    } else {
                        getToolbar().showActionItem();
                    }
                } else if ("showShare".equals(host)) {
                    String platform = uri.getQueryParameter("data");
                    openSns(platform);
                } else if ("hideActionButton".equals(host)) {
                    getToolbar().hideActionItem();
                } else if ("closeWindows".equals(host)) {
                    finish();
                } else if ("showCloseButton".equals(host)) {
                    getToolbar().showSubNavigationItem();
                } else if ("hideCloseButton".equals(host)) {
                    getToolbar().hideSubNavigationItem();
                } else if ("openurl".equals(host)) {
                    // The page's url parameter is opened by whatever app handles it. A bad or
                    // missing value only logs an error.
                    try {
                        Uri urluri = Uri.parse(uri.getQueryParameter("url"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, urluri);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogHub.error("", e.getMessage());
                    }

                } else if ("openbus".equals(host)) {
                    String tag = uri.getQueryParameter("tag");
                    // Passes the page's tag to LauncherManager, with this activity as context.
                    LauncherManager.getInstance().launch(activity, tag);
                } else if ("openapp".equals(host)) {
                    launchApp(uri.getQueryParameter("data"));
                } else if ("mobile".equals(host)) {
                    try {
                        // The user's mobile goes only to a page on the host this screen opened. A
                        // request from any other host is ignored without a reply.
                        if (isOpenedPage()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("mobile", userInfo.mobile);
                            // (window.koalajs||window) calls the handler on the koalajs object
                            // when the page defines one, and on the global object otherwise.
                            evaluateJs("javascript:(window.koalajs||window).onApplyMobile(" + jsonObject.toString() + ");");
                        }
                    } catch (JSONException e) {
                    }
                } else if ("saveImage".equals(host)) {
                    String imageUrl = uri.getQueryParameter("url");
                    saveImage(imageUrl);
                } else if ("analytics".equals(host)) {
                    String data = uri.getQueryParameter("data");
                    trackJsEvent(data);
                } else if ("faceRecogonize".equals(host)) {
                    String data = uri.getQueryParameter("data");
                    openLivenessActivity(data);
                } else if ("camera".equals(host)) {
                    String data = uri.getQueryParameter("data");
                    openCamera(data);
                } else if ("location".equals(host)) {
                    requestLocationPermission();
                } else if ("openOCRFront".equals(host)) {
                    // ocrSide is set before the camera opens, so the later result goes to the
                    // matching front or reverse handler.
                    ocrSide = 1;
                    String data = uri.getQueryParameter("data");
                    openIdCard(ocrSide, data);
                } else if ("openOCRReverse".equals(host)) {
                    ocrSide = 2;
                    String data = uri.getQueryParameter("data");
                    openIdCard(ocrSide, data);
                } else if ("openCalendar".equals(host)) {
                    String data = uri.getQueryParameter("data");
                    addCalendarEvent(data);
                } else if ("transData".equals(host)) {
                    // This command reads its payload from "para", not "data" as the other commands
                    // do.
                    String data = uri.getQueryParameter("para");
                    checkJson(data);
                }
            } else {
                // Ordinary http and other URLs are left to the superclass to decide.
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Every handled scheme returns true, so the WebView never tries to load these URLs
            // itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Returns null for URLs that never received a title; the toolbar is then left
            // unchanged further down.
            String title = titles.get(url);
            LogHub.debug("", "onPageFinished = " + url + "--titlestack=" + title + "--view.gettitle" + view.getTitle());
            // Runs on every finished page and on errors, so the lottery action label is put back
            // after each navigation.
            updateLotteryTitle(LKLWebViewActivity.this);
            // Calls the page's isSupportCallback only if the page defines it, which avoids a
            // script error on pages that don't.
            view.loadUrl("javascript:if(window.isSupportCallback){isSupportCallback();}");

            if (getToolbar() == null) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                return;
            }
            getToolbar().setTitle(title);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Covers the page with the mask view, and the lottery label is applied again
            // afterwards.
            showMaskView();
            updateLotteryTitle(LKLWebViewActivity.this);
        }
    }

    /**
     * Applies only when the screen was opened with a parameter bundle whose action is "500w", in
     * any letter case. Otherwise the action text is not touched.
     */
    private static void updateLotteryTitle(LKLWebViewActivity activity) {
        if (activity.pageParams != null && StringUtils.isEmpty(activity.pageParams.action) == false
                && activity.pageParams.action.equalsIgnoreCase("500w")) {
            activity.getToolbar().setActionText("我的彩票");
        }
    }

    /**
     * The launch source is tried in this order: a BusinessActivity extra, then a BusinessMessage
     * extra, then a parameter bundle, then a plain "url" extra that defaults to about:blank. The
     * first one present decides what loads.
     */
    @Override
    public void initContent(Bundle saved) {
        super.initContent(saved);

        // Constructed only for its effect on this activity; the instance is not kept.
        new ContentHeightAdjuster(this);

        compatActivity = this;
        // The session user is cached here; its mobile is handed to pages that pass isOpenedPage.
        userInfo = AppManager.getInstance().userSession.userInfo;

        // Picks a number from 10000 to 99999. nextDouble() is in [0,1), times 90000, truncated,
        // plus 10000: 0.5 gives 45000 + 10000 = 55000, and values close to 1 give 99999.
        int ranNum = (int) (new Random().nextDouble() * (99999 - 10000 + 1)) + 10000;
        cameraImagePath = getExternalCacheDir() + "/upload" + ranNum + ".jpg";

        Intent intent = getIntent();
        BusinessActivity business = intent.getParcelableExtra(BusinessActivity.class.getName());
        if (business != null) {
            String url = business.getPara();
            getToolbar().setTitle(business.getTitle());
            loadUrl(url);
        } else {
            BusinessMessage message = intent.getParcelableExtra(BusinessMessage.class.getName());
            if (message != null) {
                getToolbar().setTitle(message.getTitle());
                // Message HTML loads with a null base URL, so openedHost becomes null as well.
                loadHtml(null, message.getMessageContent(), "text/html", "UTF-8",null);
            } else {
                Bundle bundle = intent.getExtras();
                Bundle args = BusinessLauncher2.getParameterBundle(bundle);
                if (args != null) {
                    hideMaskView();
                    // PageParams fills every missing string with "" and every missing flag with
                    // false, so the action and jump checks below cannot hit null.
                    PageParams pageParams = new PageParams(args);
                    this.pageParams = pageParams;
                    getToolbar().setTitle(pageParams.title);
                    if (pageParams.showCloseButton) {
                        getToolbar().showSubNavigationItem();
                    }
                    if (pageParams.customTitle) {
                        customTitle = true;
                    }
                    String tips = pageParams.tips;
                    if (tips != null && tips.length() > 0) {
                        // Non-empty tips turn on the interstitial loading page for loadUrl and the
                        // history-based back check.
                        useLoadingPage = true;
                    }
                    // A "|token" or "|field" marker in the action picks a server round trip first.
                    // The marker is removed, so "M123|token" sends "M123" as MerchantNo, and
                    // "k|field" later reads the HTML under key "k".
                    if (pageParams.action.contains("|token")) {
                        pageParams.action = pageParams.action.replace("|token", "");
                        requestTokenAndOpen(pageParams);
                    } else if (pageParams.action.contains("|field")) {
                        pageParams.action = pageParams.action.replace("|field", "");
                        loadPage(pageParams);
                    } else if (pageParams.jump.length() != 0) {
                        String jump = pageParams.jump;
                        String url = pageParams.url;
                        try {
                            String callUpString = buildPayUrl(jump);
                            if (!TextUtils.isEmpty(callUpString)) {
                                StringBuilder jumpToWx = new StringBuilder();
                                jumpToWx.append(url).append("?").append(callUpString);
                                Uri uri = Uri.parse(jumpToWx.toString());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                LKLWebViewActivity.this.finish();
                            } else {
                                ToastUtil.showToast("通讯异常，稍后再试。");
                                LKLWebViewActivity.this.finish();
                            }

                        } catch (Exception e) {
                            ToastUtil.showToast("通讯异常，稍后再试。");
                            LKLWebViewActivity.this.finish();
                        }

                    } else if (StringUtils.isNotEmpty(pageParams.html)) {
                        // Inline HTML is used only when there is no marker and no jump. A plain
                        // URL is the last fallback.
                        loadHtml(null, pageParams.html, "text/html", "UTF-8", null);
                    } else {
                        loadUrl(pageParams.url);
                    }
                } else {
                    // Without a parameter bundle, the raw intent extras are read directly for
                    // "url".
                    String url = bundle.getString("url", "about:blank");
                    loadUrl(url);
                }
            }
        }
    }

    /**
     * Called by the base screen to build the WebView's chrome client, bound to this activity.
     */
    @Override
    public ProgressChromeClient createWebChromeClient() {
        return new ChromeClient(this);
    }

    @Override
    public PageWebViewClient createWebViewClient() {
        return new ViewClient(this);
    }

    /**
     * When this screen is reused, a non-empty "url" extra replaces the current page. Without one,
     * the current page stays.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        if (!StringUtils.isEmpty(url)) {
            LogHub.debug("", "URL ==" + url);
            loadUrl(url);
        }
    }

    /**
     * Balances onAppStarted. It unregisters from EventBus and stops any running location request
     * while the screen is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (this.locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * Routes results by request code: 567 pay, 1000 liveness, 5173 gallery, 5174 chooser camera,
     * 5175 page camera, 5176 video, 1010 OCR.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 567) {
            if (resultCode == 677) {
                finish();
            }
        } else if (requestCode == 1000) {
            // A result code of 0 (cancelled) sends nothing. OK passes live_data into the script as
            // is, so it must already be a valid script value. Any other code sends an empty
            // object.
            if (resultCode == 0) {
            } else if (resultCode == Activity.RESULT_OK) {
                String bestPhoto = data.getStringExtra("live_data");
                evaluateJs("javascript:(window.koalajs||window).onFaceRecogonize(" + bestPhoto + ");");
            } else {
                LKLWebView webView = getWebView();
                int sdkVersion = Build.VERSION.SDK_INT;
                String script = "javascript:(window.koalajs||window).onFaceRecogonize({});";
                webView.evaluateJavascript(script, new WebViewJsCallback(this, script, webView));
            }
        } else if (requestCode == 5173) { // 相册回调
            handleFileChooserResult(resultCode, data);
        } else if (requestCode == 5175) { // 摄像头回调
            handleCameraResult(resultCode);
        } else if (requestCode == 5174) {
            handleFileCameraResult(resultCode, data);
        } else if (requestCode == 5176) { // 视频回调
            // The data Uri wins when present. Otherwise the recorded file at videoPath is used if
            // it exists. Whichever callback is pending is answered once and then cleared, and a
            // non-OK result answers null.
            if (resultCode == RESULT_OK) {
                Uri result = null;
                if (data != null && data.getData() != null) {
                    result = data.getData();
                }
                if (result == null && fileExists(this.videoPath)) {
                    LogHub.debug("", "xxx-showFileCameraResult-videoFielPath=" + this.videoPath);
                    result = Uri.fromFile(new File(this.videoPath));
                }
                LogHub.debug("", "xxx-showFileCameraResult-result=" + result + "-intent=" + data);
                if (filePathCallback != null) {
                    if (result != null) {
                        filePathCallback.onReceiveValue(new Uri[]{result});
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    filePathCallback = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        } else if (requestCode == 1010) {
            // ocrSide, set when the OCR camera was opened, chooses the page function.
            handleOcrResult(resultCode, data);
        }
    }

    /**
     * Runs the script in the WebView and hands the result to WebViewJsCallback, which acts on back
     * and history answers. The WebView must already exist.
     */
    public void evaluateJs(String script) {
        LKLWebView webView = getWebView();
        int sdkVersion = Build.VERSION.SDK_INT;
        webView.evaluateJavascript(script, new WebViewJsCallback(this, script, webView));
    }

    /**
     * Sticky delivery means an event posted before onAppStarted registers is still received.
     * Removing it after handling stops it being delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SNSPlugin.PlatformResultEvent event) {
        if (event != null) {
            int platform = event.platform;
            // Status 0 is reported as "0" and any other status as "2", through sendShareStatus.
            sendShareStatus(event.status);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SNSPlugin.StatusEvent event) {
        if (event != null) {
            int platform = event.platform;
            int resCode = event.status;
            // This event is reported to the page as status "1" whatever its status value is.
            sendShareSuccess();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Code 3 is the action button and calls the page's onActionButtonPressed. Code 0 is back: it
     * closes at once when backForClose is set, and otherwise asks the page. Any other code goes to
     * the superclass.
     */
    @Override
    public void onNavigationResult(int resultCode) {
        if (resultCode == 3) {
            LKLWebView webView = getWebView();
            int sdkVersion = Build.VERSION.SDK_INT;
            String script = "javascript:(window.koalajs||window).onActionButtonPressed();";
            webView.evaluateJavascript(script, new WebViewJsCallback(this, script, webView));
        } else {
            if (pageParams != null && pageParams.backForClose && resultCode == 0) {
                finish();
            } else {
                if (resultCode == 0) {
                    getToolbar().showSubNavigationItem();
                    // The script evaluates to a string such as "koalajs.isWebGoBack.result:true",
                    // or ":false" when the page has no koalajs object. WebViewJsCallback reads it
                    // from the returned value.
                    String script = "" + "('koalajs.isWebGoBack.result:'+(window.koalajs===undefined?'false':koalajs.isWebGoBack()))";
                    int sdkVersion = Build.VERSION.SDK_INT;
                    evaluateJs("javascript:" + script);
                } else {
                    super.onNavigationResult(resultCode);
                }
            }
        }

    }

    /**
     * The back key either closes at once for backForClose pages or starts the asynchronous page
     * query. The final decision is made later by WebViewJsCallback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageParams != null && pageParams.backForClose) {
                finish();
                return true;
            } else {
                getToolbar().showSubNavigationItem();
                String script = "" + "('koalajs.isWebGoBack.result:'+(window.koalajs===undefined?'false':koalajs.isWebGoBack()))";
                int sdkVersion = Build.VERSION.SDK_INT;
                evaluateJs("javascript:" + script);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only RESULT_OK does anything. The photo at cameraImagePath is decoded with maxImageWidth as
     * the limit, compressed as JPEG at quality 80, and base64-encoded without line breaks into a
     * data URL with width and height, or an "error" entry is added. The result goes to onCamera.
     */
    void handleCameraResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            JSONObject result = new JSONObject();
            Bitmap bitmap = null;
            try {
                File file = new File(cameraImagePath);
                bitmap = ToastUtil.decodeBitmap(file, maxImageWidth);
                if (bitmap == null) {
                    result.put("error", "takeCameraFail :filePath=" + cameraImagePath);

                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    String imageString = "data:image/png;base64," + android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);

                    result.put("data", imageString);
                    result.put("width", width);
                    result.put("height", height);

                    // The pixels are freed once encoded. The exception path also frees the bitmap
                    // if it was decoded before the failure.
                    bitmap.recycle();
                    String log = "showJsCameraResult: width=" + width + "-height=" + height;
                }
            } catch (Exception e) {
                e.getMessage();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                try {
                    result.put("error", e.getMessage());

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            evaluateJs("javascript:(window.koalajs||window).onCamera(" + result.toString() + ");");
        }
    }

    /**
     * Status 0 maps to "0" and anything else to "2", so a status of 3 reports "2". The mobile is
     * added only for the host this screen opened.
     */
    void sendShareStatus(int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (isOpenedPage()) {
                jsonObject.put("mobile", userInfo.mobile);
            }
            jsonObject.put("status", status == 0 ? "0" : "2");
            evaluateJs("javascript:(window.koalajs||window).onShareResult(" + jsonObject.toString() + ");");
        } catch (JSONException e) {
        }
    }

    /**
     * Always reports "1", with the same host-limited mobile rule as sendShareStatus.
     */
    void sendShareSuccess() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (isOpenedPage()) {
                jsonObject.put("mobile", userInfo.mobile);
            }
            jsonObject.put("status", "1");
            evaluateJs("javascript:(window.koalajs||window).onShareResult(" + jsonObject.toString() + ");");
        } catch (JSONException e) {
        }
    }

    /**
     * parseResult turns the result code and intent into a Uri array, or null when the pick was
     * cancelled. Only the array-based callback is answered here.
     */
    void handleFileChooserResult(int resultCode, Intent data) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (filePathCallback != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            filePathCallback.onReceiveValue(results);
        }
    }

    /**
     * Camera capture for the page's file input. The intent's data Uri is preferred, with the file
     * at cameraImagePath as the fallback. A missing file or a cancel answers null, and the pending
     * callback is cleared after use.
     */
    void handleFileCameraResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri result = null;
            if (data != null && data.getData() != null) {
                result = data.getData();
            }
            if (result == null && fileExists(this.cameraImagePath)) {
                result = Uri.fromFile(new File(this.cameraImagePath));
            }
            LogHub.debug("", "xxx-showFileCameraResult-result=" + result + "-intent=" + data);
            if (filePathCallback != null) {
                if (result != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * Any exception, such as the one new File throws on a null path, gives false, as a missing
     * file does.
     */
    static public boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void openImageChooser() { //图片
        LogHub.debug("", "xxx,openImageChooserActivity");
        DialogFactory.PermissionBuilder builder = DialogFactory.builder();
        builder.rationale = "拍照需要获取您的相机权限";
        builder.requestCode = 15;
        builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
            @RequestCode(15)
            private void result() {
                showImageSourceDialog();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx,onPermissionsDenied=" + requestCode + Arrays.toString(perms.toArray()));
                if (requestCode == 15) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "拍照需要获取您的相机权限", "确定", "取消", perms);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx,onPermissionsGranted=" + requestCode + Arrays.toString(perms.toArray()));
            }
        };
        builder.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        builder.build().request(AppManager.getInstance().getContext());
    }

    /**
     * 5176 serves as the permission code and, through the annotated method, as the activity
     * request code whose result onActivityResult routes to the video branch.
     */
    private void openVideoChooser() { //录像
        LogHub.debug("", "xxx,openImageChooserActivity");
        DialogFactory.PermissionBuilder builder = DialogFactory.builder();
        builder.rationale = "拍照需要获取您的相机权限";
        builder.requestCode = 5176;
        builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
            @RequestCode(5176)
            private void result() {
                //录像
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // A new random file name per recording, in the same 10000 to 99999 range as
                // photos.
                int ranNum = (int) (new Random().nextDouble() * (99999 - 10000 + 1)) + 10000;
                videoPath = getExternalCacheDir() + "/upload" + ranNum + ".mp4";
                // The camera app gets the file through FenvetixFileProvider's Uri, not a raw file
                // path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FenvetixFileProvider.getUriForFile(context,
                        new File(videoPath), intent));
                startActivityForResult(intent, 5176);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx,onPermissionsDenied=" + requestCode + Arrays.toString(perms.toArray()));
                if (requestCode == 5176) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "拍照需要获取您的相机权限", "确定", "取消", perms);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx,onPermissionsGranted=" + requestCode + Arrays.toString(perms.toArray()));
            }
        };
        builder.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        builder.build().request(AppManager.getInstance().getContext());
    }

    /* 选择图片来源：相册、取消或相机 */
    private void showImageSourceDialog() {
        // Ordinal 0 opens the file picker (result 5173), 1 answers both pending callbacks with
        // null, and 2 opens the camera with code 5174 so the photo goes back to the file input.
        DialogController.getInstance().showDialog(compatActivity, 0, "图片选择", "请选择图片来源", "相册", "取消", "相机",
                new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                        dialog.dismiss();
                        int ordinal = buttonType.ordinal();
                        if (ordinal == 0) {
                            openFilePicker();
                        } else if (ordinal == 1) {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                        } else if (ordinal == 2) {
                            takeCamera(5174);
                        }
                    }
                }, false);
    }

    /**
     * Any openable file type is offered. handleFileChooserResult receives the result under 5173.
     */
    private void openFilePicker() {
        LogHub.debug("", "xxx,takePhoto");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 5173);
    }

    /* 打开相机拍照，照片以 base64 回传给页面 */
    void openCamera(String param) {
        // Invalid or missing JSON falls back to an empty object, so width becomes 0 and is then
        // raised to 100. Camera permission code 16 leads to takeCamera(5175). A denial shows only
        // a rationale and sends no onCamera reply.
        JSONObject params;
        try {
            params = new JSONObject(param);
        } catch (Exception e) {
            params = new JSONObject();
        }
        //{"width":300}
        maxImageWidth = params.optInt("width");
        if (maxImageWidth < 100) {
            maxImageWidth = 100;
        }
        DialogFactory.PermissionBuilder builder = DialogFactory.builder();
        builder.rationale = "拍照需要获取您的相机权限";
        builder.requestCode = 16;
        builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
            @RequestCode(16)
            private void result() {
                LogHub.debug("", "xxx-AfterPermissionGranted");
                takeCamera(5175);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx-onPermissionsDenied" + perms.toArray().toString());
                if (requestCode == 16) {
                    AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "拍照需要获取您的相机权限", "确定", "取消", perms);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx-onPermissionsGranted" + perms.toArray().toString());
            }
        };
        builder.permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        builder.build().request(AppManager.getInstance().getContext());
    }

    /**
     * A new path is drawn before each capture and stored in cameraImagePath, where the handler for
     * the passed code reads it back: 5175 returns base64 to the page, 5174 answers the file
     * chooser.
     */
    private void takeCamera(int requestCode) {
        LogHub.debug("", "xxx,takeCamera");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        int ranNum = (int) (new Random().nextDouble() * (99999 - 10000 + 1)) + 10000;
        cameraImagePath = getExternalCacheDir() + "/upload" + ranNum + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FenvetixFileProvider.getUriForFile(context,
                new File(cameraImagePath), intent));
        startActivityForResult(intent, requestCode);
    }

    void checkJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
        } catch (Exception ex) {

        }
        return;
    }

    /* 页面埋点：eventId 与 attrs 上报统计 */
    void trackJsEvent(String data) {
        // Needs both eventId and attrs.label, and returns quietly if either is empty. Other attrs
        // keep scalar values as they are and turn nested objects and arrays into strings. For
        // example, attrs {"label":"L","n":2,"o":{"a":1}} gives n=2, o="{\"a\":1}" and label=L.
        JSONObject event;
        try {
            event = new JSONObject(data);
        } catch (Exception e) {
            event = new JSONObject();
        }
        String eventId = event.optString("eventId", "");
        if (eventId.length() == 0) {
            return;
        }
        JSONObject attrs;
        try {
            attrs = event.getJSONObject("attrs");
        } catch (Exception e) {
            attrs = new JSONObject();
        }
        String label = attrs.optString("label", "");
        if (label.length() == 0) {
            return;
        }
        ConcurrentHashMap map = new ConcurrentHashMap<>();
        Iterator<String> keys = attrs.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("label")) {
                    continue;
                }
                Object value = attrs.get(key);
                if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                    map.put(key, value);
                    continue;
                }
                map.put(key, value.toString());
            }
        } catch (Exception e) {
        }
        map.put("label", label);
        Analytics.onEvent(eventId, map);
    }

    /* 查询页面历史长度，结果由 WebViewJsCallback 处理 */
    private void queryHistoryLength() {
        // Asks the page for its history length. WebViewJsCallback goes back only when the length
        // is above 2 and the WebView can go back, and closes the screen otherwise.
        String script = "" + "('koalajs.history.length:'+window.history.length)";
        int sdkVersion = Build.VERSION.SDK_INT;
        evaluateJs("javascript:" + script);
    }

    /**
     * Runs on the UI thread. The value "weixin" maps to a fixed package and launcher class, and
     * anything else must be JSON with packageName and launchCls. The app starts only if installed
     * and the named activity is exported. Bad JSON, missing keys or an unknown component are
     * logged.
     */
    private void launchApp(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String packageName = "";
                String launchCls = "";
                try {
                    if (StringUtils.contentEquals(json, "weixin")) {
                        packageName = "com.tencent.mm";
                        launchCls = "com.tencent.mm.ui.LauncherUI";
                    } else {
                        JSONObject jsonObject = new JSONObject(json);
                        packageName = jsonObject.getString("packageName");
                        launchCls = jsonObject.getString("launchCls");
                    }

                    if (StringUtils.isEmpty(packageName)) {
                        return;
                    }

                    if (BusinessActivity.isPackageInstalled(LKLWebViewActivity.this, packageName)) {
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName(packageName, launchCls);
                        // getActivityInfo throws when the component is not found, which lands in
                        // the logging catch.
                        if (!getPackageManager().getActivityInfo(cn, 0).exported) {
                            return;
                        }
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        LKLWebViewActivity.this.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogHub.error("", e.getMessage());
                }
            }
        });
    }

    /**
     * Storage permissions under code 100. When granted, the image downloads in the background; a
     * denial shows a rationale dialog instead.
     */
    private void saveImage(final String url) {

        DialogFactory.PermissionBuilder builder = DialogFactory.builder();
        builder.rationale = "请允许示例应用调用存储权限";
        builder.requestCode = 100;
        builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
            @RequestCode(100)
            private void result() {
                downloadAndSaveImage(url);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (requestCode == 100) {
                    AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "请在设置中，允许示例应用调用存储权限", "确定", "取消", perms);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {

            }
        };
        builder.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        builder.build().request(AppManager.getInstance().getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the tel: request (code 200) is handled. A first grant result of 0, which is
        // PERMISSION_GRANTED, places the call; otherwise a reminder toast is shown.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                callPhone(phoneNumber);
                if (getWebView() != null && getWebView().getUrl() != null && getWebView().getUrl().startsWith("tel:")) {
                    getWebView().goBack();
                }
            } else {
                ToastUtil.showToast(com.fenvetix.android.R.string.plat_call_reminder);
            }
        }
    }

    void callPhone(String number) {
        // Checks the permission again, so with no CALL_PHONE grant the call is silently skipped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            ToastUtil.callPhone(this, number);
        }
    }

    /**
     * Launch parameters read from the bundle. Missing strings become "" and missing flags false,
     * so callers can use contains() and length() directly. args may still be null.
     */
    public static class PageParams {
        public String html;
        public String action;
        public String title;
        public String url;
        public String jump;
        public Bundle args;
        public Boolean customTitle;
        public Boolean showCloseButton;
        public Boolean backForClose;
        public String tips;//供加载页使用

        public PageParams(Bundle bundle) {
            html = bundle.getString("html", "");
            action = bundle.getString("action", "");
            title = bundle.getString("title", "");
            url = bundle.getString("url", "");
            jump = bundle.getString("jump", "");
            // Null when absent. loadPage then sends no parameters.
            args = bundle.getBundle("args");
            customTitle = bundle.getBoolean("isCustomTitle", false);
            showCloseButton = bundle.getBoolean("showCloseButton", false);
            // The bundle key is lowercase "backforclose", unlike the field name.
            backForClose = bundle.getBoolean("backforclose", false);
            tips = bundle.getString("tips", "");
        }
    }

    /**
     * Opens the share screen with the page's data value as "snsPlatform". Any failure to start it
     * is ignored.
     */
    private void openSns(String platform) {
        Intent intent = null;
        try {
            intent = new Intent(this, SNSActivity.class);
            intent.putExtra("snsPlatform", platform);
            startActivity(intent);
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean needsLogin() {
        Intent intent = getIntent();
        return intent.getBooleanExtra("isRequireLogin", false);
    }

    @Override
    public void onAppStarted() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The request and both mapping steps run on an io thread. A response that is not successful or
     * has no body becomes an error. With no observeOn, the write and the error consumer also run
     * on that thread, so the toast is posted to the UI thread.
     */
    void downloadAndSaveImage(String url) {
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder();
        request.requestBuilder.url(url);
        request.method = "GET";
        Observable.just(request.build())
        .subscribeOn(Schedulers.io())
        .map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return ((HttpRequest) o).execute();
            }
        })
        .map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                HttpResponse response = (HttpResponse) o;
                if (response.response.isSuccessful() && response.response.body() != null) {
                    return response.response.body().bytes();
                } else {
                    throw new RuntimeException("请求失败");
                }
            }
        })
        .subscribe(new Consumer<byte[]>() {
            @Override
            public void accept(byte[] bytes) throws Exception {
                File dir = new File(Environment.getExternalStorageDirectory(), "示例应用");
                if (!dir.exists()) {
                    AppUtils.ensureDirectoryExists(dir);
                }
                // Files are named IMG- plus the current milliseconds, so repeated saves do not
                // overwrite each other.
                File file = new File(dir, "IMG-" + System.currentTimeMillis() + ".jpg");
                AppUtils.writeBytesToFile(file, bytes);
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Throwable throwable = (Throwable) o;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("图片保存失败");
                    }
                });
            }
        });
    }

    /**
     * Invalid JSON falls back to an empty object, and a missing width defaults to 100 with no
     * lower limit, so {"width":50} keeps 50. The side and width travel to the permission callback
     * in one JSON object.
     */
    private void openIdCard(int IDCradType, String param) {
        //{"width":300}
        JSONObject params;
        try {
            params = new JSONObject(param);
        } catch (Exception e) {
            params = new JSONObject();
        }
        int width = params.optInt("width", 100);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IDCradType", IDCradType);
            jsonObject.put("width", width);
            checkCameraPermissionAndOpen(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Storage, camera and phone-state permissions under code 456. When granted, the OCR camera
     * opens for result 1010; a denial does nothing visible.
     */
    private void checkCameraPermissionAndOpen(final JSONObject params) {
        DialogFactory.PermissionBuilder builder = DialogFactory.builder();
        builder.rationale = "请允许示例应用访问您的手机权限";
        builder.requestCode = 456;
        builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
            @RequestCode(456)
            private void result() {
                int IDCradType = params.optInt("IDCradType");
                int width = params.optInt("width", 100);

                try {
                    int flag = 0;
                    if (IDCradType == 1) {
                        flag = 1;
                    } else if (IDCradType == 2) {
                        flag = 2;
                    }

                    Intent intent = new Intent(LKLWebViewActivity.this, CameraActivity.class);
                    // nMainId comes from saved preferences, defaulting to 2 when it was never
                    // stored.
                    intent.putExtra("nMainId", PreferencesUtils.getInt(LKLWebViewActivity.this, "nMainId", 2));
                    intent.putExtra("devcode", "<OCR_DEVCODE>");
                    // flag starts at 1 and becomes 2 only for the reverse side. An unknown side
                    // keeps 1.
                    intent.putExtra("flag", 1);
                    intent.putExtra("width", width);
                    if (flag != 0) {
                        intent.putExtra("flag", flag);
                    }
                    startActivityForResult(intent, 1010);

                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                String msg = "" + requestCode;
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {

            }
        };
        builder.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

        builder.build().request(AppManager.getInstance().getContext());
    }

    /**
     * Location permissions under code 111. After a grant, coarse location is checked again before
     * starting, and a denial leads to the rationale dialog.
     */
    private void requestLocationPermission() {
        DialogFactory.PermissionBuilder builder = DialogFactory.builder();
        builder.rationale = "请允许示例应用访问您的手机定位权限";
        builder.requestCode = 111;
        builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
            @RequestCode(111)
            private void result() {
                LogHub.debug("", "xxx-AfterPermissionGranted");
                if (ContextCompat.checkSelfPermission(LKLWebViewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(com.fenvetix.android.R.string.plat_takepicture_no_camera_permission_reminder);
                    return;
                }
                startLocation(LKLWebViewActivity.this);
            }

            @Override //授权不通过，会执行
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx-onPermissionsDenied==i" + requestCode + "-" + Arrays.toString(perms.toArray()));
                if (requestCode == 111) {
                    AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "请在设置中，允许示例应用调用定位权限", "确定", "取消", perms);
                }
            }

            @Override //授权通过会执行
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                LogHub.debug("", "xxx-onPermissionsGranted==i" + requestCode + "-" + Arrays.toString(perms.toArray()));
            }
        };
        builder.permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        builder.build().request(AppManager.getInstance().getContext());
    }

    /**
     * A new client is created for each request and stored on the activity, so onStop can stop it.
     * LocationResultListener receives the results.
     */
    private static void startLocation(LKLWebViewActivity activity) {
        activity.locationClient = new AMapLocationClient(activity.getApplicationContext());
        LocationResultListener listener = new LocationResultListener(activity);
        activity.locationClient.setLocationListener(listener);
        activity.locationClient.startLocation();
    }

    private void handleOcrResult(int resultCode, Intent data) {
        // Result code 0 (cancelled) sends nothing. A null intent or bad JSON is not answered
        // either.
        if (resultCode == 0) {
            return;
        }

        JSONObject object = null;
        try {
            String jsonString = data.getStringExtra("retdata");
            object = new JSONObject(jsonString);
            if (ocrSide == 1) {
                // Unlike the other callbacks, this calls koalajs directly with no fallback to
                // window.
                String script = "javascript:koalajs.onCameraOCRFront(" + object + ");";
                evaluateJs(script);
            } else {
                String script = "javascript:koalajs.onCameraOCRReverse(" + object + ");";
                evaluateJs(script);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * openedHost is taken from baseUrl. A null base URL gives a null host, so isOpenedPage holds
     * only while the current URL also has no host.
     */
    void loadHtml(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (getWebView() != null) {
            hideMaskView();
            openedHost = hostOf(baseUrl);
            getWebView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * openedHost is always the target URL's host, even when the interstitial loads first. With
     * useLoadingPage, pageParams is set, because only the parameter-bundle branch of initContent
     * enables it.
     */
    public final void loadUrl(String url) {
        if (getWebView() != null) {
            hideMaskView();
            openedHost = hostOf(url);
            String log = "loadUrl: " + url;
            if (useLoadingPage) {
                String tips = pageParams.tips;
                String html =
                        "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head lang=\"en\">\n" +
                                "<meta charset=\"UTF-8\">\n" +
                                "<meta name=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                                "<meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n" +
                                "<meta http-equiv=\"refresh\" content=\"1; url=http://www.example.com\">\n" +
                                "<style>\n" +
                                "body{\n" +
                                "    text-align:center\n" +
                                "}\n" +
                                ".lds-spinner {\n" +
                                "  color: official;\n" +
                                "  display: inline-block;\n" +
                                "  position: relative;\n" +
                                "  width: 32px;\n" +
                                "  height: 32px;\n" +
                                "  margin:0 auto;\n" +
                                "}\n" +
                                ".lds-spinner div {\n" +
                                "  transform-origin: 16px 16px;\n" +
                                "  animation: lds-spinner 1.2s linear infinite;\n" +
                                "}\n" +
                                ".lds-spinner div:after {\n" +
                                "  content: \" \";\n" +
                                "  display: block;\n" +
                                "  position: absolute;\n" +
                                "  top: 3px;\n" +
                                "  left: 14.5px;\n" +
                                "  width: 2.5px;\n" +
                                "  height: 7px;\n" +
                                "  border-radius: 20%;\n" +
                                "  background: #999999;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(1) {\n" +
                                "  transform: rotate(0deg);\n" +
                                "  animation-delay: -1.1s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(2) {\n" +
                                "  transform: rotate(30deg);\n" +
                                "  animation-delay: -1s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(3) {\n" +
                                "  transform: rotate(60deg);\n" +
                                "  animation-delay: -0.9s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(4) {\n" +
                                "  transform: rotate(90deg);\n" +
                                "  animation-delay: -0.8s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(5) {\n" +
                                "  transform: rotate(120deg);\n" +
                                "  animation-delay: -0.7s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(6) {\n" +
                                "  transform: rotate(150deg);\n" +
                                "  animation-delay: -0.6s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(7) {\n" +
                                "  transform: rotate(180deg);\n" +
                                "  animation-delay: -0.5s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(8) {\n" +
                                "  transform: rotate(210deg);\n" +
                                "  animation-delay: -0.4s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(9) {\n" +
                                "  transform: rotate(240deg);\n" +
                                "  animation-delay: -0.3s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(10) {\n" +
                                "  transform: rotate(270deg);\n" +
                                "  animation-delay: -0.2s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(11) {\n" +
                                "  transform: rotate(300deg);\n" +
                                "  animation-delay: -0.1s;\n" +
                                "}\n" +
                                ".lds-spinner div:nth-child(12) {\n" +
                                "  transform: rotate(330deg);\n" +
                                "  animation-delay: 0s;\n" +
                                "}\n" +
                                "@keyframes lds-spinner {\n" +
                                "  0% {\n" +
                                "    opacity: 1;\n" +
                                "  }\n" +
                                "  100% {\n" +
                                "    opacity: 0;\n" +
                                "  }\n" +
                                "}\n" +
                                "</style>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "    <div style=\"margin: 2em 0 1em 0;color:#999999\">正在前往palceHolder,请稍候</div>\n" +
                                "    <div class=\"lds-spinner\"><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div><div></div></div>\n" +
                                "</body>\n" +
                                "</html>";
                // The meta refresh moves to the real URL after one second, and the placeholder
                // word in the notice becomes the tips text, so tips "X" shows "正在前往X,请稍候".
                html = html.replace("http://www.example.com", url).replace("palceHolder", tips);
                getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                // Without tips the URL loads straight away.
                getWebView().loadUrl(url);
            }
        }
    }

    /** Whether the page shown is on the host of the page this screen opened, not one its links led to. */
    boolean isOpenedPage() {
        return TextUtils.equals(hostOf(getWebView().getUrl()), openedHost);
    }

    static String hostOf(String url) {
        // A null URL gives null, and a URL with no host part gives a null host.
        return url == null ? null : Uri.parse(url).getHost();
    }

    void loadPage(PageParams pageParams) {
        // Each args entry is sent as a string. A value that is not a String falls back to ""
        // through getString's default.
        RequestParams requestParams = new RequestParams((Map) null);
        Bundle args = pageParams.args;
        if (args != null) {
            Iterator<String> iterator = args.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                requestParams.put(key, args.getString(key, ""));
            }
        }
        String url = pageParams.url;
        // PageRequestCallback then loads the HTML found under the action key of the response.
        HttpClient.request(url).params(requestParams).callback(new PageRequestCallback(this, compatActivity, pageParams)).execute();
    }

    /**
     * The action, with "|token" already removed, goes as MerchantNo. TokenRequestCallback loads
     * the URL that comes back.
     */
    void requestTokenAndOpen(PageParams pageParams) {
        String key = "MerchantNo";
        String value = pageParams.action;
        RequestParams requestParams = new RequestParams((Map) null);
        requestParams.put(key, value);
        HttpClient.request("lottery/getTokenId.do").params(requestParams).callback(new TokenRequestCallback(this, compatActivity, pageParams)).execute();
    }

    /**
     * The page sends title, location (stored as the description), startDate and endDate in
     * "yyyy-MM-dd HH:mm:ss". Missing or unparseable times show a toast before any permission is
     * asked. Calendar permissions use code 923.
     */
    private void addCalendarEvent(final String data) {
        try {
            JSONObject dataobj = new JSONObject(data);
            final String title = dataobj.optString("title", "");
            final String location = dataobj.optString("location", ""); // 备注
            String startDate = dataobj.optString("startDate", ""); // 开始时间
            String endDate = dataobj.optString("endDate", ""); // 结束时间

            if (TextUtils.isEmpty(startDate)) {
                ToastUtil.showToast("请输入开始时间");
                return;
            }
            if (TextUtils.isEmpty(endDate)) {
                ToastUtil.showToast("请输入结束时间");
                return;
            }
            final Long startMillis = parseTimeMillis(startDate);
            final Long endMillis = parseTimeMillis(endDate);
            if (startMillis == null || endMillis == null) {
                ToastUtil.showToast("时间格式错误");
                return;
            }

            DialogFactory.PermissionBuilder builder = DialogFactory.builder();
            builder.rationale = "请允许示例应用访问您的手机权限";
            builder.requestCode = 923;
            builder.callback = new DialogFactory.PermissionCallback() { //请求该requestCode的所有授权权限通过后，会执行
                @RequestCode(923)
                private void result() {
                    Context context = AppManager.getInstance().getContext();
                    int oldId = AccountUtils.getFirstCalendarId(context);
                    String oldIdLog = "oldId = " + oldId;
                    // If the device has no calendar, a local account is inserted as a sync adapter
                    // and the lookup runs again. A failed insert leaves the id at -1, which ends
                    // in the failure toast.
                    if (oldId < 0) {
                        // 没有可用日历时先添加本地日历账户
                        TimeZone timeZone = TimeZone.getDefault();
                        ContentValues account = new ContentValues();
                        account.put("name", "test");
                        account.put("account_name", "test@mail.example");
                        account.put("account_type", "com.android.exchange");
                        account.put("calendar_displayName", "测试账户");
                        account.put("visible", 1);
                        account.put("calendar_color", -16776961);
                        account.put("calendar_access_level", 700);
                        account.put("sync_events", 1);
                        account.put("calendar_timezone", timeZone.getID());
                        account.put("ownerAccount", "test@mail.example");
                        account.put("canOrganizerRespond", 0);
                        Uri accountUri = Uri.parse("content://com.android.calendar/calendars").buildUpon()
                                .appendQueryParameter("caller_is_syncadapter", "true")
                                .appendQueryParameter("account_name", "test@mail.example")
                                .appendQueryParameter("account_type", "com.android.exchange").build();
                        Uri insertedAccount = context.getContentResolver().insert(accountUri, account);
                        long id;
                        if (insertedAccount == null) {
                            id = -1L;
                        } else {
                            id = ContentUris.parseId(insertedAccount);
                        }
                        String accountLog = "添加账户 ---id = " + id;
                        if (id >= 0) {
                            oldId = AccountUtils.getFirstCalendarId(context);
                        } else {
                            oldId = -1;
                        }
                    }
                    if (oldId < 0) {
                        ToastUtil.showToast("添加日历失败");
                        return;
                    }

                    ContentValues event = new ContentValues();
                    event.put(CalendarContract.Events.TITLE, title);
                    event.put(CalendarContract.Events.DESCRIPTION, location);
                    event.put(CalendarContract.Events.CALENDAR_ID, oldId); // 插入到旧账户中
                    Calendar mCalendar = Calendar.getInstance();
                    //设置开始时间
                    mCalendar.setTimeInMillis(startMillis);
                    String startLog = "开始时间 = " + startMillis;
                    //设置结束时间
                    mCalendar.setTimeInMillis(endMillis);
                    long end = mCalendar.getTime().getTime();

                    event.put(CalendarContract.Events.DTSTART, startMillis);
                    event.put(CalendarContract.Events.DTEND, end);
                    // Marks the event as having an alarm. The reminder added below gives 10
                    // minutes' notice, and it is inserted only after the event, because it needs
                    // the event's id.
                    event.put(CalendarContract.Events.HAS_ALARM, 1);
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                    Uri eventUri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);

                    if (eventUri == null) {
                        ToastUtil.showToast("添加日历失败");
                        return;
                    }

                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
                    values.put(CalendarContract.Reminders.MINUTES, 10);
                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                    Uri remindeUri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);
                    if (remindeUri != null) {
                        // Success is reported only when the reminder insert also returned a Uri.
                        ToastUtil.showToast("添加日历成功");
                    } else {
                        ToastUtil.showToast("添加日历失败");
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {

                }

                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {

                }
            };
            builder.permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

            builder.build().request(AppManager.getInstance().getContext());
        } catch (Exception e) {
            // Invalid data JSON ends here, with no toast.
            e.printStackTrace();
        }
    }

    /**
     * Parsed in the device's default time zone. Text that does not match the pattern returns null,
     * so the caller can show the format error.
     */
    private Long parseTimeMillis(String timeString) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeString);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Invalid JSON falls back to defaults: an empty actionArray, livenessPhoto 0 and width 100,
     * and any smaller width is raised to 100. The result comes back under 1000.
     */
    private void openLivenessActivity(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
        } catch (Exception ex) {
            jsonObject = new JSONObject();
        }
        JSONArray actionArray = jsonObject.optJSONArray("actionArray");
        if (actionArray == null) {
            actionArray = new JSONArray();
        }
        int livenessPhoto = jsonObject.optInt("livenessPhoto");
        int width = jsonObject.optInt("width", 100);
        if (width < 100) {
            width = 100;
        }

        Intent liveness = new Intent(LKLWebViewActivity.this, LKLLivessActivity.class);
        liveness.putExtra("com.sensetime.liveness.motionSequence", "BLINK MOUTH NOD YAW");

        liveness.putExtra("soundNotice", true);
        liveness.putExtra("actionArray", actionArray.toString());
        liveness.putExtra("livenessPhoto", livenessPhoto);
        liveness.putExtra("width", width);
        startActivityForResult(liveness, 1000);
    }

    /**
     * param is "package,shortCode"; fewer than two parts returns "". The session token is wrapped
     * in JSON, encrypted with a newly generated triple-DES key, and that key is encrypted with the
     * embedded RSA public key. Both are base64-encoded into installed, key, data and
     * accessChannel.
     */
    private String buildPayUrl(String param) throws Exception {
        String packageName;
        String shortCode;
        String[] packages = param.split(",");
        if (packages.length < 2) {
            return "";
        }
        packageName = packages[0];
        shortCode = packages[1];

        //拼接Key、Data

        String token = AppManager.getInstance().userSession.userInfo.accessToken;
        JSONObject object = new JSONObject();
        object.put("token", token);

        byte[] key = TripleDesUtils.generateKey();
        byte[] in = object.toString().getBytes("UTF-8");
        byte[] data = TripleDesUtils.encrypt(key, in);
        String dataString = new String(Base64Utils.encode(data, 2), "UTF-8");
        String pubKeyString = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsUPM3OLCM09leV6/FQ5pMnmQa+f2kSCY+A1dB5HKPIvfZ3rGT4/YNMDaSAYt8x1rZZeLjzLrt1T8WbwFDoTIrMSS+3NJgUYqMv9+EDXar72UJHLAgWoWxYeXn46SMKsqD+3PgPldtkweZQ+3cAhZMBk/0IeJzoru3yqWb6ABiwQIDAQAB";
        java.security.PublicKey pubKey = AppUtils.parsePublicKey(pubKeyString);
        byte[] ndata = AppUtils.rsaEncrypt(key, pubKey);
        String keyString = new String(Base64Utils.encode(ndata, 2),"UTF-8");
        StringBuilder paramBuilder = new StringBuilder();
        // installed is "1" when the target package is on the device and "0" otherwise.
        paramBuilder.append("installed=").append(ToastUtil.isAppInstalled(this, packageName) ? "1" : "0")
                .append("&key=").append(keyString)
                .append("&data=").append(dataString)
                .append("&accessChannel=").append(shortCode);
        // Only spaces and '+' are escaped, so '+' characters in the base64 text are not read as
        // spaces in the query.
        String parmString = paramBuilder.toString().replace(" ", "%20").replace("+", "%2B");
        return parmString;
    }
}
