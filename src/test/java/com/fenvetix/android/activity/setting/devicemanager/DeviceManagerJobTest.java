package com.fenvetix.android.activity.setting.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.fenvetix.android.common.DialogController;
import com.sun.net.httpserver.HttpServer;

import app.ui.dialog.AlertDialogFragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The device manager, opened from the settings (我的 → 设置 → 设备管理) once logged in, lists the
 * devices the server (here on this machine) answers; a row swiped open, then another, each shows
 * 删除, and removing another device by its 删除, once confirmed, sends its delete request and drops
 * its row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
@Config(qualifiers = "w360dp-h1400dp") // the Mine list shows all its rows
public class DeviceManagerJobTest {
    final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheDevicesAndRemovesTheConfirmedOne() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.add(path + " " + body);
            String data = path.endsWith("deviceQuery.do")
                    ? "{\"DevicesList\":[{\"DeviceName\":\"Phone A\",\"DeviceId\":\"dev-a\",\"DeviceTime\":\"t\",\"UseDate\":\"2024-05-01\"},"
                    + "{\"DeviceName\":\"Phone B\",\"DeviceId\":\"dev-b\",\"DeviceTime\":\"t\",\"UseDate\":\"2024-05-02\"}]}"
                    : "{}";
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + data + "}";
        });
        try {
            Activity settings = SettingsJobsTest.fromMine(main, "设置");
            StartApp.tap(settings.findViewById(R.id.id_devicemanager));
            DeviceManagerActivity manager = (DeviceManagerActivity) StartApp.start(shadowOf(settings).getNextStartedActivity());
            for (int i = 0; i < 300 && manager.deviceList.size() < 2; i++) {
                Thread.sleep(10);
                StartApp.settle();
            }
            assertTrue(requests.toString(), requests.get(requests.size() - 1).startsWith("/pmobile/common/deviceQuery.do "));
            assertEquals(2, manager.adapter.getCount());

            swipeOpen(manager, 0);
            SlideView row = swipeOpen(manager, 1); // a second row opens too
            assertEquals("Phone B", ((TextView) row.findViewById(R.id.phonename)).getText().toString());
            assertEquals("2024-05-02登录", ((TextView) row.findViewById(R.id.time)).getText().toString());
            assertEquals("删除", ((TextView) row.findViewById(R.id.device_del)).getText().toString());
            StartApp.tap(row.findViewById(R.id.delete_holder));
            StartApp.tap(((AlertDialogFragment) DialogController.getInstance().dialog).rightButton);
            StartApp.settle();

            assertTrue(requests.toString(), requests.stream().anyMatch(r ->
                    r.startsWith("/pmobile/common/deviceDelete.do ") && r.contains("\"DeviceId\":\"dev-b\"")));
            assertEquals(1, manager.adapter.getCount());
            assertEquals("dev-a", manager.deviceList.get(0).deviceId);
        } finally {
            server.stop(0);
        }
    }

    /** Swipes the row shown at position from right to left, as a finger does; returns it, opened. */
    static SlideView swipeOpen(DeviceManagerActivity manager, int position) {
        SlideView row = (SlideView) manager.listView.getChildAt(position);
        View root = row.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, action, at[0] + row.getWidth() * (0.9f - 0.08f * i), y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("row " + position + " swiped open", row.deleteButtonWidth, row.getScrollX());
        return row;
    }
}
