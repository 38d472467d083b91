package com.fenvetix.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;
import com.fenvetix.ui.component.SortListView;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logged in, 生活's 信用卡还款 row opens a page, whose BusinessLauncher.launchForResult("AreaList")
 * opens the city picker through the live launcher; it lists the cities the server (here on this
 * machine) answers, a letter typed in its search box (above the list) keeps the cities under that
 * letter, and the city picked goes back to the page; opened for the arrive city with no start city
 * chosen, it gives back the arrive city alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerJobTest {
    volatile String requested;

    @Test
    public void pickedCityGoesBackToThePage() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            if (path.endsWith("/queryCity.do")) { // the main screen's own requests aside
                requested = path + " " + body;
            }
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"HotList\":[],\"List\":["
                    + "{\"Cname\":\"上海\",\"Cpy\":\"shanghai\",\"Ccode\":\"310100\"},"
                    + "{\"Cname\":\"北京\",\"Cpy\":\"beijing\",\"Ccode\":\"110100\"},"
                    + "{\"Cname\":\"深圳\",\"Cpy\":\"shenzhen\",\"Ccode\":\"440300\"}]}}";
        });
        try {
            main.mTabHost.setCurrentTabByTag("生活");
            StartApp.settle();
            RecyclerView life = main.findViewById(R.id.mRecyclerView);
            HomeLifeMineTabsTest.tap(life, HomeLifeMineTabsTest.row(life, "信用卡还款"));
            BaseSTActivity page = (BaseSTActivity) StartApp.start(HomeLifeMineTabsTest.opened(main, BaseSTActivity.class));
            CordovaWebViewImpl webView = (CordovaWebViewImpl) page.appView;
            webView.getBridge().jsExec("BusinessLauncher", "launchForResult", "BusinessLauncher1",
                    "[\"AreaList\",{\"type\":\"0\",\"busid\":\"B1\",\"history\":false},5]");
            StartApp.settle();
            ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(CommonCityListActivity.class.getName(), opened.intent.getComponent().getClassName());

            CommonCityListActivity picker = (CommonCityListActivity) StartApp.start(opened.intent);
            ListView list = picker.findViewById(R.id.list_view);
            for (int i = 0; i < 100 && list.getAdapter().getCount() < 4; i++) {
                StartApp.settle();
            }
            assertTrue(requested, requested.startsWith("/pmobile/insurance/queryCity.do ") && requested.contains("\"BusId\":\"B1\""));
            // the location row, then the cities sorted by their pinyin
            assertEquals("北京", ((SortListView.SortListData) list.getAdapter().getItem(1)).name);
            assertEquals(4, list.getAdapter().getCount());

            // the search row above the list, the index down its side
            EditText search = picker.findViewById(R.id.search_box);
            View index = picker.findViewById(R.id.index_layout);
            int[] searchAt = new int[2], listAt = new int[2], indexAt = new int[2];
            search.getLocationOnScreen(searchAt);
            list.getLocationOnScreen(listAt);
            index.getLocationOnScreen(indexAt);
            assertTrue(searchAt[1] + search.getHeight() <= listAt[1] && list.getHeight() > 0);
            assertTrue(index.isShown() && index.getHeight() > 0 && indexAt[0] >= listAt[0] + list.getWidth());
            StartApp.tap(search);
            search.setText("S");
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("深圳", ((SortListView.SortListData) list.getAdapter().getItem(1)).name);
            list.performItemClick(null, 1, 1);
            assertTrue(picker.isFinishing());

            shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            String messages = webView.getBridge().jsRetrieveJsMessages();
            assertTrue(messages, messages.contains("\"BusinessLauncher1\",true,1,") && messages.contains("440300"));

            // opened again on the arrive side with no start city: the picked arrive city goes back alone
            webView.getBridge().jsExec("BusinessLauncher", "launchForResult", "BusinessLauncher2", "[\"AreaList\",{\"type\":\"0\","
                    + "\"busid\":\"B1\",\"history\":false,\"supportMultiselect\":true,\"isStartArea\":false,\"startKey\":\"\"},5]");
            StartApp.settle();
            opened = shadowOf(page).getNextStartedActivityForResult();
            picker = (CommonCityListActivity) StartApp.start(opened.intent);
            list = picker.findViewById(R.id.list_view);
            assertEquals("上海", ((SortListView.SortListData) list.getAdapter().getItem(2)).name);
            list.performItemClick(null, 2, 2);
            shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            messages = webView.getBridge().jsRetrieveJsMessages();
            assertTrue(messages, messages.contains("\"BusinessLauncher2\",true,1,") && messages.contains("310100") && !messages.contains("startArea"));
        } finally {
            server.stop(0);
        }
    }
}
