/*
 * Runs a camera scan screen that decodes a code and routes the decoded text by the scan type the
 * launching intent supplied. handleIntent reads the title, status message and scanType each time a
 * layout is set and again on each new intent. initContent checks camera access and hardware, then
 * registers the callback that receives each decode. A "pubpay" scan hands the barcode back as
 * JSON; an "insurance" scan, or any text passing the three-field check, opens the insurer web
 * page. Other text becomes a launcher jump, a URL task, a six-line pay verification request or a
 * generic resolve task, and results shown through ScanResultActivity come back to
 * onActivityResult, which closes this screen.
 */
package com.fenvetix.android.activity.business.scan.twodimencode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.scan.ScanResultActivity;
import com.fenvetix.android.activity.common.ThirdPartyWebActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.common.DialogController;

import app.scan.result.ResultHandler;
import app.scan.result.ScanDialogButtonHandler;
import app.scan.result.ScanDialogMiddleHandler;
import app.scan.result.ScanPayRequestCallback;
import app.scan.result.ScanUrlRedirectTask;
import app.scan.result.ScanUrlResolveTask;
import app.common.ActivityResultHelper;
import app.common.BusinessLauncher2;
import app.bill.util.AppUtils;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.BaseDialogFragment;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoDimenScanActivity extends CaptureActivity {

    /**
     * Chosen scan mode: "pubpay" and "insurance" get their own branches in the callback, and
     * anything else takes the general path, including the empty default and the null that
     * handleIntent can set.
     */
    public String scanType = "";
    public Handler handler = new Handler();

    /**
     * Lets code that holds only the activity reference open the result screen; it forwards
     * straight to startScanResult.
     */
    public static void openScanResult(TwoDimenScanActivity activity, String content, boolean isValid, String url) {
        activity.startScanResult(content, isValid, url);
    }

    /**
     * 展示扫描结果
     * @param content
     * @param isValid
     * @param data
     */
    public final void startScanResult(String content, boolean isValid, String data) {
        // The fields travel as a Bundle nested under the "data" extra, with the type fixed to
        // SCAN_OTHER, so the result screen has to read them from that bundle rather than from
        // top-level extras.
        Bundle bundle = new Bundle();
        bundle.putString("type", "SCAN_OTHER");
        bundle.putString("data", content);
        bundle.putString("url", data);
        bundle.putBoolean("isValid", isValid);
        Intent intent = new Intent();
        intent.putExtra("data", bundle);
        intent.setClass(this, ScanResultActivity.class);
        // Request code 10000 is the one onActivityResult answers by finishing this screen with
        // RESULT_OK, whatever the result screen returned.
        startActivityForResult(intent, 10000);
    }

    /**
     * 提示扫描错误
     *
     * @param error 错误信息
     */
    public static void showScanError(final TwoDimenScanActivity activity, String error) {
        // The preview is stopped before the dialog appears; the dialog's single button is handled
        // by ScanDialogMiddleHandler.
        activity.getCameraManager().stopPreview();
        DialogController.getInstance().showMessageWithButton(activity, "二维码扫描", error, "确定", new ScanDialogMiddleHandler(activity));
    }

    /**
     * 扫描二维码成功后，弹出提示框
     *
     * @param url 二维码中包含的内容
     * @param isUrl
     */
    public static void showScanSuccess(final TwoDimenScanActivity activity, final String url, final boolean isUrl) {

        activity.getCameraManager().stopPreview();
        BaseDialogFragment alertDialog = AppUtils.showTwoButtonDialog(activity.getSupportFragmentManager(),
                0,
                "识别成功",
                url,
                "取消",
                "打开",
                "",
                new ScanDialogButtonHandler(activity, isUrl, url));
        // The dialog is made non-cancelable, so the user has to pick cancel or open, and both go
        // to ScanDialogButtonHandler along with the url and the isUrl flag.
        alertDialog.applyCancelable(false);
        alertDialog.showDialog();
    }

    /**
     * 校验保险二维码：productCode、partnerCode、checkNo 三个字段
     *
     * @param scannerResult
     * @return
     */
    public final boolean isInsuranceCodeValid(String scannerResult){

        if (TextUtils.isEmpty(scannerResult)) return false;
        // Expected shape is exactly three &-separated segments in fixed order: productCode,
        // partnerCode, checkNo. Any other count fails.
        String[] codes = scannerResult.split("&");
        // 保险的二维码中包含3个字段
        if (codes != null && codes.length == 3){
            // Each segment must contain its key and be longer than the key plus one character for
            // '='. "productCode=A" is 13 characters and passes (13 > 12), while "productCode=" at
            // 12 fails. The key may sit anywhere in the segment because contains is used.
            boolean hasProductCode = codes[0].contains("productCode") && codes[0].length() > 11 + 1;
            boolean hasParterCode = codes[1].contains("partnerCode") && codes[1].length() > 11 + 1;
            // checkNo has 7 characters, so the limit is 8: "checkNo=5" at 9 characters passes.
            boolean hasNo = codes[2].contains("checkNo") && codes[2].length() > 7 + 1;
            boolean isValid = hasProductCode && hasParterCode && hasNo;
            if (isValid) return true;
        }

        return false;
    }

    public final void openThirdPartyWeb(String params){
        // The app version and the raw scanned text are appended as query parameters. The scanned
        // text is concatenated as is, so its own &-pairs become separate parameters of the page
        // URL.
        String url ="http://www.insurer.example/railway/PolicyServlet?Transaction=iframe&channelType=DEMOAPP" +
                "&styleModle=newdemo&appSign=newdemo&version=" +
                ToastUtil.getAppVersion(this) + "&AccessChannel=koala&" + params;

        Intent targetIntent = new Intent(this, ThirdPartyWebActivity.class);
        // CLEAR_TOP together with finish() takes the scanner off the back stack once the web page
        // opens.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.putExtra("url", url);
        startActivity(targetIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from ScanResultActivity (started with 10000) ends the scan with RESULT_OK
            // regardless of the result code it sent.
            case 10000:
                setResult(RESULT_OK);
                finish();
                break;
            // Only a successful 20000 result goes back to MainActivity, clearing activities above
            // it; other result codes leave the scanner open.
            case 20000:
                if (resultCode == RESULT_OK) {
                    // 返回主界面
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads title, message and scanType so a reused instance switches to the new caller's
        // mode.
        handleIntent(intent);

    }
    @Override
    public void setContentView(int layoutResID) {
        // Title, message and scanType are read from the launching intent right after the layout is
        // set.
        super.setContentView(layoutResID);

        // 初始化标题和提示信息
        handleIntent(getIntent());
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // On API 22 and lower, if camera permission is not granted, a dialog explains it and any
        // button closes the screen. The return means the scan callback is never registered.
        if (Build.VERSION.SDK_INT <= 22 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            DialogController.getInstance().showMessageWithListener(this, "提示", "请在设置中，允许示例钱包访问您的相机权限", new AlertDialogFragment.AlertConfig.AlertCallback() {
                @Override
                public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialog) {
                    finish();
                }
            });

            return;
        }

        PackageManager packageManager = getPackageManager();
        // Devices without a camera get a reminder dialog; only the middle button closes the
        // screen, and again no callback is registered.
        if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)){

            final TwoDimenScanActivity activity = this;
            DialogController.getInstance().showMessageWithListener(this, "提示", getString(R.string.plat_takepicture_no_camera_reminder),
                    new AlertDialogFragment.AlertConfig.AlertCallback() {

                        @Override
                        public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType type, AlertDialogFragment dialog) {
                            if (type == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                                activity.finish();
                            }
                        }
                    });
            return;
        }

        //设置结果回调
        setResultCallback(new ScanResultCallback() {

            //识别到结果
            @Override
            public void onScanResult(Result rawResult, ResultHandler resultHandler ,String sourceDescription, Bitmap barcode) {
                if (rawResult == null || resultHandler == null) {
                    return;
                }
                String typeText = rawResult.getBarcodeFormat().toString();
                ParsedResultType type = resultHandler.parsedResult.getType();
                StringBuilder builder = new StringBuilder("格式");
                builder.append(typeText).append(" ");
                builder.append("类型").append(type.toString()).append("  ");
                builder.append("时间 ");
                DateFormat formatter = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT);

                builder.append(formatter.format(new Date(rawResult.getTimestamp()))).append("  ");
                builder.append("元数据").append(sourceDescription).append("  ");
                builder.append("内容 ").append(resultHandler.getDisplayContents());
                // isEmpty covers both "" and null, so the equals call is never reached with a null
                // scanType.
                if(!TextUtils.isEmpty(scanType) && scanType.equals("pubpay")){ // 对公业务
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status","");
                        jsonObject.put("barcode",resultHandler.getDisplayContents());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The caller receives JSON with an empty status and the decoded text under
                    // "barcode", passed back through ActivityResultHelper.finishWithResult.
                    ActivityResultHelper.finishWithResult(TwoDimenScanActivity.this, jsonObject.toString());
                }else if(!TextUtils.isEmpty(scanType) && scanType.equals("insurance")){

                    String params = resultHandler.getDisplayContents().toString();

                    // Insurance mode accepts only the three-field format; anything else shows an
                    // error dialog with the preview stopped.
                    if (isInsuranceCodeValid(params)){
                        openThirdPartyWeb(params);
                    }else{
                        showScanError(TwoDimenScanActivity.this, "示例保险二维码格式错误");
                    }

                }else {
                    String content = resultHandler.getDisplayContents().toString();
                    // Outside insurance mode, a scan matching the insurance format still opens the
                    // insurer page, and the return skips every other route.
                    if (isInsuranceCodeValid(content)){
                        openThirdPartyWeb(content);
                        return;
                    }
                    TwoDimenScanActivity activity = TwoDimenScanActivity.this;
                    ParsedResultType parsedResultType = activity.getResultType(rawResult);
                    String data = "";
                    // Empty decoded text falls through with no action.
                    if (!TextUtils.isEmpty(content)) {
                        boolean isValid = parsedResultType.equals(ParsedResultType.URI);
                        if (isValid) {
                            data = content;
                            final Uri scanUri = Uri.parse(data);
                            if (TextUtils.equals(scanUri.getHost(), "launcher")) {

                                if (TextUtils.equals(scanUri.getPath(), "/start")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid", scanUri.getQueryParameter("orderid"));
                                    LauncherManager.getInstance().launch(activity, scanUri.getQueryParameter("direction"), bundle, 0);
                                }

                            } else {
                                // Any other URI is handed to ScanUrlRedirectTask on the UI thread.
                                activity.runOnUiThread(new ScanUrlRedirectTask(activity, data));
                            }
                        } else {
                            String[] separated = content.split("\\n");

                            // Exactly six newline-separated lines are treated as a pay code and
                            // sent for server verification. Five or seven lines fall to the
                            // generic resolve task instead.
                            if (separated != null && separated.length == 6) {
                                ScanPayRequestCallback twResultCallback = new ScanPayRequestCallback(activity,activity);
                                String[] todencode = content.split("\\n");
                                if(todencode.length==6){
                                    // Element 4 (zero-based) is sent as the code, element 5 as the
                                    // sign and element 2 as the version; elements 0, 1 and 3 are
                                    // not sent.
                                    String codesign = todencode[4];
                                    String codverify = todencode[5];
                                    String version = todencode[2];
                                    RequestParams params = new RequestParams((Map) null);
                                    params.put("TwoDimensionCode", codesign);
                                    params.put("Sign", codverify);
                                    params.put("Version", version);
                                    // The server response goes to the ScanPayRequestCallback built
                                    // above with this activity.
                                    HttpClient.create("pay/verifyTwowcode.do").setParams(params).setCallback(twResultCallback).execute();

                                }

                            } else {
                                data = content;
                                // Text that is neither a URI nor six lines goes to
                                // ScanUrlResolveTask on the UI thread, with false as its flag.
                                activity.runOnUiThread(new ScanUrlResolveTask(activity, data, false));
                            }

                        }
                    }

                }
            }
        });
    }

    public boolean isFullScreen() {
        return true;
    }

    /**
     * Title precedence rises from the default string, to the "title" extra, to the parameter
     * bundle's "title". When a parameter bundle is present, its title wins even if empty, because
     * optString yields "" for a missing key.
     */
    public final void handleIntent(Intent intent) {

        if (intent != null) {
            String title = getString(R.string.two_dimen_scan);

            String tmp = intent.getExtras() != null ? intent.getExtras().getString("title", "") : "";

            // A non-empty title extra also resets scanType to null, which the scan callback treats
            // like the default mode.
            if (StringUtils2.isNotEmpty(tmp)) {
                title = tmp;
                scanType = null;
            }

            String desc = "";

            Bundle parameterBundle = BusinessLauncher2.getParameterBundleFromIntent(intent);

            if (parameterBundle != null) {
                JSONObject json = LauncherManager.bundleToJson(parameterBundle);

                title = json.optString("title");
                desc = json.optString("message");
                // scanType becomes "" when the bundle has no "type", which sends scans down the
                // general path.
                scanType = json.optString("type");
            }

            setTitle2(title);
            // The status message is shown only when the bundle supplied a non-empty "message".
            if (!TextUtils.isEmpty(desc)) {
                showStatusMessage(desc);
            }
        }
    }

    /**
     * The result callback the capture screen calls with each decoded code.
     */
    public interface ScanResultCallback extends ResultCallback {
        /**
         * The implementation registered in initContent ignores calls where rawResult or
         * resultHandler is null.
         */
        void onScanResult(Result rawResult, ResultHandler resultHandler, String sourceDescription, Bitmap barcode);
    }
}
