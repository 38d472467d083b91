package com.ralrolor.safelottery.kind;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.fenvetix.android.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 双色球 screen: a random pick is one bet, a seventh red ball makes C(7,6) = 7, clear makes 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberLotteryActivityTest {

    @Test
    public void betsFollowTheSelection() {
        Intent intent = new Intent().putExtra("lid", "001");
        SSQActivity screen = Robolectric.buildActivity(SSQActivity.class, intent).setup().get();

        screen.bottom_random(null);
        assertEquals(1, screen.betCount());

        for (int i = 0; i < 33; i++) {
            CheckBox ball = (CheckBox) screen.rowViews.get(0).getChildAt(i);
            if (!ball.isChecked()) {
                StartApp.tap(ball);
                break;
            }
        }
        assertEquals(7, screen.betCount());

        screen.bottom_clear(null);
        assertEquals(0, screen.betCount());
    }
}
