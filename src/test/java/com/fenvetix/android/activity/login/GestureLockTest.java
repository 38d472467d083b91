package com.fenvetix.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.common.SetGestureLockActivity;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import app.user.UserInfo;

/**
 * A gesture set twice on the set screen is stored as a hash; the unlock screen then lets the same
 * drawing through and turns another away.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void unlockAcceptsTheSetPatternAndRefusesAnother() throws Exception {
        UserInfo user = AppManager.getInstance().userSession.userInfo;
        user.mobile = "13800000000";
        user.coreUserId = "1";

        SetGestureLockActivity set = Robolectric.buildActivity(SetGestureLockActivity.class).setup().get();
        int[][] zed = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}};
        draw(set.findViewById(R.id.plat_activity_settting_lock_pattern_view), zed);
        draw(set.findViewById(R.id.plat_activity_settting_lock_pattern_view), zed);
        assertTrue(set.isFinishing());
        assertFalse(user.gesturePwd.isEmpty());

        LoginGestureLockActivity wrong = Robolectric.buildActivity(LoginGestureLockActivity.class).setup().get();
        draw(wrong.findViewById(R.id.plat_activity_register_lockpattern_gesture_lock_pattern_view),
                new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}});
        assertFalse(wrong.isFinishing());
        // PreferenceHelper commits on an io thread: the count shows once that commit has run
        for (int i = 0; i < 200 && wrong.getErrorCount() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, wrong.getErrorCount());
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.tap(wrong.findViewById(R.id.plat_activity_register_lock_pattern_bottom_left_btn)); // 忘记手势密码
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) wrong.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlertDialogFragment).findFirst().get();
        assertTrue(dialog.messageView.getText().toString().startsWith("忘记手势密码"));

        LoginGestureLockActivity right = Robolectric.buildActivity(LoginGestureLockActivity.class).setup().get();
        draw(right.findViewById(R.id.plat_activity_register_lockpattern_gesture_lock_pattern_view), zed);
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
    }

    /** Drags a finger over the given cells of a 300x300 pattern view. */
    private static void draw(android.view.View view, int[][] cells) {
        LockPatternView pattern = (LockPatternView) view;
        pattern.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = pattern.getCenterXForColumn(cells[i][1]), y = pattern.getCenterYForRow(cells[i][0]);
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
