/*
 * Base fragment that drops repeated clicks on the same view and reports page views on resume.
 * onClick keeps the last accepted click time and view in static fields, so the guard spans all
 * instances. A click within 800 ms on a view with the same id as the last accepted one is ignored;
 * any other click reaches onSingleClick, which subclasses override. notifyListener passes a
 * fragment to the registered SelectionListener if there is one.
 */
package app.ui.page;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.analytics2.PageTracker;
import app.config2.AppManager;
import app.log.LogHub;
import app.user.UserInfo;

import java.util.ArrayList;

/**
 * 防止连续点击的Fragment
 */
public class ClickGuardFragment extends Fragment implements View.OnClickListener{

    // 上个点击的时间
    public static long lastClickTime;

    // 最近点击的View
    public static ArrayList<View> recentViews = new ArrayList<>();

    // 选中监听器
    public SelectionListener listener;

    /**
     * 选中监听器
     *
     */
    public interface SelectionListener {
        /**
         * 当fragment选中时
         * @param selected Fragment
         */
        void onSelected(ClickGuardFragment selected);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        long left = now - lastClickTime;
        // On the first click the list is empty, so it is seeded with this view to keep get(0)
        // valid below.
        if (recentViews.size() == 0) {
            recentViews.add(view);
        }
        // Example: an accepted click at 1000 ms followed by the same id at 1500 ms gives left 500
        // and is dropped, while at 1900 ms left is 900 and it passes. A different id passes at
        // once, and left 0 does not count as a repeat.
        boolean bool = left > 0 && left < 800 && recentViews.get(0).getId() == view.getId();
        if (bool) {
            return;
        }
        lastClickTime = now;
        recentViews.clear();
        recentViews.add(view);
        onSingleClick();
    }

    /**
     * 单击事件
     */
    public void onSingleClick() {

    }

    /**
     * 当Resume时调用统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from the tracking steps are caught and logged, so a tracking failure does not
        // propagate out of onResume.
        try {
            String classSimpleName = getClass().getSimpleName();
            LogHub.error("", "name----" + classSimpleName);
            UserInfo session = AppManager.getInstance().userSession.userInfo;
            if (session != null) {
                String mobileNo = session.mobile;
            }
            // The page is tracked under the concrete subclass's simple name.
            PageTracker.getInstance().traceFragment(classSimpleName);
        } catch (Exception e) {
            LogHub.error("", e.getMessage());
        }
    }

    /**
     * 通知监听器
     */
    public void notifyListener(ClickGuardFragment frag) {
        SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onSelected(frag);
        }
    }
}
