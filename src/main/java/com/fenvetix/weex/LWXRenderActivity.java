/*
 * Hosts a Weex page in an activity. It waits for a Weex version query, writes the page URL and
 * view height into the launch intent, then creates a jrweex LWXRender with this activity as its
 * render listener. A private LifecycleRegistry serves as this activity's Lifecycle. The activity's
 * callbacks push events into it, and the renderer is added to it as an observer. Render callbacks
 * switch the binding's progress and failure-text flags, and a render failure is sent to Analytics.
 * Back presses and the toolbar's back item become "onBackTap" events for the page, unless nothing
 * was rendered or the failure text is showing, in which case the activity closes.
 */
package com.fenvetix.weex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.platform.widget.LKLToolbar;

import app.account.AccountUtils;
import app.analytics.Analytics;
import com.fenvetix.library.util.ToastUtil;
import app.bundle.LauncherManager;
import app.config2.AppManager;
import app.config2.NotchDetector;
import app.quavobex.databinding.QuavoBexActivityBinding;
import app.bill.util.AppUtils;
import app.weex.DialogClickListener;
import app.weex.WeexConfig;
import app.weex.version.WeexVersionLoader;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.IWXRenderListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
    Hybrid WeexRender activity
 */
public class LWXRenderActivity extends BaseActivity implements IWXRenderListener, Handler.Callback {
    public QuavoBexActivityBinding binding;
    public Activity activity;
    public LifecycleRegistry lifecycleRegistry;
    /**
     * Set only by lockRendering. Nothing here sets it back to false, so back presses stay ignored
     * for the rest of the activity.
     */
    public boolean backDisabled = false;
    /**
     * Holds the latest status from the Weex version query.
     */
    public int renderStatus;
    /**
     * Stays null until the version query reports a status other than -111 or -112. Callers must
     * null-check it.
     */
    public com.fenvetix.weex.jrweex.LWXRender renderer;
    public String url;

    public LWXRenderActivity() {
        new Handler(this);
    }

    public String getUrl() {
        return url;
    }

    public static com.fenvetix.weex.jrweex.LWXRender getRenderer(LWXRenderActivity activity) {
        return activity.renderer;
    }

    public static int getRenderStatus(LWXRenderActivity activity) {
        return activity.renderStatus;
    }

    /**
     * Each usable status replaces the renderer with a new one and adds it to the registry. A
     * failed status only switches the screen to the failure text.
     */
    public final void observeRenderStatus() {
        WeexVersionLoader.getInstance().queryWeexVersion(this).observe(this, status -> {
            renderStatus = status;
            // -111 and -112 mean the Weex version could not be loaded
            if (status == -111 || status == -112) {
                binding.setShowProgress(false);
                binding.setShowText(true);
                return;
            }
            Intent intent = getIntent();
            int viewHeight = getContentHeight();
            intent.putExtra("weexViewHeight", viewHeight);
            String loadUrl = intent.getStringExtra("url");
            // A path that does not start with "http" is expanded by WeexConfig. The result is
            // written back so the renderer reads the full URL from the intent. Values starting
            // with "https" are kept as they are.
            if (loadUrl != null && !loadUrl.startsWith("http")) {
                loadUrl = WeexConfig.getInstance().buildUrl(loadUrl);
                intent.putExtra("url", loadUrl);
            }
            url = loadUrl;
            binding.setShowProgress(true);
            binding.setRenderCallback(new RenderStateListener());
            renderer = new com.fenvetix.weex.jrweex.LWXRender(this, intent, this);
            lifecycleRegistry.addObserver(renderer);
            // The new observer starts at INITIALIZED. Marking the registry CREATED delivers
            // ON_CREATE to it.
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
        });
    }

