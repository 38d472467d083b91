package com.fenvetix.android.activity.setting.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.SettingsJobsTest;
import com.fenvetix.android.common.DialogController;
import com.sun.net.httpserver.HttpServer;

import app.ui.dialog.AlertDialogFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device manager, opened from the settings (我的 → 设置 → 设备管理) once logged in, lists the
 * devices the server (here on this machine) answers; removing another device, once confirmed,
 * sends its delete request and drops its row.
 */
@RunWith(RobolectricTestRunner.class)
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

            View row = manager.adapter.getView(1, null, new FrameLayout(manager));
            assertEquals("Phone B", ((TextView) row.findViewById(R.id.phonename)).getText().toString());
            assertEquals("2024-05-02登录", ((TextView) row.findViewById(R.id.time)).getText().toString());
            row.findViewById(R.id.delete_holder).performClick(); // the row getView built, never attached
            shadowOf(Looper.getMainLooper()).idle();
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
}
