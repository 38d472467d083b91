package com.ralrolor.safelottery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bet record list: a 1314 answer becomes one row, and tapping it opens that scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BetRecordActivityTest {

    private static byte[] join(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            all = LotteryUtil.concatBytes(all, part);
        }
        return all;
    }

    @Test
    public void answerShowsAsRowAndOpensScheme() {
        // The application hands its context to AppContext at start; the lottery settings read it.
        app.config2.AppContext.getInstance().context = org.robolectric.RuntimeEnvironment.getApplication();
        GetString.currentUser = null;
        BetRecordActivity screen = Robolectric.buildActivity(BetRecordActivity.class).setup().get();
        byte[] answer = join(LotteryUtil.encodeShort(1314),
                LotteryUtil.encodeStringWithByteLength("a"), LotteryUtil.encodeStringWithByteLength("b"),
                LotteryUtil.encodeShort(1), LotteryUtil.encodeShort(0), LotteryUtil.encodeByte(1),
                LotteryUtil.encodeStringWithByteLength("1"), LotteryUtil.encodeByte(1),
                LotteryUtil.encodeStringWithByteLength("2024001"), LotteryUtil.encodeStringWithByteLength("S123456789012"),
                LotteryUtil.encodeStringWithByteLength("1700000000000"), LotteryUtil.encodeStringWithByteLength("1"),
                LotteryUtil.encodeStringWithByteLength("0"), LotteryUtil.encodeByte(0),
                LotteryUtil.encodeStringWithByteLength("500"), LotteryUtil.encodeStringWithIntLength("2"));

        new BetRecordActivity.RequsetDataTask(screen).onPostExecute(answer);

        assertEquals(1, screen.betRecords.size());
        View row = screen.adapter.getView(0, null, null);
        assertEquals("双色球", ((TextView) row.findViewById(R.id.bet_record_lottery_name)).getText().toString());
        assertEquals("已中奖", ((TextView) row.findViewById(R.id.bet_record_lottery_result)).getText().toString());
        assertEquals("￥500", ((TextView) row.findViewById(R.id.bet_record_lottery_reward)).getText().toString());

        new BetRecordActivity.ListClickListener(screen).onItemClick(screen.listView, row, 1, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BuyLotteryAgentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S123456789012", next.getStringExtra("schemeId"));
    }
}
