/*
 * Shows a Weex page inside the main screen, driven by a version query's LiveData. For the codes
 * -111 and -112 it shows a retry text. Otherwise it builds an LWXRender from an intent that
 * carries the view height and a URL made from the "action" argument. The renderer observes a
 * LifecycleRegistry that this fragment owns and feeds from its own start, resume, pause, stop and
 * destroy callbacks. Render callbacks put the created view into container, hide the spinner or
 * show the retry text, and send failures to analytics. A window layout listener scrolls container
 * so the focused view stays above the soft keyboard.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.fenvetix.foundation.util.StringUtils;
import main.fragment.BaseMainFragment;
import app.config2.AppContext;
import app.config2.AppManager;
import app.config2.NotchDetector;
import app.bill.util.AppUtils;
import com.fenvetix.library.util.ToastUtil;
import app.analytics.Analytics;
import app.weex.WeexConfig;
import app.weex.version.WeexVersionLoader;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.weex.jrweex.LWXRender;
import app.account.AccountUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WeexFragment extends BaseMainFragment implements IWXRenderListener, MainToolbar.OnMainToolbarClickListener {
    /**
     * Lifecycle that only the renderer observes. It is created in initWidget and raised to CREATED
     * once a renderer is added, then moved on by this fragment's callbacks, so those callbacks
     * must not run before initWidget.
     */
    public LifecycleRegistry lifecycleRegistry;
    public SharedPreferences preferences;
    /**
     * Last value the version query emitted; the retry click reads it to choose between querying
     * again and rendering again.
     */
    public int renderState;

    public ConstraintLayout container;

    public ProgressBar progressBar;

    public TextView loadFailText;

    @Override
    public boolean autoRegisterEventBus() {
        return false;
    }

    @Override
    public int inflaterLayout() {
        return R.layout.fragment_quavobex;
    }

    /**
     * Subscribes to the version query again, with the same handling as initWidget, so a fresh
     * emission can replace a failed one. Within this file it is called only from the retry click,
     * after a failure code.
     */
    public final void observeLoadState() {
        WeexVersionLoader.getInstance().queryWeexVersion(getContext()).observe(this, integer -> {
            this.renderState = integer;
            // Failure codes: the spinner is hidden, the retry text is shown and no renderer is
            // built for this emission.
            if (integer == -111 || integer == -112) {
                progressBar.setVisibility(View.GONE);
                loadFailText.setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("weexViewHeight", getWeexViewHeight());
                String url = "";
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String action = bundle.getString("action", "");
                    if (!StringUtils.isEmpty(action)) {

                        // Dots become path separators before the URL is built, as in initWidget.
                        if (action.contains(".")) {
                            action = action.replace(".", "/");
                        }

                        String specialDir = preferences.getString("specialDir", "specialDir");
                        if (specialDir.length() > 0 && !specialDir.equals("specialDir")) {
                            WeexConfig.getInstance().special = true;
                            WeexConfig.getInstance().specialDir = specialDir;
                        }

                        url = WeexConfig.getInstance().buildUrl(action + ".js");
                    }
                }
                intent.putExtra("url", url);
                progressBar.setVisibility(View.VISIBLE);
                // Each successful emission replaces render with a new renderer observing the same
                // registry.
                render = new LWXRender(getContext(), intent, this);
                lifecycleRegistry.addObserver(render);
                if (!lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
                }
            }
        });
    }

    public LWXRender render;
    public MainToolbar toolbar;

    /**
     * Height left for the Weex view. For example, with heightPixels 2400, a toolbar 150 high and a
     * status bar of 80, it returns 2250 on a notched screen and 2170 otherwise.
     */
    public final int getWeexViewHeight() {
        // The status bar height is read from the platform's "status_bar_height" dimen and stays 0
        // when that resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // Gives 0 until setMainToolbar has stored a toolbar, and also while that toolbar is not
        // yet laid out.
        int toolbarHeight = toolbar != null ? toolbar.getHeight() : 0;
        boolean hasNotch = new NotchDetector(getContext()).hasNotch();
        if (hasNotch) {
            return deviceHeight - toolbarHeight;
        } else {
            return deviceHeight - toolbarHeight - statusBarHeight;
        }
    }

    @Override
    public void initWidget(View view) {
        lifecycleRegistry = new LifecycleRegistry(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);

        // Retry: after a failure code the version is queried again; any other last state
        // re-renders with the renderer already built.
        loadFailText.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            loadFailText.setVisibility(View.GONE);
            if (renderState == -111 || renderState == -112) {
                observeLoadState();
            } else {
                render.render();
            }
        });

        WeexVersionLoader.getInstance().queryWeexVersion(getContext()).observe(this, integer -> {
            renderState = integer;
            // Codes -111 and -112 end this load with the retry text and no renderer.
            if (integer == -111 || integer == -112) {
                progressBar.setVisibility(View.GONE);
                loadFailText.setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("weexViewHeight", getWeexViewHeight());
                String url = "";
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String action = bundle.getString("action", "");
                    if (!StringUtils.isEmpty(action)) {

                        // Dots become path separators, so an action of home.index leads to
                        // buildUrl("home/index.js"). With no arguments or an empty action, the url
                        // extra stays empty.
                        if (action.contains(".")) {
                            action = action.replace(".", "/");
                        }

                        // The default "specialDir" marks an unset preference. Only a stored
                        // non-empty value other than that literal switches the shared WeexConfig
                        // to the special directory, and this happens before the URL is built so
                        // buildUrl can see it.
                        String specialDir = preferences.getString("specialDir", "specialDir");
                        if (specialDir.length() > 0 && !specialDir.equals("specialDir")) {
                            WeexConfig.getInstance().special = true;
                            WeexConfig.getInstance().specialDir = specialDir;
                        }
                        url = WeexConfig.getInstance().buildUrl(action + ".js");
                    }
                }
                intent.putExtra("url", url);
                progressBar.setVisibility(View.VISIBLE);
                render = new LWXRender(getContext(), intent, this);
                lifecycleRegistry.addObserver(render);
                // A registry still INITIALIZED is moved to CREATED so the new renderer receives
                // ON_CREATE. When the registry is further along, addObserver already brings the
                // renderer up to the current state.
                if (!lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
                }
            }
        });
        // The listener sits on the host window's decor view, which outlives this fragment, so
        // onDestroy removes it again.
        getContext().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Detects the soft keyboard from the visible window frame. For example, on a 2400-high screen
     * whose visible frame is 1500 high, keyHeight is 900, which is above 2400 / 3 = 800, so the
     * keyboard counts as shown. A focused view whose top is at 1600 and whose height is 100 gives
     * y = 1710 and diff = 1710 - 1500 = 210, so container scrolls by 210.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final View decorView = getContext().getWindow().getDecorView();
            View focusView = decorView.findFocus();
            // When nothing has focus, the scroll position is left as it is.
            if (focusView == null) {
                return;
            }
            Rect rect = new Rect();
            getContext().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = AppUtils.getScreenHeight(getContext());//屏幕高度
            int keyHeight = screenHeight - (rect.bottom - rect.top);
            boolean keyboardShown = keyHeight > screenHeight / 3;

            int[] location = new int[2];
            focusView.getLocationOnScreen(location);
            // Adds 10 pixels of margin below the focused view.
            int y = location[1] + focusView.getHeight() + 10;
            int diff = y - (screenHeight - keyHeight);
            Map<String, Integer> args = new HashMap<>();
            if (keyboardShown) {
                args.put("keyBoradStatue", keyHeight);
                // The container scrolls only when the focused view would reach into the keyboard;
                // when the keyboard hides, the scroll resets to 0.
                if (diff > 0) {
                    container.scrollTo(0, diff);
                }
            } else {
                args.put("keyBoradStatue", 0);
                container.scrollTo(0, 0);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (render == null) {
            return;
        }
        render.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The listener is removed first, while the window is still reachable through getContext().
        getContext().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDestroy();
        // Sends ON_DESTROY to the renderer after the fragment itself has been destroyed.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * A render failure hides the spinner and shows the retry text. Because renderState is not a
     * failure code here, a tap re-renders instead of querying again.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        progressBar.setVisibility(View.GONE);
        loadFailText.setVisibility(View.VISIBLE);
        // Error code and message are joined with no separator, and this text starts every error
        // attribute below.
        String errMsg = errCode + msg;
        Map attributes = new HashMap<>();
        attributes.put("label", "weexpageRenderFailed");
        attributes.put("desc", "LWXRender页面加载失败");
        attributes.put("error", errMsg);
        attributes.put("errDetail", errMsg);
        attributes.put("errException", "");
        // Adds the app version, sub-version and Weex version after the marker letters M, S and W.
        attributes.put("errAppVersion", errMsg + "-M" + ToastUtil.getVersionName(AppManager.getInstance().getContext())
                + "S" + AccountUtils.getSubVersion() + "W" + WeexConfig.getInstance().getWeexVersion());
        attributes.put("errOSVersion", (errMsg + "-" + Build.VERSION.RELEASE));
        attributes.put("errPhoneVersion", (errMsg + "-" + Build.MODEL));
        Analytics.trackEvent("weexpageLoadErr", attributes);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPopClick(View view) {
    }

    @Override
    public void setMainToolbar(MainToolbar toolbar, String title) {

        // Keeps the toolbar so getWeexViewHeight can subtract its height.
        this.toolbar = toolbar;
        toolbar.setTitle(title);
        toolbar.applyDefaultHeaderStyle();
        toolbar.applyWeexStyle();
        toolbar.setWebAppFragmentActionImage(null);
    }

    @Override
    public void onMessageClick(View view) {
        // The toolbar tap is ignored until a renderer exists.
        if (render == null) {
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        // Sends onRightButtonTap to the Weex page with empty arguments.
        render.fireEvent("onRightButtonTap", args);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The Weex root view is made at least as tall as the space below the toolbar, then placed
        // in container, which the keyboard listener scrolls.
        view.setMinimumHeight(this.getWeexViewHeight());
        container.addView(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (render == null) {
            return;
        }
        render.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }
}
