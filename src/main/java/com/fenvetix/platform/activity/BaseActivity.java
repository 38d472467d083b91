/*
 * Base class for the app's screens. It holds content creation behind a login or gesture-lock
 * check, locks the app again after a long time in the background, and styles the toolbar. onCreate
 * either calls onCreateContent right away or starts a login screen and leaves content creation to
 * onActivityResult. The fields loginChecking, foreground and stopTime carry state from one
 * lifecycle callback to the next. onStop records when the app left the foreground, and onStart
 * compares that absence against configured wait times to run a bundle check or show the gesture
 * lock. onResume calls createLayout only once the screen is unlocked. Clicks pass through a static
 * throttle before they reach onViewClick.
 */
package com.fenvetix.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.foundation.app.LKLCompatActivity;
import com.fenvetix.foundation.security.AgainstHijack;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.platform.widget.LKLToolbar;
import com.fenvetix.platform.DimenIds;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;
import com.fenvetix.platform.FileUpgrade.LifecycleSubscriber;
import com.fenvetix.platform.activity.login.LoginActivity;
import com.fenvetix.platform.activity.login.LoginGestureLockActivity;
import app.common.PreferenceHelper;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.CheckBundleTask;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.db.DatabaseHelper;
import com.fenvetix.platform.config.ShareConfig;
import app.analytics.Analytics;
import app.swipe.SwiperManager;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;

