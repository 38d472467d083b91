/*
 * Base fragment that filters repeated clicks before passing them to subclasses, sends a page-trace
 * analytics event on resume, and forwards switch requests to a registered callback. The click
 * state is static, so every instance shares it.
 */
package com.fenvetix.platform.activity;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import app.analytics.Analytics;

import java.util.ArrayList;

public class BaseFragement
        extends Fragment
        implements View.OnClickListener {
    /**
     * Time of the last accepted click; a dropped click does not update it, so the window is
     * measured from the accepted click.
     */
    private static long lastClickTime;
    private static long clickInterval = 800;
    private static ArrayList clickedViews = new ArrayList();
    public BaseFragementSwitchCallBack switchCallBack;

    public final void notifySwitch(BaseFragement nextFragement) {
        if (switchCallBack != null) {
            switchCallBack.onSwitch(nextFragement);
        }
    }

    /**
     * Swallows a repeated click on the same view within the click interval;
     * other clicks are passed on to {@link #onValidClick(View)}.
     */
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        boolean isDoubleClick = false;
        long timeInterval = clickTime - lastClickTime;
        // Seeds the list on the very first click so get(0) below is valid.
        if (clickedViews.size() == 0) {
            clickedViews.add(v);
        }
        // Example: accepted at 1000 ms, same view id at 1500 ms gives 500 < 800, so it is dropped;
        // at 1900 ms it is accepted. A zero or negative interval is always accepted.
        if ((0 < timeInterval) && (timeInterval < clickInterval) && (((View) clickedViews
                .get(0)).getId() == v.getId())) {
            isDoubleClick = true;
        } else {
            lastClickTime = clickTime;

            clickedViews.clear();
            clickedViews.add(v);
        }
        if (!isDoubleClick) {
            onValidClick(v);
        }
    }

    public void onValidClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception here is swallowed, so tracking never breaks resume.
        try {
            String className = getClass().getSimpleName();

            LogUtil.log();
            User user = ApplicationEx.getInstance().session.user;
            String mobile = "";
            if (user != null) {
                mobile = user.mobile;
            }
            Analytics analytics = Analytics.getInstance(getActivity());
            // Only fragments whose simple class name is a key in pageIds are traced; mobile stays
            // empty when no user is signed in.
            if (Analytics.pageIds.containsKey(className)) {
                analytics.trackEvent("pageTrace", Analytics.pageIds.get(className), "", mobile);

                String traceMessage = "ClassName=" + className + "   ___ID=" + Analytics.pageIds.get(className);
                LogUtil.log("err");
            }
        } catch (Exception e) {
            e.getMessage();
            LogUtil.log();
        }
    }

    public interface BaseFragementSwitchCallBack {

        public abstract void onSwitch(BaseFragement fragement);
    }
}
