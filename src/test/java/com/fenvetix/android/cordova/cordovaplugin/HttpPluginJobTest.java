package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;
import com.fenvetix.android.StartApp;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's request (HttpPlugin.request) goes to the app's base url (a server on this machine here)
 * with the page's parameters; the answer's _ReturnData comes back to the page's callback, and an
 * error answer comes back as an error result, its message shown to the user. A GET's parameters
 * reach the server's query as the page gave them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPluginJobTest {
    volatile String answer;
    volatile String requested;

    @Test
    public void pageRequestReachesTheServerAndTheAnswerReturnsToThePage() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> {
            requested = path + " " + body;
            return answer;
        });
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
            webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

            answer = "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"Balance\":\"12.50\"}}";
            String js = request(webView, "HttpPlugin1", "1");
            assertTrue(requested, requested.startsWith("/pmobile/wallet/balance.do "));
            assertTrue(requested, requested.contains("\"CardNo\":\"6222\""));
            assertTrue(js, js.contains("cordova.callbackFromNative(\"HttpPlugin1\",true,1,"));
            assertTrue(js, js.contains("\"index\":\"1\"") && js.contains("\"status\":200"));
            assertTrue(js, js.contains("\"data\":\"{\\\"Balance\\\":\\\"12.50\\\"}\""));

            answer = "{\"_ReturnCode\":\"C10001\",\"_ReturnMsg\":\"Card unknown\",\"_ReturnData\":{\"Retry\":\"1\"}}";
            js = request(webView, "HttpPlugin2", "2");
            assertTrue(js, js.contains("cordova.callbackFromNative(\"HttpPlugin2\",false,5,"));
            assertTrue(js, js.contains("\"index\":\"2\"") && js.contains("\"status\":4000"));
            assertTrue(js, js.contains("\"data\":\"{\\\"Retry\\\":\\\"1\\\"}\""));
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals("Card unknown", toast.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageGetRequestSendsItsParameterTextUnchanged() throws Exception {
        HttpServer server = StartApp.serve((path, body) -> "");
        server.createContext("/pmobile/wallet/city.do", exchange -> {
            requested = exchange.getRequestURI().getRawQuery();
            byte[] bytes = "{\"_ReturnCode\":\"\",\"_ReturnData\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CordovaWebViewImpl webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
            webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

            String js = call(webView, "HttpPlugin3", "[{\"url\":\"wallet/city.do\",\"method\":\"GET\",\"queueIndex\":\"3\"},"
                    + "{\"City\":\"上海 浦东\"}]");
            assertTrue(js, js.contains("cordova.callbackFromNative(\"HttpPlugin3\",true,1,"));
            String city = requested.replaceAll("(^|.*&)City=([^&]*).*", "$2");
            assertEquals(requested, "上海 浦东", URLDecoder.decode(city, "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    /** The page's call; returns the script the page gets back once the answer is in. */
    private String request(CordovaWebViewImpl webView, String callbackId, String queueIndex) throws Exception {
        return call(webView, callbackId, "[{\"url\":\"wallet/balance.do\",\"method\":\"POST\",\"queueIndex\":\"" + queueIndex + "\"},"
                + "{\"CardNo\":\"6222\"}]");
    }

    private String call(CordovaWebViewImpl webView, String callbackId, String args) throws Exception {
        String messages = webView.getBridge().jsExec("HttpPlugin", "request", callbackId, args);
        for (int i = 0; i < 500 && (messages == null || !messages.contains(callbackId)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            String js = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
            messages = js != null && js.contains(callbackId) ? js : messages;
        }
        return String.valueOf(messages);
    }
}
