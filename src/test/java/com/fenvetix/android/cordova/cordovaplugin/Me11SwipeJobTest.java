package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvetix.platform.core.cordova.ConfigXmlParser;
import com.fenvetix.platform.core.cordova.CordovaInterfaceImpl;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;
import com.newland.mobjack.SwipeRequest;
import com.newland.mtypex.channel.StandInReader;
import com.newland.mtypex.serializer.AnnotatedBodyCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's swipes on the ME11 reader (model 0012, the audio-jack reader through Me11Adapter): each
 * card the stand-in reader is handed reaches the page, and after the page's PIN its result carries
 * the reader's KSN; a cancel on the reader (the reader refuses the read) reaches the page as an
 * error before its own timer runs out, and so does a chip card whose EMV step the reader refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class Me11SwipeJobTest {
    private static final byte[] SWIPE = {0x11, 0x02};
    CordovaWebViewImpl webView;
    String messages = "";

    @Test
    public void swipedCardsReachThePageWithTheReadersKsnAndACancelAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        swipe("6222021234567890", new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A});
        swipe("6217001122334455", new byte[]{0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A});

        StandInReader.device().answer(SWIPE, "06", new byte[0]);
        messages = "";
        call("swipe", "[\"pay\",\"Pay\",{\"model\":\"0012\",\"timeout\":60}]");
        await("\\\"ERROR\\\"");
    }

    @Test
    public void theSwipeAsksTheReaderForTheAlgorithmModeOfItsModel() throws Exception {
        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        swipe("6222021234567890", new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A});
        // the reader is asked for model BY_M10_MODEL, whose algorithm mode (request byte 6) is 0xFF
        assertEquals((byte) 0xFF, StandInReader.device().lastBody(SWIPE)[6]);
    }

    @Test
    public void aChipCardTheReaderFailsReachesThePageAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(com.fenvetix.android.app.BaseSTActivity.class).setup().get();
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(activity));
        webView.init(new CordovaInterfaceImpl(activity), ConfigXmlParser.parse(activity));

        swipe("6222021234567890", new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A});
        SwipeRequest.SwipeResponseData card = new SwipeRequest.SwipeResponseData();
        card.modelMask = SwipeRequest.MASK_ICCARD;
        StandInReader.device().handCard(SWIPE, card);
        // the reader refuses the chip step the EMV flow sends it
        StandInReader.device().answer(new byte[]{0x1C, 0x05}, "06", new byte[0]);
        messages = "";
        call("swipe", "[\"pay\",\"Pay\",{\"model\":\"0012\",\"timeout\":60,\"amount\":\"12.50\"}]");
        await("\\\"ERROR\\\"");
        call("stop", "[]");
    }

    private void swipe(String pan, byte[] ksn) throws Exception {
        SwipeRequest.SwipeResponseData card = new SwipeRequest.SwipeResponseData();
        card.modelMask = SwipeRequest.MASK_SWIPER;
        card.secondTrackData = new byte[]{0x62, 0x22, 0x02, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xD2, 0x51, 0x2F};
        card.validService = "2512101";
        card.ksn = ksn;
        // the account field (after the one-byte mode) is BCD, which the SDK's codec only reads
        byte[] rest = AnnotatedBodyCodec.encode(card);
        byte[] body = new byte[rest.length + pan.length() / 2];
        body[0] = rest[0];
        body[2] = (byte) (pan.length() / 2);
        for (int i = 0; i < pan.length() / 2; i++) {
            body[3 + i] = (byte) Integer.parseInt(pan.substring(2 * i, 2 * i + 2), 16);
        }
        System.arraycopy(rest, 3, body, 3 + pan.length() / 2, rest.length - 3);
        StandInReader.device().answer(SWIPE, "00", body);
        messages = "";
        call("swipe", "[\"pay\",\"Pay\",{\"model\":\"0012\",\"timeout\":60}]");
        await("\"cardNo\":\"" + pan + "\"");
        call("inputPin", "[\"123456\"]");
        StringBuilder hex = new StringBuilder();
        for (byte b : ksn) {
            hex.append(String.format("%02X", b));
        }
        await("\"ksn\":\"" + hex + "\"");
        assertTrue(messages, messages.contains("\"pan\":\"" + pan + "\""));
        call("stop", "[]");
    }

    private void call(String action, String args) {
        String answered = webView.getBridge().jsExec("SwipePlugin", action, "SwipePlugin1", args);
        messages += answered == null ? "" : answered;
        ShadowLooper.idleMainLooper();
    }

    /** The reader runs on its own thread; what it reports reaches the page through the main looper. */
    private void await(String text) throws Exception {
        for (int i = 0; i < 250 && !messages.toUpperCase().contains(text.toUpperCase()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            String js = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
            messages += js == null || messages.endsWith(js) ? "" : js;
        }
        assertTrue(messages, messages.toUpperCase().contains(text.toUpperCase()));
    }
}
