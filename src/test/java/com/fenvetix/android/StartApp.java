package com.fenvetix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import app.core.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

/**
 * The start command (see README): boots the app as Android would, from its manifest (the
 * Application, then the launcher activity), follows the activities the screens start by
 * themselves, saves the screen it reaches to target/start-screen.png and prints its activity.
 * Run by name only: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity shown = follow(launch(), 10);
        File png = new File("target/start-screen.png");
        screenshot(shown, png);
        System.out.println("Showing: " + shown.getClass().getName() + " (screenshot " + png.getPath() + ")");
    }

    /**
     * The app's base URL setting points at this machine, at a port where no server listens.
     */
    public static void pointBaseUrlAtThisMachine() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", "http://127.0.0.1:9/pmobile/").commit();
    }

    /** Starts the launcher activity of the manifest. */
    public static Activity launch() throws Exception {
        pointBaseUrlAtThisMachine();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper until it has been idle for a while, letting background work post back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a view as a finger would: fails when the view is not shown or has no size (a finger
     * can't reach it), else scrolls it onto the screen where its scrolling parents allow (as a
     * finger would first) and puts a finger down and up at its centre through its window (the root
     * view, so the activity's or dialog's dispatchTouchEvent runs and the view on top there takes
     * the touch); fails when another view took it (one that is neither the view, an ancestor nor a
     * descendant of it). Then runs the click the view posted. Returns whether the touch was taken.
     */
    public static boolean tap(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        if (view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)) {
            shadowOf(Looper.getMainLooper()).idle(); // scrolled to it, as a finger would before the tap
        }
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = root.dispatchTouchEvent(down);
        View took = touchTarget(root);
        assertTrue("the touch at " + view + " went to " + took,
                contains(took, view) || contains(view, took));
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    /** The view that took the touch under way: the end of the touch targets' chain from the root. */
    private static View touchTarget(View root) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View at = root;
            while (at instanceof ViewGroup) {
                Object target = first.get(at);
                if (target == null) {
                    break;
                }
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                at = (View) child.get(target);
            }
            return at;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether inner is outer or sits inside it. */
    private static boolean contains(View outer, View inner) {
        for (Object at = inner; at instanceof View; at = ((View) at).getParent()) {
            if (at == outer) {
                return true;
            }
        }
        return false;
    }

    /** Follows the activities each screen starts, at most steps of them; returns the last one. */
    public static Activity follow(Activity activity, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            activity = start(next);
        }
        return activity;
    }

    /**
     * Starts a server on this machine and points the app's base URL setting at it: each request's
     * path and body go to answer, whose text is sent back with status 200. Stop it after the test.
     */
    public static HttpServer serve(BiFunction<String, String, String> answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.apply(exchange.getRequestURI().getPath(), body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.preferences.edit().putString("url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/pmobile/").commit();
        return server;
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
