/*
 * Exits the app when back is pressed twice within two seconds. The first press, or a press after
 * the window has lapsed, only shows a toast and starts a new window.
 */
package com.fenvetix.platform.common;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;

public class AppDoubleBackExit {
    /**
     * 上一次被点击的时间
     */
    private static long lastBackTime = 0;

    /**
     * 按两次返回键退出 ApplicationEx
     */
    public static void exitOnDoubleBack(Activity activity) {
        // A press on an activity that is already finishing is ignored and leaves lastBackTime
        // unchanged.
        if (!activity.isFinishing()) {
            long curBackTime = System.currentTimeMillis();
            // lastBackTime is static, so the window is shared by every activity that calls this; 0
            // means no press has been recorded yet.
            if (lastBackTime == 0) {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.agin_exit), Toast.LENGTH_LONG, Gravity.BOTTOM);
                lastBackTime = curBackTime;
            } else {
                // Example: with a first press at 10000 ms and a second at 11500, 1500 ≤ 2000, so
                // all activities finish. A second press at 12500 gives 2500, which shows the toast
                // again and moves the window start to 12500.
                if (curBackTime - lastBackTime <= 2000) {
                    // 退出
                    ApplicationEx.getInstance().finishAllActivities();
                } else {
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.agin_exit), Toast.LENGTH_LONG, Gravity.BOTTOM);
                    lastBackTime = curBackTime;
                }
            }
        }
    }
}
