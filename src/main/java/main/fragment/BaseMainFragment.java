/*
 * Base class for the main screen's tab pages. A subclass supplies the layout, the widget setup and
 * the toolbar setup. This class inflates the view once, binds it with ButterKnife, tracks page
 * views and click labels, and registers with EventBus between onStart and onStop. The hosting
 * activity is cast to MainActivity, and once it exists its toolbar is set up with title(). The
 * decompress methods run CheckBundleTask and call back into updateConfig or decompressedFileFinish
 * when it finishes.
 */
package main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.Analytics;
import app.analytics2.PageTracker;
import app.config2.AppBaseActivity;
import app.config2.AppManager;
import app.user.UserInfo;
import app.util2.StringUtils2;

import butterknife.ButterKnife;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.fragment.MyLifeFragment;
import com.fenvetix.android.activity.main.fragment.WoDeFragment;
import com.fenvetix.android.activity.main.fragment.ZhangGuiFragment;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.platform.common.CheckBundleTask;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMainFragment extends AppBaseActivity {
    /**
     * Maps a page's simple class name to the prefix that statisticBusiness uses; only three pages
     * have entries.
     */
    public static final Map<String, String> clickLabels = new HashMap<>();

    static {
        clickLabels.put(ZhangGuiFragment.class.getSimpleName(), "HomeClick");
        clickLabels.put(MyLifeFragment.class.getSimpleName(), "LifeClick");
        clickLabels.put(WoDeFragment.class.getSimpleName(), "MyPageClick");
    }

    /**
     * 布局
     * @return 布局layout
     */
    public abstract int inflaterLayout();

    /**
     * 控件初始化
     * @param rootView 布局View
     */
    public abstract void initWidget(View rootView);

    /**
     * 配置顶部MainToolbar
     * @param toolbar 配置
     * @param title 标题
     */
    public abstract void setMainToolbar(MainToolbar toolbar, String title);

    public View rootView;
    public String titleText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getContext casts the activity to MainActivity, so the host must be one; the toolbar step
        // is skipped when the toolbar is null.
        MainToolbar toolbar = getContext().getMainToolbar();
        if (toolbar != null) {
            setMainToolbar(toolbar, this.title());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and set up only on the first call. Later calls reuse it
        // after detaching it from any old parent, since a view can have only one parent.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(this.inflaterLayout(), container, false);
            ButterKnife.bind(this, rootView);
            this.initWidget(this.rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Tracks the page by its simple class name; any exception is swallowed so tracking
            // cannot break onResume.
            String pageName = getClass().getSimpleName();
            UserInfo info = AppManager.getInstance().userSession.userInfo;
            String mobile = "";
            if (info != null) {
                mobile = info.mobile;
            }
            PageTracker.getInstance().traceFragment(pageName);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onStart() {
        // Registration happens before super.onStart and unregistration after super.onStop. An
        // override of autoRegisterEventBus must return the same value at both points so that each
        // register has a matching unregister.
        if (autoRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (autoRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean autoRegisterEventBus() {
        return true;
    }

    public final void statistic(String label) {
        Analytics.trackLabeledEvent("pageTrace", label, "");
    }

    public final void statisticBusiness(String data) {
        // For ZhangGuiFragment and data "scan" the label is "HomeClick-scan"; a class without an
        // entry gets null, which gives "null-scan".
        String label = clickLabels.get(getClass().getSimpleName());
        statistic(label + "-" + data);
    }

    public String title() {
        // While titleText is empty, the title is read from the "title" argument (default "") and
        // cached in titleText; with no arguments titleText stays as it was, possibly null.
        if (StringUtils2.isEmpty(titleText)) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                titleText = arguments.getString("title", "");
            }
        }
        return titleText;
    }

    /** Reloads the tab's data after its config changed; the older tab fragments override it. */
    protected void updateConfig() {
    }

    /** Told when decompressBusiness has put the bundles in place, with the business to open. */
    public void decompressedFileFinish(String appRoot) {
    }

    /**
     * Puts a downloaded bundle update in place (CheckBundleTask, in the background) before a
     * business opens, then hands the business on to decompressedFileFinish.
     */
    public void decompressBusiness(final String action) {
        new CheckBundleTask(new CheckBundleTask.MoveCallBack() {
            @Override
            public void onMoveFinished() {
                decompressedFileFinish(action);
            }
        }).execute(new Boolean[]{false});
    }

    /** A new config file lies at path: the bundles are checked again, then the tab reloads. */
    public void decompressConfig(String path) {
        new CheckBundleTask(new CheckBundleTask.MoveCallBack() {
            @Override
            public void onMoveFinished() {
                updateConfig();
            }
        }).execute(new Boolean[]{false});
    }

    @Override
    public MainActivity getContext() {
        return ((MainActivity) getActivity());
    }
}
