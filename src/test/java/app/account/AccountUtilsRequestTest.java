package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenvetix.android.net.MTSResponse;
import com.sun.net.httpserver.HttpServer;

import app.config2.AppContext;
import app.core.AppConfig;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import net.sydalor.errors.ResponseFailureException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A request made through AccountUtils goes to the base url of the app's setting (a server on this
 * machine here) and its answer reaches MtsRequestCallback's hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilsRequestTest {
    HttpServer server;
    volatile int status;
    volatile String answer;
    volatile String requested;

    /** Records what the hooks got. */
    static class Recorder extends MtsRequestCallback {
        boolean done;
        MTSResponse success;
        boolean failureHasResponse;
        MTSResponse failure;
        Throwable error;

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse request) {
            success = response;
            done = true;
        }

        @Override
        public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse request, Throwable e) {
            failureHasResponse = hasResponse;
            failure = response;
            error = e;
            done = true;
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requested = exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
        // What ChangeUrlOfServerActivity stores when the server address is switched.
        AppConfig.preferences.edit().putString("url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/pmobile/").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    Recorder sign(int status, String answer) throws InterruptedException {
        this.status = status;
        this.answer = answer;
        Recorder callback = new Recorder();
        AccountUtils.signAgrtByDevice("SQSM").setRequestCallback(callback).execute();
        for (int i = 0; i < 500 && !callback.done; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", callback.done);
        return callback;
    }

    @Test
    public void answerWithSuccessCodeReachesResponseHook() throws Exception {
        Recorder r = sign(200, "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"signed\":\"1\"}}");
        assertTrue(requested, requested.startsWith("/pmobile/signAgrtByDevice.do "));
        assertTrue(requested, requested.contains("\"agrtType\":\"SQSM\""));
        assertEquals("1", r.success.data.optString("signed"));
        assertNull(r.error);
    }

    @Test
    public void businessErrorAndExpiredSessionReachFailureHookWithTheAnswer() throws Exception {
        Recorder r = sign(200, "{\"_ReturnCode\":\"TS0003\",\"_ReturnMsg\":\"timeout\"}");
        assertNull(r.success);
        assertTrue(r.failureHasResponse);
        assertEquals("timeout", r.failure.message);
        assertTrue(AccountUtils.isForcedLogoutCode(r.failure.code));
        assertFalse(AccountUtils.isForcedLogoutCode("C10001"));
    }

    @Test
    public void httpErrorAndUnreachableServerReachFailureHookWithoutAnswer() throws Exception {
        Recorder r = sign(500, "");
        assertFalse(r.failureHasResponse);
        assertTrue(r.error instanceof ResponseFailureException);

        server.stop(0);
        r = sign(200, "");
        assertFalse(r.failureHasResponse);
        assertNull(r.failure);
        assertTrue(r.error instanceof IOException);
    }
}
