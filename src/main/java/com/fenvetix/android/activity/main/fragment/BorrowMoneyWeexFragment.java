/*
 * Hosts a Weex page inside a main-screen tab and handles its loading, failure retry, sizing and
 * soft-keyboard scrolling. loadPage first asks WeexVersionLoader for the bundle version, then
 * builds a script URL from the "action" argument and creates an LWXRender. The fragment owns a
 * LifecycleRegistry that the renderer observes, and the fragment's own lifecycle callbacks drive
 * it. The IWXRenderListener callbacks add the rendered view to the container and switch between
 * the progress bar and the failure text. pageState keeps the last version-check result so that a
 * retry tap knows whether to check the version again or only re-render.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.weex.LWXRender;

import app.analytics.Analytics;
import app.config2.AppContext;
import app.config2.AppManager;
import app.config2.NotchDetector;
import main.fragment.BaseMainFragment;
import app.bill.util.AppUtils;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.weex.WeexConfig;
import app.weex.version.WeexVersionLoader;
import app.account.AccountUtils;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class BorrowMoneyWeexFragment extends BaseMainFragment implements IWXRenderListener, MainToolbar.OnWebActionClickListener {

    /**
     * Set only through setMainToolbar, not by view binding, so it stays null until the host calls
     * that method; computeWeexHeight treats null as zero height.
     */
    public MainToolbar mainToolbar;
    public ConstraintLayout container;
    public ProgressBar progressBar;
    public TextView loadFailText;

    public LWXRender weexRender;

    /**
     * Last value delivered by the version query; -111 and -112 are the codes that show the failure
     * text instead of rendering.
     */
    public int pageState;

    /**
     * Lifecycle that LWXRender observes, separate from the fragment's own; it is created in
     * initWidget and advanced by the overridden lifecycle callbacks.
     */
    public LifecycleRegistry lifecycleRegistry;
    public SharedPreferences preferences;

    @Override
    public boolean autoRegisterEventBus() {
        return false;
    }

    @Override
    public int inflaterLayout() {
        return R.layout.fragment_quavobex;
    }

    @Override
    public void initWidget(View view) {
        // This must exist before loadPage runs, because the version callback adds the renderer to
        // it.
        lifecycleRegistry = new LifecycleRegistry(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
        // A retry tap shows the progress bar again and takes one of two paths: a failed version
        // check repeats the whole load, and a render failure only re-renders the existing
        // renderer.
        loadFailText.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            loadFailText.setVisibility(View.GONE);
            // 之前失败原因是版本检测失败
            if (pageState == -111 || pageState == -112) {
                loadPage();
            } else {
                // 之前weex版本检测没问题，仅仅是渲染失败
                weexRender.renderPage();
            }
        });
        loadPage();
        // Removed again in onDestroy; it is registered on the activity's decor view, so it would
        // keep running after this fragment is gone.
        getContext().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }



    public final void loadPage() {
        // Clears the stored Weex version before each query, so the version reported in error
        // events reflects this load.
        WeexConfig.getInstance().setWeexVersion(0);
        // The query result is observed with the fragment as lifecycle owner, so the callback only
        // runs while the fragment is active.
        WeexVersionLoader.getInstance().queryWeexVersion(getContext()).observe(this, t -> {
            pageState = t;
            if (t == -111 || t == -112) {
                progressBar.setVisibility(View.GONE);
                loadFailText.setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("weexViewHeight", computeWeexHeight());
                String fileName = "";
                Bundle arg = getArguments();
                if (arg != null) {
                    // Builds the script path from the action, with dots turned into path
                    // separators: "loan.home" becomes "loan/home", and buildUrl then receives
                    // "loan/home.js". With no arguments or an empty action, the URL stays empty.
                    String action = arg.getString("action", "");
                    if (!StringUtils2.isEmpty(action)) {
                        if (action.contains(".")) {
                            fileName = action.replace(".", "/");
                        } else {
                            fileName = action;
                        }
                        // "specialDir" is both the default and the "not set" marker, so only a
                        // stored value other than it switches WeexConfig to the special directory.
                        String dir = preferences.getString("specialDir", "specialDir");
                        if (dir.length() > 0 && !dir.equals("specialDir")) {
                            WeexConfig.getInstance().special = true;
                            WeexConfig.getInstance().specialDir = dir;
                        }
                        fileName = WeexConfig.getInstance().buildUrl(fileName + ".js");
                    }
                }
                intent.putExtra("url", fileName);
                progressBar.setVisibility(View.VISIBLE);
                // The renderer reports back through this fragment as its IWXRenderListener.
                weexRender = new LWXRender(getContext(), intent, this);
                lifecycleRegistry.addObserver(weexRender);
                // Moves the registry to CREATED on the first load only, so the new observer
                // receives its create event; later loads keep the state the registry already has.
                if (!lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
                }
            }

        });

    }

    @Override
    public void setMainToolbar(MainToolbar mainToolbar, String title) {
        this.mainToolbar = mainToolbar;
        mainToolbar.setTitle(title);
        mainToolbar.showAction();
        mainToolbar.setWebActionListener(this);
    }

    /**
     * Height given to the Weex view: the screen height minus the toolbar, and also minus the
     * status bar unless the device has a notch. For example, a 2000 px screen with a 150 px
     * toolbar and a 60 px status bar gives 1790, or 1850 with a notch.
     */
    public final int computeWeexHeight(){
        int statusBarHeight = 0;
        int statusBarResId  = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (statusBarResId > 0){
            statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
        }
        int screenHeight =  getResources().getDisplayMetrics().heightPixels;
        int toolbarHeight = mainToolbar == null ? 0 : mainToolbar.getHeight();
        if (new NotchDetector(getContext()).hasNotch()) {//有刘海屏
            return screenHeight - toolbarHeight;
        } else {
            return screenHeight - toolbarHeight - statusBarHeight;
        }

    }
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The minimum height keeps the Weex view filling the area below the toolbar even when its
        // content is shorter.
        view.setMinimumHeight(computeWeexHeight());
        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        progressBar.setVisibility(View.GONE);

    }

    /**
     * On a render error, shows the retry text and sends a "weexpageLoadErr" analytics event. Each
     * field starts with errCode+msg, and the app-version field appends "-M" + version name + "S" +
     * sub-version + "W" + Weex version.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        progressBar.setVisibility(View.GONE);
        loadFailText.setVisibility(View.VISIBLE);

        String errAppVersion = errCode + msg;
        Map<String, String> params = new HashMap<>();
        params.put("label", "weexpageRenderFailed");
        params.put("desc", "LWXRender页面加载失败");
        params.put("error", errAppVersion);
        params.put("errDetail", errAppVersion);
        params.put("errException", "");
        params.put("errAppVersion", errAppVersion + "-M" + ToastUtil.getVersionName(AppManager.getInstance().getContext())
                + "S" + AccountUtils.getSubVersion() + "W" + WeexConfig.getInstance().getWeexVersion());
        params.put("errOSVersion", errAppVersion + "-" + Build.VERSION.RELEASE);
        params.put("errPhoneVersion", errAppVersion + "-" + Build.MODEL);
        Analytics.trackEvent("weexpageLoadErr", params);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While no Weex version is set, the layout is inflated, bound with ButterKnife and
        // initialised here; otherwise the base class builds the view.
        if (WeexConfig.getInstance().getWeexVersion() <= 0) {
            View view = inflater.inflate(inflaterLayout(), container, false);
            ButterKnife.bind(this, view);
            initWidget(view);
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each callback forwards the matching event so the renderer's lifecycle follows the
        // fragment's.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onPause() {
        super.onPause();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // lifecycleRegistry is only assigned in initWidget, hence the null check before the final
        // event.
        if (lifecycleRegistry != null) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        getContext().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Permission and activity results are passed to the renderer only once loadPage has created
     * it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (weexRender == null) {
            return;
        }
        weexRender.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexRender == null) {
            return;
        }
        weexRender.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The toolbar's right-button tap reaches the Weex page as an "onRightButtonTap" event with an
     * empty payload.
     */
    @Override
    public void actionClick() {
        if (weexRender == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        weexRender.fireEvent("onRightButtonTap", map);

    }

    /**
     * Detects the soft keyboard by comparing the screen height with the visible window frame, and
     * scrolls the container so the focused view is not hidden.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View currentFocusView = getContext().getWindow().getDecorView().findFocus();

            //没有焦点说明没有输入，直接return
            if (currentFocusView == null) {
                return;
            }

            final Rect r = new Rect();
            getContext().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int displayHeight = AppUtils.getScreenHeight(getContext());

            int heightDifference = displayHeight - (r.bottom - r.top);
            // Treats the keyboard as shown when more than a third of the screen is covered. For
            // example, with a 2000 px screen and a 1200 px visible frame the difference is 800 >
            // 666, so it is shown.
            boolean isKeyboardShown = heightDifference > displayHeight / 3;

            int[] location = new int[2];
            currentFocusView.getLocationOnScreen(location);
            //获取 焦点view的bottom值
            int viewBottomY = location[1] + currentFocusView.getHeight() + 10;
            //键盘顶部遮挡住当前控件
            //计算方式： 遮挡距离 = 焦点View的bottomY值 - 键盘的topY值。
            // Android键盘是加到activity的底部的，所以键盘的topY值 等于 屏幕高度 - 键盘高度
            int realBottomChange = viewBottomY - (displayHeight - heightDifference);

            if (isKeyboardShown) {
                Map<String, Integer> map = new HashMap<>();
                int height = heightDifference;
                map.put("keyBoradStatue", height);
                // Continuing the example: a focused view whose bottom is 1300 gives 1310 - (2000 -
                // 800) = 110, so the container scrolls up 110 px; a value of 0 or less means the
                // view is already visible.
                if (realBottomChange > 0) {
                    container.scrollTo(0, realBottomChange);
                }
            } else {
                Map<String, Integer> map = new HashMap<>();
                map.put("keyBoradStatue", 0);
                // When the keyboard is hidden, the scroll offset is always reset to the top.
                container.scrollTo(0, 0);
            }

        }
    };

}
