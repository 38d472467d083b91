package com.fenvetix.android.activity.business.zhangdanguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.StartApp;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.koalaui.component.TwoLineTextView;
import com.sun.net.httpserver.HttpServer;

import app.ui.dialog.AlertDialogFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Credit-card bills (logged in, the home grid's 信用卡账单 row, 'CreditCardBills'): a mail box
 * of the mail list is imported again (its bills served on this machine), 完成 returns to the running
 * list, which then holds them (each row's texts and logo beside or below one another), and a bill's
 * detail shows each record's amount; a new mail box is imported only once the protocol box is
 * ticked, and when its mail box asks for an SMS code, once the code is typed into the code dialog
 * and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardBillsJobTest {
    private static String bill(String id, String bank) {
        return "{\"BillId\":\"" + id + "\",\"AppEmailKey\":\"K1\",\"BankId\":\"" + bank + "\",\"BankName\":\"银行" + bank
                + "\",\"CardNo\":\"1234\",\"BillDate\":\"1425168000000\",\"PaymentDueDate\":\"1426896000000\","
                + "\"NewBalance\":\"18.00\",\"MinPayment\":\"1.80\",\"NewCharges\":\"18.00\"}";
    }

    private String answer(String path) {
        if (path.endsWith("/credit/queryCreditEmail.do")) {
            return "{\"EmailList\":[{\"AppEmailKey\":\"K1\",\"Email\":\"user@example.com\"}]}";
        } else if (path.endsWith("/credit/billsQry.do")) {
            return "{\"BillList\":[" + bill("B1", "0105") + "," + bill("B2", "0308") + "]}";
        } else if (path.endsWith("/credit/submitEmail.do")) {
            return "{\"Appemailkey\":\"K2\"}";
        } else if (path.endsWith("/credit/emailStateQry.do")) {
            return "{\"MessageType\":2}"; // none of the waiting or code types: the mail box is in
        } else if (path.endsWith("/credit/shoppingListQry.do")) {
            return "{\"ShoppingSheet\":[{\"TransDate\":\"1425168000000\",\"Desc\":\"超市\",\"CurrencyType\":1,\"AmountMoney\":\"18.00\"},"
                    + "{\"TransDate\":\"1425254400000\",\"Desc\":\"退款\",\"CurrencyType\":2,\"AmountMoney\":\"-2.50\"}]}";
        }
        return "{}";
    }

    /** Logged in through the login screen, the home grid's 信用卡账单 row: the intent it starts. */
    private static Intent openBills() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        RecyclerView grid = main.findViewById(R.id.zhangGuiRecyclerView);
        StartApp.tap(HomeLifeMineTabsTest.row(grid, "信用卡账单"));
        return HomeLifeMineTabsTest.opened(main, ZDGLMainActivity.class);
    }

    @Test
    public void importedBillsReturnToTheRunningListAndADetailShowsEachAmount() throws Exception {
        Intent bills = openBills();
        HttpServer server = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":" + answer(path) + "}");
        try {
            ActivityController<ZDGLMainActivity> running = Robolectric.buildActivity(ZDGLMainActivity.class, bills).setup();
            StartApp.settle();
            ZDGLMainActivity list = running.get();
            assertEquals(0, list.billAdapter.getCount());
            StartApp.tap(list.findViewById(R.id.id_common_guide_button)); // 添加信用卡: the mail list
            assertEquals(ZDGLMailListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

            StartApp.tap(list.getToolbar().actionItem); // 导入账单: the mail list
            running.pause().stop();
            ZDGLMailListActivity mails = (ZDGLMailListActivity) StartApp.start(shadowOf(list).getNextStartedActivity());
            tap(mails.adapter.getView(0, null, mails.mailListView));
            StartApp.settle();
            ZDGLBillAnalyzeActivity analyze = (ZDGLBillAnalyzeActivity) StartApp.start(shadowOf(mails).getNextStartedActivity());
            assertTrue(analyze.doneButton.isEnabled());
            assertEquals("完成", analyze.doneButton.getText().toString());

            StartApp.tap(analyze.doneButton);
            Intent done = shadowOf(analyze).getNextStartedActivity();
            assertEquals(ZDGLMainActivity.class.getName(), done.getComponent().getClassName());
            // As Android takes FLAG_ACTIVITY_CLEAR_TOP: a standard launch mode finishes the running
            // list and creates another from this intent; any other hands it to the running list.
            ActivityInfo info = list.getPackageManager().getActivityInfo(done.getComponent(), 0);
            if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
                list.finish();
                list = (ZDGLMainActivity) StartApp.start(done);
            } else {
                running.restart().start().newIntent(done).resume();
            }
            StartApp.settle();
            assertEquals(2, list.billAdapter.getCount());
            int rows = 0;
            for (int i = 0; i < list.billListView.getChildCount(); i++) {
                if (list.billListView.getChildAt(i) instanceof CreditCardBillListItem) {
                    CreditCardBillListItem row = (CreditCardBillListItem) list.billListView.getChildAt(i);
                    rows++;
                    // the amount and the repayment date (each the value of its LabelTextView)
                    TextView amount = (TextView) row.repaymentAmount.getChildAt(2);
                    TextView date = (TextView) row.repaymentDate.getChildAt(2);
                    assertEquals("¥18.00 + $0.00", amount.getText().toString());
                    assertTrue(date.getText().toString(), date.getText().toString().startsWith("还款日："));
                    View[] texts = {row.bankLogo, row.billCardInfo, date, amount, row.lastRepaymentAmount, row.currentConsumer, row.billingDate};
                    for (int t = 0; t < texts.length; t++) {
                        Rect at = onScreen(texts[t]);
                        assertTrue(texts[t] + " " + at, texts[t].isShown() && at.width() > 0 && at.height() > 0);
                        for (int u = t + 1; u < texts.length; u++) {
                            assertFalse(texts[t] + " " + at + " covers " + texts[u], Rect.intersects(at, onScreen(texts[u])));
                        }
                    }
                }
            }
            assertEquals(2, rows);

            list.billAdapter.getView(0, null, list.billListView).performClick();
            ZDGLDetailActivity detail = (ZDGLDetailActivity) StartApp.start(shadowOf(list).getNextStartedActivity());
            assertEquals(3, detail.recordsLayout.getChildCount()); // two records and the divider between them
            TwoLineTextView first = (TwoLineTextView) detail.recordsLayout.getChildAt(0);
            TwoLineTextView second = (TwoLineTextView) detail.recordsLayout.getChildAt(2);
            assertEquals("18.00元", first.rightText.getText().toString());
            assertEquals("-2.50美元", second.rightText.getText().toString());
            assertTrue(first.rightText.isShown() && second.rightText.isShown());
            Button delete = detail.findViewById(R.id.id_delete_data_btn);
            assertTrue(delete.isShown() && detail.repaymentButton.isShown());
            assertEquals("删除", delete.getText().toString());
            assertEquals("信用卡还款", detail.repaymentButton.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Two months' bills of one card (other charges each month) are one row, both are in its
     * history, and deleting the card names its number and takes the row away.
     */
    @Test
    public void billsOfOneCardAreOneRowWithBothInItsHistory() throws Exception {
        Intent bills = openBills();
        String february = bill("B4", "0403").replace("1425168000000", "1422748800000").replace("\"NewCharges\":\"18.00\"", "\"NewCharges\":\"25.00\"");
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.add(path + " " + body);
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/credit/billsQry.do")
                    ? "{\"BillList\":[" + bill("B3", "0403") + "," + february + "]}" : answer(path)) + "}";
        });
        try {
            ActivityController<ZDGLMainActivity> running = Robolectric.buildActivity(ZDGLMainActivity.class, bills).setup();
            StartApp.settle();
            ZDGLMainActivity list = running.get();
            StartApp.tap(list.getToolbar().actionItem); // 导入账单: the mail list
            running.pause().stop();
            ZDGLMailListActivity mails = (ZDGLMailListActivity) StartApp.start(shadowOf(list).getNextStartedActivity());
            tap(mails.adapter.getView(0, null, mails.mailListView));
            StartApp.settle();
            ZDGLBillAnalyzeActivity analyze = (ZDGLBillAnalyzeActivity) StartApp.start(shadowOf(mails).getNextStartedActivity());
            StartApp.tap(analyze.doneButton); // 完成: back to the running list
            running.restart().start().newIntent(shadowOf(analyze).getNextStartedActivity()).resume();
            StartApp.settle();
            assertEquals(1, rows(list, "0403"));

            CreditCardBill card = list.bills.stream().filter(b -> b.getBankId().equals("0403")).findFirst().get();
            list.billAdapter.getView(list.bills.indexOf(card), null, list.billListView).performClick();
            running.pause().stop();
            ZDGLDetailActivity detail = (ZDGLDetailActivity) StartApp.start(shadowOf(list).getNextStartedActivity());
            StartApp.tap(detail.getToolbar().actionItem); // 历史数据
            ZDGLHistoryBillActivity history = (ZDGLHistoryBillActivity) StartApp.start(shadowOf(detail).getNextStartedActivity());
            assertEquals(2, history.billAdapter.getCount());

            StartApp.tap(detail.findViewById(R.id.id_delete_data_btn));
            StartApp.tap(((AlertDialogFragment) DialogController.getInstance().dialog).rightButton); // 确定
            StartApp.settle();
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/pmobile/credit/creditCardRemove.do ")
                    && r.contains("\"CreditCardNo\":\"1234\"")));
            assertTrue(detail.isFinishing());
            running.restart().start().resume(); // back on the list
            StartApp.settle();
            assertEquals(0, rows(list, "0403"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aMailBoxWithoutBillsShowsNoneFound() throws Exception {
        Intent bills = openBills();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.add(path);
            boolean imported = requests.stream().anyMatch(r -> r.endsWith("/credit/resetEmail.do"));
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (imported && path.endsWith("/credit/billsQry.do")
                    ? "{}" : answer(path)) + "}"; // the imported mail box's answer names no BillList
        });
        try {
            ZDGLMainActivity list = (ZDGLMainActivity) StartApp.start(bills);
            StartApp.tap(list.getToolbar().actionItem); // 导入账单: the mail list
            ZDGLMailListActivity mails = (ZDGLMailListActivity) StartApp.start(shadowOf(list).getNextStartedActivity());
            tap(mails.adapter.getView(0, null, mails.mailListView));
            StartApp.settle();
            ZDGLBillAnalyzeActivity analyze = (ZDGLBillAnalyzeActivity) StartApp.start(shadowOf(mails).getNextStartedActivity());
            assertEquals("没有找到账单", analyze.billCountView.getText().toString());
            assertTrue(analyze.doneButton.isEnabled());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNewMailBoxIsImportedOnlyWithTheProtocolTicked() throws Exception {
        Intent bills = openBills();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = StartApp.serve((path, body) -> {
            requests.add(path + " " + body);
            boolean codeGiven = requests.stream().anyMatch(r -> r.contains("/credit/setEmailCode.do"));
            return "{\"_ReturnCode\":\"\",\"_ReturnData\":" + (path.endsWith("/credit/emailStateQry.do") && !codeGiven
                    ? "{\"MessageType\":11}" : answer(path)) + "}"; // the mail box asks for an SMS code first
        });
        try {
            Activity list = StartApp.start(bills);
            StartApp.tap(list.findViewById(R.id.id_common_guide_button)); // 添加信用卡
            Activity mails = StartApp.start(shadowOf(list).getNextStartedActivity());
            Button add = mails.findViewById(R.id.id_common_guide_button);
            assertEquals("添加账单邮箱", add.getText().toString());
            StartApp.tap(add);
            ZDGLInputMailActivity input = (ZDGLInputMailActivity) StartApp.start(shadowOf(mails).getNextStartedActivity());
            assertEquals("请输入邮箱地址", input.billMailInput.getHint().toString());
            assertEquals("请输入邮箱密码", input.passwordInput.getHint().toString());
            assertEquals("我已阅读并同意", input.protocolCheckBox.getText().toString());
            assertEquals("账单管理协议", input.protocolText.getText().toString());
            assertEquals("导入账单", input.importButton.getText().toString());
            input.billMailInput.setText("new@example.com");
            input.passwordInput.setText("secret");

            tap(input.importButton);
            StartApp.settle();
            assertFalse(input.importButton.isEnabled());
            assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.contains("/credit/submitEmail.do")));

            StartApp.tap(input.protocolCheckBox);
            tap(input.importButton);
            StartApp.settle();
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("/credit/submitEmail.do")
                    && r.contains("\"Email\":\"new@example.com\"")));
            AlertDialogFragment sms = (AlertDialogFragment) input.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AlertDialogFragment).findFirst().get();
            assertEquals("请输入手机验证码", sms.titleView.getText().toString());
            assertTrue(input.vercodeInput.isShown() && input.vercodeInput.getHeight() > 0);
            assertFalse(sms.middleButtonContainer.isShown()); // only 取消 and 确定
            assertEquals("取消", sms.leftButton.getText().toString());
            assertEquals("确定", sms.rightButton.getText().toString());
            input.vercodeInput.setText("246810");
            StartApp.tap(sms.rightButton);
            StartApp.settle();
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("/credit/setEmailCode.do")
                    && r.contains("\"ValidCode\":\"246810\"")));
            Intent analyze = shadowOf(input).getNextStartedActivity();
            assertEquals(ZDGLBillAnalyzeActivity.class.getName(), analyze.getComponent().getClassName());
            assertEquals("K2", analyze.getStringExtra("ExtraBillMaillAddresskey"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aUserWithoutMailBoxesIsOfferedToAddOne() throws Exception {
        Intent bills = openBills();
        HttpServer server = StartApp.serve((path, body) -> "{\"_ReturnCode\":\"\",\"_ReturnData\":"
                + (path.endsWith("/credit/queryCreditEmail.do") ? "{}" : answer(path)) + "}"); // no EmailList
        try {
            ZDGLMainActivity list = (ZDGLMainActivity) StartApp.start(bills);
            StartApp.tap(list.getToolbar().actionItem); // 导入账单: the mail list
            ZDGLMailListActivity mails = (ZDGLMailListActivity) StartApp.start(shadowOf(list).getNextStartedActivity());
            assertEquals(0, mails.mailList.size());
            Button add = mails.findViewById(R.id.id_common_guide_button);
            assertTrue(add.isShown());
            assertEquals("添加账单邮箱", add.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** The list's rows of this bank (the bills of the other tests stay in the app's database). */
    private static long rows(ZDGLMainActivity list, String bank) {
        return list.bills.stream().filter(b -> b.getBankId().equals(bank)).count();
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A tap as the user makes it: down and up on the view. */
    private static void tap(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
    }
}
