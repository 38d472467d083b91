package com.fenvetix.android.activity.business.jiaoyijilu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.business.jiaoyixiangqing.JiaoYiDetailActivity;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The transaction records (logged in, the home grid's 交易记录 row, 'RecordQuery'): the type chosen goes to the
 * server (here on this machine) as its code, the records it sends, of two types, list with their
 * dates (month and day) and open their detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsJobTest {
    volatile String requested;

    private static String record(String type, String code, Calendar date) {
        return "{\"TransType\":\"" + type + "\",\"TransCode\":\"" + code + "\",\"TransState\":\"00\","
                + "\"PaymentAmount\":\"1000\",\"TransDate\":\"" + date.getTimeInMillis() + "\"}";
    }

    @Test
    public void chosenTypeIsSentAndRecordsListWithTheirDatesAndOpen() throws Exception {
        String transfer = record("转账", "T01", new GregorianCalendar(2015, Calendar.MARCH, 5, 12, 0));
        String recharge = record("手机充值", "T03", new GregorianCalendar(2015, Calendar.MARCH, 18, 9, 30));
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        HttpServer server = StartApp.serve((path, body) -> {
            if (path.endsWith("/queryTransInfoList.do")) { // the main screen's own requests aside
                requested = path + " " + body;
            }
            String records = body.contains("\"TransType\":\"3\"") ? recharge : transfer + "," + recharge;
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":{\"PageResult\":[{\"TotalCount\":2}],"
                    + "\"TransInfoList\":[{\"TransMonth\":\"201503\",\"TransInfo\":[" + records + "]}]}}";
        });
        try {
            RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
            StartApp.tap(HomeLifeMineTabsTest.row(grid, "交易记录"));
            JiaoYiChooseActivity choose = (JiaoYiChooseActivity) StartApp.start(HomeLifeMineTabsTest.opened(main, JiaoYiChooseActivity.class));

            JiaoYiRecordActivity records = open(choose, 0);
            assertTrue(requested, requested.startsWith("/pmobile/query/queryTransInfoList.do ") && !requested.contains("TransType"));
            assertEquals(3, records.adapter.getCount());
            assertRow(records, 1, "转账", "0305");
            assertRow(records, 2, "手机充值", "0318");

            int position = 2 + records.listView.getHeaderViewsCount();
            View row = records.listView.getChildAt(position - records.listView.getFirstVisiblePosition()); // 手机充值's row as shown
            assertTrue(row.isShown() && row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
            records.listView.performItemClick(row, position, 0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent detail = shadowOf(records).getNextStartedActivity();
            assertNotNull("no detail opened", detail);
            JiaoYiDetailActivity shown = (JiaoYiDetailActivity) StartApp.start(detail);
            String shownText = texts(shown.detailView);
            assertTrue(shownText, shownText.contains("|手机充值|") && shownText.contains("|2015-03-18 09:30:00|"));

            records = open(choose, 3);
            assertTrue(requested, requested.contains("\"TransType\":\"3\""));
            assertEquals(2, records.adapter.getCount());
            assertRow(records, 1, "手机充值", "0318");
        } finally {
            server.stop(0);
        }
    }

    /** Picks a type on the chooser and waits until the records screen has listed the server's page. */
    private JiaoYiRecordActivity open(JiaoYiChooseActivity choose, int type) throws Exception {
        requested = null;
        choose.listView.performItemClick(null, type, 0);
        JiaoYiRecordActivity records = (JiaoYiRecordActivity) StartApp.start(shadowOf(choose).getNextStartedActivity());
        for (int i = 0; i < 500 && (requested == null || records.adapter.getCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StartApp.settle();
        return records;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder("|");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void assertRow(JiaoYiRecordActivity records, int position, String type, String monthDay) {
        View row = records.adapter.getView(position, null, records.listView);
        assertEquals(type, ((TextView) row.findViewById(R.id.fragement_jiaoyi_item_child_top_left_textview)).getText().toString());
        assertEquals(monthDay, ((TextView) row.findViewById(R.id.fragement_jiaoyi_item_child_bottom_left_textview)).getText().toString());
    }
}