public abstract class BaseActivity extends LKLCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the source context for the login and gesture intents.
     */
    public Context context;

    /**
     * Subclasses return false to skip the login gate, so onCreateContent runs straight from
     * onCreate.
     */
    public boolean requiresLogin() {
        return true;
    }

    /**
     * Runs at most once per creation: either from onCreate, or from onActivityResult after a login
     * or gesture check succeeds.
     */
    public abstract void onCreateContent(Bundle savedInstanceState);

    @Deprecated
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        this.savedInstanceState = savedInstanceState;
        // Joins the app-wide activity stack here and leaves it in onDestroy.
        ApplicationEx.getInstance2().activityStack.add(this);

        // Content is created here only when login is not required, the app's user is logged in or
        // the gesture is already verified. Otherwise a login screen opens and onCreateContent
        // waits for onActivityResult, with loginChecking blocking the onStart and onResume work
        // until then.
        if (requiresLogin() && !ApplicationEx.getInstance2().appManager.gestureVerified
                && !app.config2.AppManager.getInstance().userSession.userInfo.loggedIn) {
            loginChecking = true;
            // A pending launch URI uses its own request code, so that on success onActivityResult
            // can copy the returned mode_key into this intent.
            if (ApplicationEx.getInstance2().launchUri != null) {
                startLoginActivity(REQUEST_LOGIN_GESTURE_DIFFERENT);
            } else if (PreferenceHelper.getInstance().getBoolean("login_out")) {
                startLoginActivity(REQUEST_LOGIN);
            } else {
                boolean isLogin = false;
                // Any t_user row with isLogin equal to "1" counts as a remembered login.
                Cursor cursor = DatabaseHelper.getInstance().database.query("t_user", new String[] {"isLogin"}, "isLogin = ?", new String[] {"1"}, null, null, null);
                if ((cursor.getCount() > 0 ? true : false)) {
                    isLogin = true;
                }
                // The cursor is closed before getCurrentUser opens the database again.
                cursor.close();

                if (isLogin) {
                    ShareConfig currentUser = DatabaseHelper.getInstance().getCurrentUser();
                    ApplicationEx.getInstance2().appManager.currentUser = currentUser;
                    // A stored gesture password sends the user to the gesture lock rather than the
                    // password login. If that lock fails, onActivityResult falls back to the
                    // password screen with the same request code.
                    if (StringUtils.isNotEmpty(currentUser.gesturePwd)) {
                        ApplicationEx.getInstance2().appManager.gestureVerified = false;
                        Intent intent = new Intent(context, LoginGestureLockActivity.class);
                        startActivityForResult(intent, REQUEST_GESTURE_LOGIN);
                    } else {
                        startLoginActivity(REQUEST_LOGIN);
                    }
                } else {
                    startLoginActivity(REQUEST_LOGIN);
                }
            }
        } else {
            loginChecking = false;
            onCreateContent(savedInstanceState);
        }

        // Any exception while checking or starting the swiper device is swallowed, so activity
        // creation goes on without it.
        try {
            if (SwiperManager.getInstance().device.isReady()) {
                SwiperManager swiperManager = SwiperManager.getInstance();
                if (swiperManager.device != null) {
                    swiperManager.device.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns seconds from the platformparameter config. It keeps 300 when the key is missing, and
     * also when reading the config throws.
     */
    private static int getGestureLockWaitTime() {
        int waitTime = 300;
        try {
            JSONObject config = FileUpgradeManager.getInstance().getConfig("platformparameter");
            waitTime = config.optInt("GestureLockWaitTime", 300);
        } catch (Exception e) {

        }
        return waitTime;
    }

    /**
     * Same as getGestureLockWaitTime but for the bundle check, with a fallback of 600 seconds.
     */
    private static int getCheckBundleWaitTime() {
        int waitTime = 600;
        try {
            JSONObject config = FileUpgradeManager.getInstance().getConfig("platformparameter");
            waitTime = config.optInt("CheckBundleWaitTime", 600);
        } catch (Exception e) {

        }
        return waitTime;
    }

    @Deprecated
    @Override
    public void onStart() {
        super.onStart();
        // A fresh subscriber is registered on every start and unregistered and dropped in onStop,
        // so it only receives events while the screen is visible.
        if (lifecycleListener == null) {
            lifecycleListener = new LifecycleSubscriber(this);
        }
        EventBus.getDefault().register(lifecycleListener);
        // The -1000 default gives second = -1, which stays below any non-negative wait time, so
        // nothing is triggered when no stop time was recorded.
        long stopDuration = -1000;
        if (!foreground) {
            stopDuration = stopTime > 0 ? System.currentTimeMillis() - stopTime : stopDuration;
            long second = stopDuration / 1000;
            // Example: stopped 700000 ms ago gives second 700, which is above 600, so the bundle
            // check runs. This happens even while loginChecking is set.
            if (second > getCheckBundleWaitTime()) {
                new CheckBundleTask(new HomeHandlerCallback(this)).execute(false);
            }
        }
        if (!loginChecking) {
            if (!foreground) {
                stopDuration = stopTime > 0 ? System.currentTimeMillis() - stopTime : stopDuration;
                // stopTime is cleared only here. A later onStart therefore gets the -1000 default
                // and sets foreground back to true.
                stopTime = 0;
                long second = stopDuration / 1000;

                // After a long absence with a gesture lock, foreground stays false, so onResume
                // skips createLayout. The next onStart sees stopTime 0 and sets foreground back to true.
                if (second > getGestureLockWaitTime()) {
                    // With a gesture password, verification is reset and the lock screen opens.
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a lock screen already at the top instead of
                    // stacking another one.
                    if (StringUtils.isNotEmpty(ApplicationEx.getInstance2().appManager.currentUser.gesturePwd)) {
                        ApplicationEx.getInstance2().appManager.resetGestureVerified();

                        Intent intent = new Intent(context, LoginGestureLockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        foreground = true;
                    }
                } else {
                    foreground = true;
                }
            }
            // Runs on every start once login checking is done, whether or not the gesture lock was
            // just shown.
            onUnlocked();
        }
    }

    @Deprecated
    @Override
    public void onResume() {
        super.onResume();
        // createLayout is skipped while a login screen is pending or while the gesture lock is
        // still owed after a long absence.
        if (!loginChecking && foreground) {
            createLayout();
    	}
        AVAnalytics.onResume(this);

        try {
            String className = getClass().getSimpleName();
            LogUtil.log();
            // The page trace sends the user's userId when a current user exists, otherwise an
            // empty value. It fires only for class names listed in Analytics.pageIds, and any
            // failure is swallowed.
            ShareConfig currentUser = ApplicationEx.getInstance2().appManager.currentUser;
            String phoneNo = "";
            if (currentUser != null) {
                phoneNo = currentUser.userId;
            }
            Analytics analytics = Analytics.getInstance(this);
            if (Analytics.pageIds.containsKey(className)) {
                analytics.trackEvent("pageTrace", Analytics.pageIds.get(className), "", phoneNo);
                new StringBuilder("ClassName=").append(className).append("   ___ID=").append(Analytics.pageIds.get(className));
                LogUtil.log("err");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop and setting the field to null makes the next onStart
        // register a new subscriber.
        if (lifecycleListener != null) {
            EventBus.getDefault().unregister(lifecycleListener);
            lifecycleListener = null;
        }
        super.onStop();

        try {
            // Only a stop that leaves the whole app in the background records stopTime. Moving
            // between the app's own activities leaves foreground true.
            boolean isForeground = ToastUtil.isAppForeground(this);
            if (!isForeground) {
                foreground = false;
                stopTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }



    /**
     * Hook that onResume calls once the screen is unlocked and in the foreground.
     */
    public void createLayout() {
    }

    /**
     * Hook that onStart calls whenever no login check is pending.
     */
    public void onUnlocked() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AgainstHijack againstHijack = AgainstHijack.getInstance();
        // Only the first, non-repeated back key event clears the hijack flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            againstHijack.hijacked = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogController.getInstance().disabled = false;
        ApplicationEx.getInstance2().activityStack.remove(this);
        // The click-throttle state is static, so destroying any one activity resets it for all of
        // them.
        clickedViews.clear();
        lastClickTime = 0;
    }

    protected static final int navigationArrowRes = DrawableIds.tam_navigation_arrow;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Styling runs after super.setContentView, so it applies to the toolbar of the layout just
        // set.
        setToolbarColor(Color.parseColor("#f2ffffff"));
        super.setStatusBarColor(Color.parseColor("#bab9b9"));
        LKLToolbar toolbar = this.toolbar;
        if (toolbar.bottomLine != null) {
            toolbar.bottomLine.setVisibility(View.VISIBLE);
        }
        toolbar.setNavigationIcon(navigationArrowRes);
        if (toolbar.titleItem != null) {
            toolbar.titleItem.setTextSizeRes(DimenIds.font_size_large);
        }
        toolbar.setTitleTextColor(Color.parseColor("#333333"));
        toolbar.setSubNavigationTextColor(Color.parseColor("#3db3f9"));
        if (toolbar.navigationItem != null) {
            toolbar.navigationItem.textView.setTextColor(Color.parseColor("#3db3f9"));
        }
        if (toolbar.subNavigationItem != null) {
            toolbar.subNavigationItem.textView.setTextColor(Color.parseColor("#333333"));
        }
        if (toolbar.subNavigationItem != null) {
            toolbar.subNavigationItem.setTextSizeRes(DimenIds.font_size_small);
        }
        if (toolbar.actionItem != null) {
            toolbar.actionItem.setTextSizeRes(DimenIds.font_size_small);
        }
        if (toolbar.navigationItem != null) {
            toolbar.navigationItem.setTextSizeRes(DimenIds.font_size_small);
        }
        // The listeners carry ids 0 for navigation, 1 for sub-navigation, 2 for the title and 3
        // for the action item. onNavigationClick here acts only on 0.
        toolbar.setNavigationOnClickListener(new NavigationListener(BaseActivity.this, 0));
        // The extra listeners and the sub-menu delegate are set only for the plain toolbar, one
        // with no custom view that is not the support toolbar.
        if (!toolbar.hasCustomView && !toolbar.useSupportToolbar && toolbar.subNavigationItem != null) {
            toolbar.subNavigationItem.setOnClickListener(new NavigationListener(BaseActivity.this, 1));
        }
        if (!toolbar.hasCustomView && !toolbar.useSupportToolbar && toolbar.titleItem != null) {
            toolbar.titleItem.setOnClickListener(new NavigationListener(BaseActivity.this, 2));
        }
        if (!toolbar.hasCustomView && !toolbar.useSupportToolbar && toolbar.actionItem != null) {
            toolbar.actionItem.setOnClickListener(new NavigationListener(this, 3));
        }
        if (!toolbar.hasCustomView && !toolbar.useSupportToolbar) {
            toolbar.subMenuDelegate = new MenuPresenterCallback(this);
        }
    }

    /**
     * Id 0 finishes the activity. All other ids do nothing unless a subclass overrides this
     * method.
     */
    public void onNavigationClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void setTitle(int resourceId) {
        toolbar.setTitle(resourceId);
    }

    @Override
    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    private LifecycleSubscriber lifecycleListener;
    /**
     * True from the moment onCreate starts a login screen until onActivityResult receives its
     * result.
     */
    private boolean loginChecking = false;
    /**
     * Kept so that onCreateContent, when it runs later from onActivityResult, gets the same bundle
     * onCreate received.
     */
    private Bundle savedInstanceState;
    /**
     * False after the app went to the background, until onStart decides no gesture lock is needed.
     */
    private boolean foreground = true;
    /**
     * Time in milliseconds at which the app went to the background, or 0 when none is recorded.
     */
    private long stopTime = 0;

    private void startLoginActivity(int requestLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, requestLogin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password login finishes the activity. A cancelled gesture check starts the
        // password login under the gesture request code, so a later success still creates the
        // content.
        if (requestCode == REQUEST_LOGIN) {
            loginChecking = false;
            if (resultCode == RESULT_OK) {
                onCreateContent(savedInstanceState);
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_GESTURE_LOGIN) {
            loginChecking = false;
            if (resultCode == RESULT_OK) {
                onCreateContent(savedInstanceState);
            } else {
                startLoginActivity(REQUEST_GESTURE_LOGIN);
            }
        } else if (requestCode == REQUEST_LOGIN_DIFFERENT) {
            loginChecking = false;
            if (resultCode != RESULT_OK) {
                startLoginActivity(REQUEST_LOGIN_DIFFERENT);
            }
        } else if (requestCode == REQUEST_LOGIN_GESTURE_DIFFERENT) {
            loginChecking = false;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Copies mode_key from the login result into this activity's intent before
                    // content creation reads it.
                    getIntent().putExtra("mode_key", data.getSerializableExtra("mode_key"));
                }
                onCreateContent(savedInstanceState);
            } else {
                startLoginActivity(REQUEST_LOGIN_GESTURE_DIFFERENT);
            }
        }
    }

    /**
     * The four codes are distinct, so onActivityResult can tell which screen returned.
     */
    private static final int REQUEST_LOGIN = 0x20;
    private static final int REQUEST_GESTURE_LOGIN = 0x21;
    private static final int REQUEST_LOGIN_DIFFERENT = 0x22;
    private static final int REQUEST_LOGIN_GESTURE_DIFFERENT = 0x23;

    /**
     * These fields are static, so one throttle covers every BaseActivity instance.
     */
    private static long lastClickTime;// 上次点击的时间
    private static ArrayList clickedViews = new ArrayList<View>();// 被点击的View

    /**
     * Subclasses override onViewClick instead of onClick to get this throttling.
     */
    @Override
    public void onClick(View v) {
        boolean isItemFastClick = isFastClick(v);
        if (!isItemFastClick) {
            onViewClick(v);
        }
    }

    /**
     * Example: a tap on view A at time T is accepted and becomes the reference. A tap on A at
     * T+500 is dropped without moving the window. A tap on A at T+900 is accepted again. A tap on
     * another view inside 800 ms is accepted and becomes the new reference.
     */
    private boolean isFastClick(View view) {
        boolean isItemFastClick = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        // Seeding an empty list keeps the get(0) below from failing on the very first click.
        if (clickedViews.size() == 0) {
            clickedViews.add(view);
        }
        // 800 毫秒内重复点击同一 id 的 View 视为快速点击
        if (0 < timeD && timeD < 800 && ((View) clickedViews.get(0)).getId() == view.getId()) {
            isItemFastClick = true;
        } else {
            // Only accepted clicks move lastClickTime. The window therefore runs from the last
            // accepted click, not from the last tap.
            lastClickTime = time;
            clickedViews.clear();
            clickedViews.add(view);
        }
        return isItemFastClick;
    }

    public void onViewClick(View view) {

    }
}
