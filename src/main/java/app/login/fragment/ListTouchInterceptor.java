/*
 * Touch listener that reports a downward drag begun at the top of the fragment's list. A down
 * event records the start height; a move event returns true only when the finger has gone at least
 * the system touch slop downward, the list shows its first row, and the given view sits at or
 * below the list's top padding.
 */
package app.login.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvetix.android.activity.login.fragment.LoginUnderstandFragment;

public class ListTouchInterceptor implements View.OnTouchListener {
    public final LoginUnderstandFragment fragment;
    public final View view;
    public final int touchSlop;
    public float touchStartY;

    public ListTouchInterceptor(LoginUnderstandFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
        this.touchStartY = 0.0F;
        ViewConfiguration conf = ViewConfiguration.get(this.fragment.getContext());
        this.touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isIntercept = false;

        // 列表已在顶部且向下拖动超过阈值时拦截触摸
        switch (event.getActionMasked()) {
            case 0:
                this.touchStartY = event.getY();
                break;
            case 2:
                // With a slop of 16 px, a down at y=100 then a move to y=120 passes (20 ≥ 16 and
                // positive); a move to y=80 never does, being upward.
                if (Math.abs(event.getY() - this.touchStartY) >= (float) this.touchSlop &&
                        event.getY() - this.touchStartY > 0.0F &&

                        this.fragment.listView.getFirstVisiblePosition() == 0 &&
                        this.view.getTop() >= this.fragment.listView.getPaddingTop()) {
                    isIntercept = true;
                }
        }

        return isIntercept;
    }
}
