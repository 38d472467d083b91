package com.fenvetix.android.app;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manifest's Application as the tests and the start command run it (Robolectric takes a
 * "Test" class beside the manifest's one): before the app starts, the settings of the hosts its
 * start contacts point at this machine, as on a device set up for a local server. The analytics
 * config host is a server here that records each request's path and answers 404 (nothing is
 * applied); the Weex pages and the RTC server point at a port where nothing listens.
 */
public class TestLKLApplication extends LKLApplication {
    public static final List<String> statisticsRequests = new CopyOnWriteArrayList<>();
    private static HttpServer statisticsServer;

    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("statisticsConfigHost", "http://127.0.0.1:" + statisticsPort() + "/pmobile")
                .putBoolean("useLocalUrl", true)
                .putString("wxLocalUrl", "http://127.0.0.1:9")
                .putString("videoHost", "127.0.0.1:9")
                .commit();
        super.onCreate();
    }

    private static synchronized int statisticsPort() {
        if (statisticsServer == null) {
            try {
                statisticsServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            statisticsServer.createContext("/", exchange -> {
                statisticsRequests.add(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            statisticsServer.start();
        }
        return statisticsServer.getAddress().getPort();
    }
}