    /**
     * Subtracts the toolbar height and the status-bar height from the screen height, but leaves
     * the status bar in when a notch is detected. For example, 2000 − 150 − 60 gives 1790, or 1850
     * with a notch. If the dimen is not found, getIdentifier returns 0 and the status bar counts
     * as 0.
     */
    public final int getContentHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int toolbarHeight = getToolbarHeight();
        NotchDetector notchDetector = new NotchDetector(this);
        if (notchDetector.hasNotch()) {
            return screenHeight - toolbarHeight;
        }
        return screenHeight - toolbarHeight - statusBarHeight;
    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(com.fenvetix.android.R.layout.activity_quavobex);
        activity = this;
        binding = QuavoBexActivityBinding.inflate(getLayoutInflater(), mContentView, true);
        // Created before the observers below, because getLifecycle returns this registry and
        // LiveData observers registered with this activity follow it.
        lifecycleRegistry = new LifecycleRegistry(this);
        binding.setRenderCallback(new RenderStateListener());
        observeRenderStatus();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        AppManager.getInstance().userSession.observeLoginState().observe(this, userInfo -> {
            if (AppManager.getInstance().userSession.userInfo.loggedIn) {
                String url = getIntent().getStringExtra("url");
                // Group 2 is the text after "/transfer/T_" up to a '#' or space. A URL ending
                // "/transfer/T_abc.js#top" yields "abc.js", which becomes type "abc".
                Pattern pattern = Pattern.compile("(^.*/transfer/T_([^# ]*))");
                Matcher matcher = pattern.matcher(url == null ? "" : url);
                if (matcher.find()) {
                    String type = matcher.group(2).replace(".js", "");
                    if (type != null) {
                        // The activity closes first, and the matched type is then opened through
                        // LauncherManager.
                        finish();
                        LauncherManager.getInstance().launch(this, type, null, 0);
                    }
                }
            }
        });
    }

    public void setActionButton(String s) {
        // Values under "/static/" are icons. The leading slash is dropped before WeexConfig builds
        // the URL. Any other value, null included, is set as text.
        if (s != null && s.startsWith("/static/")) {
            String path = s.substring(1);
            String iconUrl = WeexConfig.getInstance().buildUrl(path);
            LKLToolbar toolbar = getToolbar();
            // Glide loads the icon at 72×72 and sets it on the toolbar when it is ready, after
            // this method has already returned.
            Glide.with(this).load(iconUrl).into(new SimpleTarget<Drawable>(72, 72) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    toolbar.setActionIcon(resource);
                }
            });
        } else {
            getToolbar().setActionText(s);
        }
    }

    public void setToolbarTitle(String s) {
        getToolbar().setTitle(s);
    }

    /**
     * Hides the navigation item and makes onBackPressed do nothing. onNavigationResult does not
     * check backDisabled.
     */
    public void lockRendering() {
        getToolbar().hideNavigationItem();
        backDisabled = true;
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The minimum height makes the page fill the area below the toolbar, even when its content
        // is shorter.
        view.setMinimumHeight(getContentHeight());
        binding.rootLayout.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        binding.setShowProgress(false);
        binding.setShowText(false);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        binding.setShowProgress(false);
        binding.setShowText(false);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        binding.setShowProgress(false);
        binding.setShowText(true);
        // The code and message are joined without a separator. Each version field prefixes this
        // text, for example the errAppVersion value takes the form err-M<app>S<sub>W<weex>.
        String err = errCode + msg;
        Map<String, String> entry = new HashMap<>();
        entry.put("label", "weexpageRenderFailed");
        entry.put("desc", "LWXRender页面加载失败");
        entry.put("error", err);
        entry.put("errDetail", err);
        entry.put("errException", "");
        entry.put(
                "errAppVersion",
                new StringBuilder()
                        .append(err)
                        .append("-M").append(ToastUtil.getAppVersion(AppManager.getInstance().getContext()))
                        .append("S").append(AccountUtils.getSubVersion())
                        .append("W").append(WeexConfig.getInstance().getWeexVersion())
                        .toString()
        );

        entry.put("errOSVersion", new StringBuilder().append(err).append("-").append(Build.VERSION.RELEASE).toString());
        entry.put("errPhoneVersion", new StringBuilder().append(err).append("-").append(Build.MODEL).toString());
        Analytics.trackEvent("weexpageLoadErr", entry);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The framework callback runs first, then the same event is pushed to the registry so the
        // renderer follows it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onAppStarted() {
        // ON_START and ON_RESUME reach the registry only through these BaseActivity hooks, not
        // through onStart or onResume.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onAppResumed() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before a renderer exists are dropped.
        if (renderer == null) {
            return;
        }
        renderer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (renderer == null) {
            return;
        }
        renderer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (backDisabled) {
            return;
        }
        // Order matters. With no renderer, or with the failure text showing, there is no page to
        // notify, so the activity finishes. Otherwise the page handles the back press.
        if (renderer == null) {
            finish();
        } else if (binding.mShowText) {
            finish();
        } else {
            renderer.fireEvent("onBackTap", new HashMap<>());
        }
    }

    /**
     * Set as the binding's render callback, and it drives the retry after a failure.
     */
    public class RenderStateListener {
        /** A tap on the failure text loads the page again, as the refresh item does. */
        public void onClick() {
            binding.setShowText(false);
            binding.setShowProgress(true);
            // A missing renderer means the version query failed, so the query is observed again.
            // Otherwise the "again" extra is set and the existing renderer reloads from the
            // intent.
            if (renderer == null) {
                observeRenderStatus();
            } else {
                getIntent().putExtra("again", true);
                renderer.loadFromIntent();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Lifecycle getLifecycle() {
        // Gives a registry even when this is called before initContent has created one.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    /**
     * The single entry shown by the dialog in handleMessage.
     */
    public String[] refreshOptions = new String[]{"刷新"};

    @Override
    public void onNavigationResult(int type) {
        switch (type) {
            case 0:
                // Same outcome as onBackPressed but checked in the other order, and without the
                // backDisabled guard.
                if (binding.mShowText) {
                    finish();
                } else if (renderer == null) {
                    finish();
                } else {
                    renderer.fireEvent("onBackTap", new HashMap<>());
                }
                break;

            // Fires "onRightButtonTap" with empty params. Any type other than 0 or 3 is ignored.
            case 3:
                HashMap<String, Object> params = new HashMap();
                renderer.fireEvent("onRightButtonTap", params);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled. It opens a list dialog whose taps go to DialogClickListener.
        // Returning false leaves the message for any other handler.
        switch (msg.what) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                android.content.DialogInterface.OnClickListener listener = new DialogClickListener(this);
                builder.setItems(refreshOptions, listener);
                builder.create().show();
                break;
        }
        return false;
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View currentFocusedView = getWindow().getDecorView().findFocus();
            if (currentFocusedView == null) {
                // With no focused view, the current scroll is left as it is.
                return;
            }
            Rect visibleFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = AppUtils.getScreenHeight(LWXRenderActivity.this);
            int rectHeight = visibleFrame.bottom - visibleFrame.top;
            int keypadHeight = screenHeight - rectHeight;
            boolean isKeypadOpen = keypadHeight > screenHeight / 3;
            int[] location = new int[2];
            currentFocusedView.getLocationOnScreen(location);
            int y = location[1];
            int padding = 10;
            int distance = y + currentFocusedView.getHeight() + padding - (screenHeight - keypadHeight);
            if (isKeypadOpen) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("keyBoradStatue", keypadHeight);
                if (distance > 0) {
                    binding.rootLayout.scrollTo(0, distance);
                }
            } else {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("keyBoradStatue", 0);
                // Once the keyboard closes, the earlier scroll is undone.
                binding.rootLayout.scrollTo(0, 0);
            }
        }
    };
}
