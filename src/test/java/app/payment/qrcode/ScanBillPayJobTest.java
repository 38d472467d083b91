package app.payment.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.scan.ScanResultActivity;
import com.fenvetix.android.activity.business.scan.twodimencode.CaptureActivity;
import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Logged in (through the login screen), the home grid's 扫一扫 opens the scan screen, titled so;
 * a bill code read there is verified by the server and shown, and its code picture is asked for
 * with the bill's merchant and order; the user taps pay, the bill id
 * comes from the server and the cashier web app opens with it. A wallet code
 * likewise: an amount, a transfer bill, and the cashier opens through "st_cashier". The scan
 * screen's album button asks for a picture (the thread that reads the picked one ends), its
 * back closes it. A link the server accepts opens in the app's web screen,
 * whose page may ask for the user's mobile; a page its links lead to on another host may not.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanBillPayJobTest {
    static final String OK = "{\"_ReturnCode\":\"\",\"_ReturnData\":";

    @Test
    public void scannedBillAndTransferOpenTheCashierPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        StringBuffer requests = new StringBuffer();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.append(path).append(' ').append(body).append('\n');
            if (path.endsWith("pay/verifyTwowcode.do")) {
                return OK + (body.contains("SIGN-BILL")
                        ? "{\"BusId\":\"M00001\",\"MerchantOrderNo\":\"ORD-7\",\"MerchantName\":\"Test Shop\","
                                + "\"MerchantId\":\"MER-1\",\"BillNo\":\"BN-9\",\"Amount\":\"1250\",\"GoodsName\":\"Tea\"}}"
                        : "{\"BusId\":\"M00000\",\"Mobile\":\"13812345678\",\"CustomerName\":\"Li Si\"}}");
            }
            if (path.endsWith("cashier/cashierPayConfirm.do")) {
                return OK + "{\"BillId\":\"BILL-42\"}}";
            }
            if (path.endsWith("transfer/matrixTransferBill.do")) {
                return OK + "{\"BillId\":\"TR-43\"}}";
            }
            return OK + "{}}";
        });
        try {
            StartApp.tap(HomeLifeMineTabsTest.row(main.findViewById(R.id.zhangGuiRecyclerView), "扫一扫"));
            TwoDimenScanActivity scan = (TwoDimenScanActivity) StartApp.start(shadowOf(main).getNextStartedActivity());
            TextView title = scan.findViewById(R.id.activity_capture_title);
            assertEquals("扫一扫", title.getText().toString());
            assertTrue(title.isShown() && title.getWidth() > 0);

            ScanResultActivity result = (ScanResultActivity) StartApp.start(opens(scan, () ->
                    scan.handleDecode(new Result("1\nWALLET\n2.0\n4\nSIGN-BILL\nVERIFY", null, null, BarcodeFormat.QR_CODE), null, 1f)));
            assertTrue(requests.toString(), requests.toString().contains("\"TwoDimensionCode\":\"SIGN-BILL\""));
            ScanBillResultFragment bill = (ScanBillResultFragment) result.currentFragment;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the bill's code picture is asked for
            StartApp.settle();
            assertTrue(requests.toString(), requests.toString().lines().anyMatch(r -> r.contains("pay/createTwowcode.do")
                    && r.contains("\"MerchantId\":\"MER-1\"") && r.contains("\"MerchantOrderNo\":\"ORD-7\"")));
            assertEquals("¥12.50", bill.amountText.getText().toString());
            assertEquals("去支付", bill.payButton.getText().toString());
            JSONObject parameter = pageData(opens(result, () -> StartApp.tap(bill.payButton)));
            assertEquals("BILL-42", parameter.getString("BillId"));
            assertEquals("ORD-7", parameter.getJSONObject("_CustomParameter").getString("orderId"));
            assertEquals("BN-9", parameter.getJSONObject("_CustomParameter").getString("billNO"));
            assertTrue(requests.toString(), requests.toString().contains("\"MerchantOrderNo\":\"ORD-7\""));

            ScanResultActivity payee = (ScanResultActivity) StartApp.start(opens(scan, () ->
                    scan.handleDecode(new Result("1\nWALLET\n2.0\n4\nSIGN-PAYEE\nVERIFY", null, null, BarcodeFormat.QR_CODE), null, 1f)));
            ScanOtherResultFragment transfer = (ScanOtherResultFragment) payee.currentFragment;
            assertEquals("138****5678", transfer.phoneText.getText().toString());
            transfer.amountInput.setText("20");
            parameter = pageData(opens(payee, () -> StartApp.tap(payee.findViewById(R.id.fragement_scan_result_pay_other_button))));
            assertEquals("TR-43", parameter.getString("BillId"));
            assertEquals("Li Si", parameter.getJSONObject("_CustomParameter").getString("Name"));
            assertTrue(requests.toString(), requests.toString().contains("\"PayeeMobile\":\"13812345678\""));

            // a picture to scan; the thread that reads the picked one ends
            Intent chooser = opens(scan, () -> StartApp.tap(scan.findViewById(R.id.viewfinder_view_open_album_imageview)));
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            for (int i = 0; i < 3000 && albumReading(); i++) { // up to 30 s: a loaded machine decodes slowly
                Thread.sleep(10);
            }
            assertFalse("the album picture's reading thread still runs", albumReading());
            StartApp.tap(scan.findViewById(R.id.activity_capture_back)); // the scan screen's back closes it
            assertTrue(scan.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scannedLinkOpensThePageWhichAloneGetsTheMobile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> OK + (path.endsWith("pay/checkUrl.do") ? "{\"State\":\"1\"}}" : "{}}"));
        try {
            StartApp.tap(HomeLifeMineTabsTest.row(main.findViewById(R.id.zhangGuiRecyclerView), "扫一扫"));
            TwoDimenScanActivity scan = (TwoDimenScanActivity) StartApp.start(shadowOf(main).getNextStartedActivity());
            String link = "https://shop.example/promo?id=42";
            LKLWebViewActivity web = (LKLWebViewActivity) StartApp.start(opens(scan, () ->
                    scan.handleDecode(new Result(link, null, null, BarcodeFormat.QR_CODE), null, 1f)));
            ShadowWebView view = shadowOf(web.getWebView());
            assertEquals(link, view.getLastLoadedUrl());
            WebViewClient client = view.getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), "koalajs://mobile"));
            String answer = view.getLastEvaluatedJavascript();
            assertTrue(answer, answer.contains("onApplyMobile({\"mobile\":\"13812345678\"})"));

            // a link on the page, which the web view follows itself, to a page that asks too
            assertFalse(client.shouldOverrideUrlLoading(web.getWebView(), "https://elsewhere.example/"));
            web.getWebView().loadUrl("https://elsewhere.example/");
            assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), "koalajs://mobile"));
            assertSame("answered the other page", answer, view.getLastEvaluatedJavascript());
        } finally {
            server.stop(0);
        }
    }

    static boolean albumReading() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(CaptureActivity.class.getName() + "$")));
    }

    /**
     * Does what opens a screen and waits for it. The screens opened before (such as the login's)
     * are forgotten first: the started-activity list is the app's, newest first.
     */
    static Intent opens(Activity activity, Runnable action) throws InterruptedException {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        action.run();
        Intent opened = null;
        for (int i = 0; i < 500 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing opened", opened);
        return opened;
    }

    /** Opens the cashier web app and returns the parameters its page reads (getPageData, getData). */
    static JSONObject pageData(Intent opened) throws Exception {
        BaseSTActivity page = (BaseSTActivity) StartApp.start(opened);
        CordovaWebViewImpl web = (CordovaWebViewImpl) page.appView;
        String answer = web.getBridge().jsExec("BusinessParameter", "getPageData", "BusinessParameter1", "[]");
        JSONObject data = new JSONObject(answer.substring(answer.indexOf("[{") + 1, answer.lastIndexOf("}]") + 1));
        assertEquals(answer, "cashier", data.getString("action"));
        String direct = web.getBridge().jsExec("BusinessParameter", "getData", "BusinessParameter2", "[]");
        JSONObject parameter = new JSONObject(direct.substring(direct.indexOf("[{") + 1, direct.lastIndexOf("}]") + 1));
        assertEquals(data.getJSONObject("parameter").getString("BillId"), parameter.getString("BillId"));
        return parameter;
    }
}
