/*
 * Serves as the base for the app's activities. Its final onCreate registers the activity in
 * AppManager's activityStack and either calls the subclass's initContent at once or starts a login
 * or unlock flow through checkLoginState; onActivityResult then resumes the flow by request code
 * (32 to 37). onStop and onStart share lockCheckEnabled and backgroundTime so that a long stay in
 * the background shows the gesture lock, and loginInProgress suppresses the onAppStarted and
 * onAppResumed hooks while a flow is open. dispatchTouchEvent locates the tapped view through
 * reflection and reports an analytics event, onClick debounces taps before onViewClick, and
 * setContentView applies the shared toolbar style.
 */
package com.fenvetix.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.LocalAuthLockActivity;
import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.activity.login.LoginGestureLockActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.app.LKLCompatActivity;

import app.analytics.Analytics;
import app.analytics.ViewTracker;
import app.common.BusinessLauncher2;
import app.common.PreferenceHelper;
import f.k.b.f.integrity.SecurityErrorCode;
import f.k.b.f.integrity.SecurityGuard;
import app.user.UserInfo;
import app.bundle.upgrade.ConfigManager;
import app.rtc.RtcManager;
import app.config2.AppManager;
import app.analytics2.PageTracker;
import app.log.LogHub;
import app.core.BiometricAuth;
import app.bundle.LauncherConfig;
import com.fenvetix.library.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends LKLCompatActivity implements View.OnClickListener {

    // 当前Activity的context对象
    public Context context;

    // 该Activity的上次点击过的view
    public ArrayList<View> clickedViews = new ArrayList<>();

    // 上次点击时间
    public long lastClickTime;

    //onCreate提供给子类的回调
    public abstract void initContent(Bundle savedInstanceState);

    // 是否正在进行登录或解锁流程
    public boolean loginInProgress = false;

    /**
     * Kept so that initContent can run later with the original bundle, from onActivityResult or
     * checkLoginState, after login or unlock finishes.
     */
    public Bundle savedState;//当前的savedInstanceState

    /**
     * 应用退到后台时置为false，回到前台时据此检查手势密码
     */
    public boolean lockCheckEnabled = true;
    //用于记录后台停留的时间
    public long backgroundTime = 0L;

    /**
     * Reads the stored "login_out" flag; it is false when the key was never written.
     */
    public boolean isLoggedOut(){
        return PreferenceHelper.getInstance().preferences.getBoolean("login_out", false);
    }


    /**
     * 跳转登录
     */
    public void startLoginForResult(int requestCode) {
        // Uses the context field set in onCreate; the result returns to onActivityResult under the
        // same requestCode.
        Intent intent = new Intent(this.context, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * toolbar 导航项点击后关闭当前页面
     */
    public void onNavigationResult(int index){
        // Only index 0 closes the page; any other index is ignored.
        if (index == 0){
            finish();
        }
    }


    /**
     * 是否需要登录
     */
    public boolean needsLogin(){return true;}

    @Override
    public Intent handleLauncherParam(Activity context,LauncherConfig config,Bundle extras){
        // This launcher hook and the three below delegate to the BusinessLauncher2 singleton.
        return  BusinessLauncher2.getInstance().handleLauncherParam(context,config,extras);
    }

    @Override
    public boolean preLauncher(Activity context,String launcherParam,Bundle configuration,int requestCode)  {
        return  BusinessLauncher2.getInstance().preLauncher(context,launcherParam,configuration,requestCode);
    }

    @Override
    public void finishLauncher(String launcherParam,Bundle result,int rc){
        BusinessLauncher2.getInstance().finishLauncher(launcherParam,result,rc);
    }

    @Override
    public String launcherTag() {
        // The singleton's return value is discarded, and the tag returned is always the literal
        // "business_launcher".
        BusinessLauncher2.getInstance().launcherTag();
        return "business_launcher";
    }


    /**
     * 手指抬起时找出被点击的view，并上报埋点事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A tracker is built for every event, but only ACTION_UP does any work; getActionMasked
        // strips the pointer-index bits.
        ViewTracker tracker = new ViewTracker(BaseActivity.this,event);
        if (tracker.event.getActionMasked() == MotionEvent.ACTION_UP) {
            // 通过反射取得ViewGroup中记录触摸目标的字段
            if (ViewTracker.firstTouchTargetField == null) {
                // The reflected fields are cached in static ViewTracker fields, so the lookup runs
                // once per process; if it throws, the field stays null and the lookup is tried
                // again on the next ACTION_UP.
                try {
                    Class viewGroupClass = Class.forName("android.view.ViewGroup");
                    if (viewGroupClass != null) {
                        ViewTracker.firstTouchTargetField = viewGroupClass.getDeclaredField("mFirstTouchTarget");
                        ViewTracker.firstTouchTargetField.setAccessible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The second field is looked up on the declared type of the first, so it can only
                // resolve once the first has.
                try {
                    if (ViewTracker.firstTouchTargetField != null) {
                        ViewTracker.touchTargetChildField = ViewTracker.firstTouchTargetField.getType().getDeclaredField("child");
                        ViewTracker.touchTargetChildField.setAccessible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            View clickedView = null;
            // All three must be non-null; otherwise clickedView stays null, no event is tracked,
            // and the touch is still dispatched normally.
            if (ViewTracker.firstTouchTargetField != null && ViewTracker.touchTargetChildField != null && tracker.rootView != null) {
                // 逐层找到最内层的触摸目标
                clickedView = tracker.getTouchTargetChild(tracker.rootView);
                // Descends through each ViewGroup's recorded touch target until it reaches a
                // non-group or a group with no recorded target.
                while (clickedView instanceof ViewGroup) {
                    View child = tracker.getTouchTargetChild((ViewGroup) clickedView);
                    if (child == null) {
                        break;
                    }
                    clickedView = child;
                }
            }
            if (clickedView != null) {
                // A group that is still the target has no single touched child recorded, so the
                // event point is mapped into the group's local space and hit-tested with
                // findViewAt.
                if (clickedView instanceof ViewGroup) {
                    /**
                     * 先算出viewgroup叠加后的偏移量，然后xy减去偏移量
                     */
                    float offsetY = clickedView.getTop();
                    // The offset starts from the view's own top and left; its own translation is
                    // subtracted separately after the loop.
                    float offsetX = clickedView.getLeft();
                    float xy[] = new float[2];
                    xy[0] = tracker.event.getX();
                    xy[1] = tracker.event.getY();

                    View parentView = clickedView;

                    // Adds each View ancestor's top, left and translation, and subtracts scroll
                    // only for ScrollView ancestors; the walk stops at the first parent that is
                    // not a View. Example: a view at top 100 inside a parent at top 50 with
                    // translationY 10, inside a ScrollView at top 0 scrolled by 30, gives offsetY
                    // 100 + 60 + 0 - 30 = 130, so a y of 400 maps to 270.
                    while (parentView.getParent() != null) {
                        if (parentView.getParent() instanceof View) {
                            parentView = (View) parentView.getParent();

                            offsetY += parentView.getTranslationY();
                            offsetX += parentView.getTranslationX();
                            offsetY += parentView.getTop();
                            offsetX += parentView.getLeft();

                            if (parentView instanceof ScrollView) {
                                offsetY -= parentView.getScrollY();
                                offsetX -= parentView.getScrollX();
                            }
                        } else {
                            break;
                        }
                    }
                    xy[0] = xy[0] - offsetX - clickedView.getTranslationX();
                    xy[1] = xy[1] - offsetY - clickedView.getTranslationY();

                    // The children of a ScrollView sit in its scrolled content, so its own scroll
                    // is added back.
                    if (clickedView instanceof ScrollView) {
                        xy[0] += ((ScrollView) clickedView).getScrollX();
                        xy[1] += ((ScrollView) clickedView).getScrollY();
                    }

                    // If nothing is found at that point, the group itself stays the clicked view.
                    View v = tracker.findViewAt((ViewGroup) clickedView, xy[0], xy[1]);
                    if (v != null) {
                        clickedView = v;
                    }
                }

                // 找到最内部的可点击的view
                clickedView = tracker.findClickableView(clickedView);

                // 获取事件，触发的事件
                Analytics.getInstance();
                // The static mode is read once here and drives the filter below.
                Analytics.TrackMode mode = Analytics.mode;
                JSONObject bindingEvent = new JSONObject();
                boolean isSetAutoUpdateData = false;
                // The tag's string form is parsed as JSON; a tag that is not JSON throws, is
                // printed, and leaves the fallback event in play.
                Object tagObj = clickedView.getTag();
                if (tagObj != null) {
                    String clickTag = tagObj.toString();
                    try {
                        JSONObject clickTagJson = new JSONObject(clickTag);
                        if (clickTagJson.has("autoupdatedata")) {
                            // The flag is set before getJSONObject, so a non-object
                            // "autoupdatedata" throws with the flag already true; bindingEvent
                            // then stays empty and no event is sent.
                            isSetAutoUpdateData = true;
                            JSONObject autoUpdateData = clickTagJson.getJSONObject("autoupdatedata");
                            if (autoUpdateData != null) {
                                // "event" defaults to "pageTrack" when absent; an explicit empty
                                // string leaves no event name, so the key stays in attrs and the
                                // event name check below drops the report.
                                String eventName = autoUpdateData.optString("event", "pageTrack");
                                if (eventName.length() > 0) {
                                    bindingEvent.put("event", eventName);
                                    autoUpdateData.remove("event");
                                }
                                bindingEvent.put("attrs", autoUpdateData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Hybrid render views are recognised through classes and methods that ViewTracker
                // resolved reflectively; any of them may be null, and the null checks skip this
                // path.
                if (ViewTracker.renderResultClass != null && ViewTracker.renderResultClass.isInstance(clickedView)) {
                    String autoUpdateData;
                    try {
                        // First source: the component returned by the view's own getter, when it
                        // is of the expected component class.
                        Object component = ViewTracker.getComponentMethod.invoke(clickedView);
                        if (component != null && ViewTracker.componentClass != null && ViewTracker.componentClass.isInstance(component)) {
                            autoUpdateData = tracker.getAutoUpdateData(component);
                        } else {
                            autoUpdateData = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        autoUpdateData = null;
                    }
                    if (autoUpdateData == null) {
                        ViewParent parent = clickedView.getParent();
                        int depth = 0;
                        // Second source: up to 5 ancestors, taking the component from a weak
                        // reference on a matching frame layout or the scroller field on a matching
                        // scroll view; the first non-null result wins, and any reflection error
                        // ends the walk.
                        while (depth < 5 && parent != null) {
                            try {
                                if (ViewTracker.frameLayoutClass != null && ViewTracker.frameLayoutClass.isInstance(parent)) {
                                    WeakReference<Object> hybridComponentReference = (WeakReference<Object>) ViewTracker.weakReferenceField.get(parent);
                                    Object hybridComponent = (hybridComponentReference == null ? null : hybridComponentReference.get());
                                    autoUpdateData = tracker.getAutoUpdateData(hybridComponent);
                                    if (autoUpdateData != null) {
                                        break;
                                    }
                                } else if (ViewTracker.scrollViewClass != null && ViewTracker.scrollViewClass.isInstance(parent)) {
                                    Object scroller = ViewTracker.scrollerField.get(parent);
                                    autoUpdateData = tracker.getAutoUpdateData(scroller);
                                    if (autoUpdateData != null) {
                                        break;
                                    }
                                }
                                parent = parent.getParent();
                                depth++;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }

                    // A string found here replaces any event taken from the tag, using the same
                    // event and attrs split.
                    if (autoUpdateData != null) {
                        try {
                            JSONObject hybridClickTagJson = new JSONObject(autoUpdateData);
                            isSetAutoUpdateData = true;
                            String eventName = hybridClickTagJson.optString("event", "pageTrack");
                            if (eventName.length() > 0) {
                                bindingEvent.put("event", eventName);
                                hybridClickTagJson.remove("event");
                            }
                            bindingEvent.put("attrs", hybridClickTagJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Only views with no bound data get the generic "autoEventTrack" event built from
                // the view's properties.
                if (!isSetAutoUpdateData) {
                    try {
                        bindingEvent.put("event", "autoEventTrack");
                        bindingEvent.put("attrs", tracker.buildEventProperties(clickedView));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean isAutoEventTrack = false;
                try {
                    // getString throws when "event" is missing, which leaves isAutoEventTrack
                    // false.
                    isAutoEventTrack = "autoEventTrack".equals(bindingEvent.getString("event"));
                } catch (Exception e) {
                }
                // "autoEventTrack" always passes this filter. Other events are dropped in
                // Statement mode and, in Control mode, pass only for a Button, ImageButton or
                // EditText; every other mode passes them.
                if ((isAutoEventTrack || mode != Analytics.TrackMode.Control || (clickedView instanceof Button || clickedView instanceof ImageButton || clickedView instanceof EditText)) &&
                    (isAutoEventTrack || mode != Analytics.TrackMode.Statement)) {
                    String eventName = bindingEvent.optString("event", "");
                    if (eventName.length() != 0) {
                        Map<String, String> eventAttr = new ConcurrentHashMap<String, String>();
                        JSONObject attrJson = null;
                        try {
                            // attrJson is assigned before the nested lookups. A missing key makes
                            // org.json's getJSONObject or getString throw, the catch prints it,
                            // and tracking continues with the attrs already read.
                            attrJson = bindingEvent.getJSONObject("attrs");
                            if ("autoEventTrack".equals(eventName)) {
                                JSONObject autoEventTrackProp = attrJson.getJSONObject("autoEventTrackProp");
                                if (autoEventTrackProp == null) {
                                    return super.dispatchTouchEvent(event);
                                }
                                String type = autoEventTrackProp.getString("type");
                                if (type == null) {
                                    return super.dispatchTouchEvent(event);
                                }
                                if ("ele".equals(type)) {
                                    // For element events, Statement mode reports none, and Control
                                    // mode reports only eleType "input" or "button"; each early
                                    // exit still dispatches the touch.
                                    if ("autoEventTrack".equals(eventName) && Analytics.mode == Analytics.TrackMode.Statement) {
                                        return super.dispatchTouchEvent(event);
                                    }
                                    JSONObject extra = autoEventTrackProp.getJSONObject("extra");
                                    if (extra == null) {
                                        return super.dispatchTouchEvent(event);
                                    }
                                    String eleType = extra.getString("eleType");
                                    if (Analytics.mode == Analytics.TrackMode.Control) {
                                        if (!"input".equals(eleType) && !"button".equals(eleType)) {
                                            return super.dispatchTouchEvent(event);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A missing or empty attrs object means no report.
                        if (attrJson == null || attrJson.length() == 0) {
                            return super.dispatchTouchEvent(event);
                        }
                        try {
                            // Each value is stored as its toString; if an exception interrupts the
                            // loop, the keys copied so far are still reported.
                            Iterator<String> keys = attrJson.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                eventAttr.put(key, attrJson.get(key).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (eventAttr.size() != 0) {
                            Analytics.trackEvent(eventName, eventAttr);
                        }
                    }
                }
            }
        }
        // Tracking never consumes the touch; the event always reaches the normal dispatch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Debounces repeated taps on the same view id. Example: A at 1000 ms is accepted and
     * lastClickTime becomes 1000; A at 1500 (span 500) is dropped and lastClickTime stays 1000; A
     * at 1900 (span 900) is accepted. B at 1200 is accepted because its id differs.
     */
    @Override
    public void onClick(View v) {
        long clickTimeStamp = System.currentTimeMillis();
        long timeSpan = clickTimeStamp - lastClickTime;
        // The list is empty only before the first click; seeding it with v lets get(0) work, and
        // since lastClickTime starts at 0 the span is large, so that first click is accepted.
        if (clickedViews.size() == 0) { clickedViews.add(v); }
        // timeSpan > 0 means that two clicks in the same millisecond, or a clock that went
        // backwards, are not treated as repeats.
        boolean doubleClick = timeSpan > 0 && timeSpan < 800 && clickedViews.get(0).getId() == v.getId();
        if (!doubleClick) {
            lastClickTime = clickTimeStamp;
            clickedViews.clear();
            clickedViews.add(v);
        }
        if(!doubleClick){
            onViewClick((View) v);
        }
    }

    /**
     * 向子类提供一个view点击的callback
     * 参数v为当前被点击的view
     * @param v
     */
    public void onViewClick(View v) {

    }

    /**
     * Final so that every subclass goes through the login gate; subclasses build their UI in
     * initContent instead.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPortraitOnly()) {
            //强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //关闭输入软件自动弹出，需要用户手动点击再弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // context and savedState are set before the login check because startLoginForResult and a
        // later initContent read them.
        context = this;
        savedState = savedInstanceState;

        AppManager.getInstance().activityStack.add(this);
        // From here checkLoginState is reached only when loggedIn is false, so it goes to the
        // login screen with code 32 (or 35 when activityStack is null); initContent then waits for
        // onActivityResult.
        if (needsLogin() && !AppManager.getInstance().userSession.userInfo.loggedIn) {
            checkLoginState();
        } else {
            loginInProgress = false;
            initContent(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the DialogController flag and drops this activity from the stack and the dialog
        // controller before the platform teardown.
        DialogController.getInstance().disabled = false;
        AppManager.getInstance().activityStack.remove(this);
        DialogController.getInstance().removeDialog(this);
        super.onDestroy();
    }

    public final void resetLoginState(boolean isResetUserInfo){
        // Only a true argument resets the RTC state and rechecks user info; the code-32 login
        // success is the only caller here that passes true.
        if (isResetUserInfo) {
            RtcManager.state = RtcManager.RtcState.NO_STATE;
            RtcManager.checkUserInfo(true);
        }
    }

    /**
     * Removing the sticky event means it is handled once and is not replayed to subscribers that
     * register later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SecurityErrorCode code) {
        //处理发生的异常
        EventBus.getDefault().removeStickyEvent(code);


        SecurityGuard.getInstance().showErrorMessage(this, code.code);
    }

    /**
     * 是否强制竖屏
     *
     * @return
     */
    public boolean isPortraitOnly() {
        // Returning false in a subclass skips the forced portrait orientation in onCreate.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // onStart runs first and leaves lockCheckEnabled false only when it has shown the gesture
        // lock, so this hook is skipped in that case and while a login flow is open.
        if (!loginInProgress && lockCheckEnabled){
            onAppResumed();
        }
        AVAnalytics.onResume(this);

        try {
            // Pages are tracked by simple class name; any failure is swallowed so it cannot break
            // onResume.
            String className = getClass().getSimpleName();
            LogHub.debug("", "name----" + className);
            PageTracker.getInstance().tracePage(className);
        } catch (Exception e) {
        }
    }

    /**
     * 当应用回到前台会回调
     *
     */
    public void onAppResumed(){

    }

    @Override
    public final void onStart() {
        super.onStart();
        // The security check runs on every start, even during a login flow.
        SecurityGuard.getInstance().checkOnResume(this);
        if (!loginInProgress) {
            // lockCheckEnabled is false only after onStop saw the app leave the foreground.
            if (!lockCheckEnabled) {
                // Without a recorded background time, -1000 ms gives -1 s, which never exceeds a
                // non-negative wait.
                long bTime = -1000;
                if (backgroundTime > 0) {
                    long curTime = System.currentTimeMillis();
                    bTime = curTime - backgroundTime;
                }
                // Clearing the time means the next start with lockCheckEnabled still false takes
                // the -1 s path and sets the flag true again.
                backgroundTime = 0;

                // The wait is in seconds: 300 by default, overridden by "GestureLockWaitTime" in
                // the platform parameters, and kept at 300 if reading them throws.
                int waitTime = 300;
                try {
                    JSONObject platformParams = ConfigManager.getInstance()
                            .getPlatformParameters();
                    int interval = platformParams.optInt("GestureLockWaitTime",
                            300);
                    waitTime = interval;
                } catch (Exception e) {
                }

                // The division truncates: 300999 ms gives 300, which is not above a 300 s wait.
                // Example: 400 s in the background shows the lock and leaves the flag false; 120 s
                // sets the flag true.
                if (bTime / 1000 > waitTime) {
                    if (AppManager.getInstance().userSession.userInfo.hasGesturePwd()) {
                        // 只有当用户设置手势密码后启动手势验证界面
                        Intent intent = new Intent(context,
                                LoginGestureLockActivity.class);
                        // SINGLE_TOP reuses the lock screen if it is already on top instead of
                        // stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }else{
                    lockCheckEnabled = true;
                }

            }
            // onAppStarted runs on every start that is not inside a login flow, whether or not the
            // lock was shown.
            onAppStarted();
        }
    }


    /**
     * 当App开始回调会回调
     *
     */
    public void onAppStarted(){

    }

    @Override
    public void onStop() {
        super.onStop();
        // The flags are per instance, so only an activity stopped while the app went to the
        // background records the time and is checked on its next start.
        SecurityGuard.getInstance().removeActivity(this);
        try {
            boolean isAppForeground = ToastUtil.isAppForeground(this);
            if (!isAppForeground) {
                lockCheckEnabled = false;
                backgroundTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }


    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  onActivityResult回调回来的参数
     * @param data        onActivityResult传过来的参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every handled code clears loginInProgress first; 37 only clears the flag.
        if (requestCode == 37) {
            loginInProgress = false;
        } else if (requestCode == 32) {
            loginInProgress = false;
            // Code 32 is the full login from checkLoginState: success builds the page and resets
            // the RTC state; on cancel, MainActivity builds with its pre-login state and any other
            // activity finishes.
            if (resultCode == RESULT_OK) {
                initContent(savedState);
                // The condition is always true inside this branch, so the RTC reset always runs
                // here.
                resetLoginState(resultCode == RESULT_OK ? true : false);
            } else {
                if (this instanceof MainActivity) {
                    // 如果是首页，用户选择登录后返回首页，则用登录前状态刷新数据。
                    initContent(savedState);
                } else {
                    //关闭当前页
                    finish();
                }
            }
        } else if (requestCode == 36) {
            loginInProgress = false;
            // Code 36 is the biometric lock: success builds the page, and failure falls back to
            // full login under the same code, so its result returns to this branch and login
            // repeats until it succeeds.
            if (resultCode == RESULT_OK) {
                // 提供给子类回调
                initContent(savedState);
                resetLoginState(false);
            } else {
                startLoginForResult(36);
            }
        } else if (requestCode == 33) {
            loginInProgress = false;
            // Code 33 is the gesture lock, handled like 36.
            if (resultCode == RESULT_OK) {
                // 提供给子类回调
                initContent(savedState);
                resetLoginState(false);
            } else {
                startLoginForResult(33);
            }
        } else if (requestCode == 34) {
            loginInProgress = false;
            // Code 34 never calls initContent: success only runs resetLoginState(false), and
            // failure retries login with 34.
            if (resultCode != RESULT_OK) {
                startLoginForResult(34);
            } else {
                resetLoginState(false);
            }
        } else if (requestCode == 35) {
            loginInProgress = false;
            if (resultCode == RESULT_OK) {
                // The "mode_key" extra from the result is copied into this activity's intent
                // before initContent, so initContent can read it through getIntent.
                if (data != null) {
                    getIntent().putExtra("mode_key", data.getSerializableExtra("mode_key"));
                }
                // 提供给子类回调
                initContent(savedState);
                resetLoginState(false);
            } else {
                startLoginForResult(35);
            }
        }
    }

    /**
     * toolbar item点击事件
     *
     * @param index
     * @param v
     */
    @Override
    public void onToolbarItemClick(int index, View v) {
        onNavigationResult(index);
    }


    /**
     * 检查是否有登录信息，有则进入手势密码界面
     */
    public void checkLoginState() {
        // Set first so that onStart and onResume skip their hooks until a result clears it.
        loginInProgress = true;
        // When activityStack is null, login is always shown with code 35 and the other
        // checks are skipped.
        if (AppManager.getInstance().activityStack == null) {
            startLoginForResult(35);
            return;
        }
        //已经登出，需要登录
        if (this.isLoggedOut()) {
                startLoginForResult(32);
                return;
        }
        if (AppManager.getInstance().userSession.userInfo.loggedIn) {
            UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
            BiometricAuth auth = new BiometricAuth();
            // 判断是否可以进入指纹识别界面
            if (auth.getBiometricType() != BiometricAuth.BiometricType.NONE && !auth.isNotEnrolled() && userInfo.openTouchPwd) {
                // loggedIn is cleared before the lock screen starts, so any activity created in
                // the meantime with needsLogin true also goes through this check.
                AppManager.getInstance().userSession.userInfo.loggedIn = false;
                startActivityForResult(new Intent(this.context, LocalAuthLockActivity.class), 36);
            } else if (userInfo.hasGesturePwd()) {  // 如果不能使用指纹，就判断是否有手势密码
                AppManager.getInstance().userSession.userInfo.loggedIn = false;
                startActivityForResult(new Intent(this.context, LoginGestureLockActivity.class), 33);
            } else {
                // 没有手势密码, 继续进入
                initContent(savedState);
                loginInProgress = false;
            }
        } else {
            startLoginForResult(32);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // The toolbar style is applied after the layout is inflated, so styling a subclass applies
        // after its own setContentView call is kept.
        super.setContentView(layoutResID);
        setToolbarBackgroundColor(Color.parseColor("#f2ffffff"));
        setSystemBarColor(Color.parseColor("#bab9b9"));
        getToolbar().applyDefaultStyle();
        getToolbar().setNavigationIcon(R.drawable.tam_navigation_arrow);
        getToolbar().setTitleTextSize(R.dimen.font_size_large);
        getToolbar().setTitleTextColor(Color.parseColor("#333333"));
        getToolbar().setActionTextColor(Color.parseColor("#3db3f9"));
        getToolbar().setNavigationTextColor(Color.parseColor("#3db3f9"));
        getToolbar().setSubNavigationTextColor(Color.parseColor("#333333"));
        getToolbar().setSubNavigationTextSize(R.dimen.font_size_small);
        getToolbar().setActionTextSize(R.dimen.font_size_small);
        getToolbar().setNavigationTextSize(R.dimen.font_size_small);
    }

}
