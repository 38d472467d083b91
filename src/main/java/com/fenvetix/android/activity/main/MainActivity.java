/*
 * Runs the app's main tabbed home screen: initContent builds a custom toolbar, a RalteNiaView and
 * a HomePresenter with its tab controller, then waits for the session's login callback. That
 * callback starts the presenter, uploads the device fingerprint and registers push once
 * phone-state and storage permissions are granted, and asks the server whether the privacy
 * agreement is signed, by user id when logged in or by device otherwise. The agreement text is
 * fetched into a PrivacyDialog, and the user's answer leads to a sign request or a follow-up
 * dialog. Lifecycle, permission, result and new-intent events are passed on to the presenter. Push
 * payloads arriving in an intent's "content" extra are parsed into a PushMsgInfo and dispatched.
 */
package com.fenvetix.android.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMixPushManager;
import com.avos.avoscloud.PushService;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.activity.main.view.RalteNiaView;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.datadefine.PushMsgInfo;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.widget.LKLFragmentTabHost;
import com.fenvetix.platform.app.LKLCompatActivity;

import app.account.AccountUtils;
import app.analytics.Analytics;
import app.home.push.HomePresenter;
import app.home.push.MainDeviceSignCallback;
import app.home.push.MainDeviceStatusCallback;
import app.home.push.MainNoOpCallback;
import app.home.push.MainPresenter;
import app.home.push.MainView;
import app.agreement.DeviceFingerprint;
import app.agreement.HomeTabController;
import app.common.PrivacyDialog;
import app.common.PrivacyDialogFragment;
import app.common.PushNotifier;
import app.config2.AppManager;
import app.net.MtsRequestCallback;
import app.bundle.LauncherManager;
import app.http.HttpResponse;
import app.weex.version.WeexVersionLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's MainView, the toolbar's click listener and the RalteNiaView's dismiss
 * listener, so these three objects call back into this one instance.
 */
public class MainActivity extends BaseActivity implements MainView, MainToolbar.OnMainToolbarClickListener, RalteNiaView.DismissListener {

    public RalteNiaView ralteNiaView;
    /**
     * Assigned only in initContent, always as a HomePresenter; it stays null until then, which is
     * why most callbacks below test it first.
     */
    public MainPresenter presenter;

    public LKLFragmentTabHost mTabHost;
    public MainToolbar toolbar;
    public TextView popMessageView;


    /**
     * Once true, the next initContent call builds the screen instead of taking the early return.
     */
    public boolean initialized = false;

    /**
     * These static helpers only forward to the instance methods of the activity they are given.
     */
    public static void openAgreementDialog(MainActivity activity) {
        activity.showAgreementDialog();
    }

    public static boolean checkAgreed(MainActivity activity, String status) {
        return activity.isAgreed(status);
    }

    public static void openLoginAgreementDialog(MainActivity activity, String status) {
        activity.showLoginAgreementDialog(status);
    }

    @Override
    public LKLCompatActivity getContext() {
        return this;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // On the first call, when the stored config says agreed or the intent carries
        // tologin=true, only checkLoginState runs and no layout is built; any later call, or a
        // first call with neither flag, falls through and builds the screen.
        if (!initialized && (AppManager.getInstance().userSession.config.agree
                || getIntent().getBooleanExtra("tologin", false))) {
            initialized = true;
            checkLoginState();
            return;
        }
        initialized = true;
        setContentView(R.layout.activity_main_tabhost);
        hideSystemBar();
        toolbar = new MainToolbar(this);
        toolbar.setSystemBarHeight(getSystemBarHeight());
        toolbar.setOnMainToolbarClickListener(this);
        getToolbar().setCustomView(toolbar);
        getToolbar().applyCustomView();
        ralteNiaView = new RalteNiaView(this);
        ralteNiaView.setListener(this);
        // The tab controller gets mTabHost as it stands at this point, since the field is not
        // assigned here.
        presenter = new HomePresenter(this, new HomeTabController(this, mTabHost));

        // The launch intent is checked for a push payload here; handlePushIntent blanks it
        // afterwards, so a repeat call with the same intent does nothing.
        handlePushIntent(getIntent());
        WeexVersionLoader.getInstance().queryWeexVersion(null);

        // Request code 1002 has no branch of its own in onRequestPermissionsResult; the result
        // only reaches the presenter.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
        // Everything below runs inside the login callback, so the presenter is started only after
        // the session reports whether the user is logged in.
        AppManager.getInstance().userSession.getCallback().login(this, isLogin -> {
            presenter.start();
            // Fingerprint upload and push registration need both permissions; when either is
            // missing they are requested with code 1001, and onRequestPermissionsResult repeats
            // these two calls once access is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                DeviceFingerprint.getInstance().uploadFingerprint();
                registerPush();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
            // A logged-in user is checked by user id, anyone else by device; each callback object
            // receives this activity twice, as activity and as view.
            if (isLogin) {
                MainDeviceSignCallback callback = new MainDeviceSignCallback(this, this);
                AccountUtils.queryAgrtByUserId(PRIVACY_AGREEMENT_ID).setCallback(callback).execute();
            } else {
                MainDeviceStatusCallback callback1 = new MainDeviceStatusCallback(this, this);
                AccountUtils.queryAgrtByDevice(PRIVACY_AGREEMENT_ID).setCallback(callback1).execute();
            }
        });
    }

    /**
     * The agreement id sent with every agreement query and sign request in this class.
     */
    private static final String PRIVACY_AGREEMENT_ID = "YSZC";

    /**
     * Fetches the agreement text and, if any came back, shows it in a PrivacyDialog whose answer
     * goes to privacyListener.
     */
    public final void showAgreementDialog() {
        MtsRequestCallback callback = new MtsRequestCallback(this) {
            @Override
            public void onResponseHook(MTSResponse resp, HttpResponse hresp) {
                String content = resp.json.optString("agrtContent");
                // optString gives "" for a missing key, so a reply without agrtContent shows no
                // dialog at all.
                if (content.length() > 0) {
                    // The server's fragment is wrapped in a full HTML page with a fixed-width,
                    // non-zoomable viewport and a light grey background before the dialog renders
                    // it.
                    content = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>"
                            + "<body style=\"background-color:#f5f5f5\">" + content + "</body></html>";
                    PrivacyDialog dialog = new PrivacyDialog();
                    dialog.setResultListener(privacyListener);
                    dialog.setContent(content);
                    dialog.show(getSupportFragmentManager());
                }
            }
        };
        AccountUtils.queryAgrtInfo(PRIVACY_AGREEMENT_ID).setCallback(callback).execute();
    }

    // Shows the agreement dialog for a logged-in user; the status decides the dialog's agreed flag
    public final void showLoginAgreementDialog(String status) {
        AccountUtils.queryAgrtInfo(PRIVACY_AGREEMENT_ID).setCallback(new MtsRequestCallback(this) {
            @Override
            public void onResponseHook(MTSResponse resp, HttpResponse hresp) {
                String content = resp.json.optString("agrtContent");
                if (content.length() > 0) {
                    String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>"
                            + "<body style=\"background-color:#f5f5f5\">" + content + "</body></html>";
                    PrivacyDialog dialog = new PrivacyDialog();
                    // Only a status of exactly "1" opens the dialog as already agreed; any other
                    // value, including null, opens it unagreed.
                    dialog.setAgreed(isAgreed(status));
                    dialog.setResultListener(agree -> {
                        if (agree) {
                            Analytics.trackLabeledEvent("pageTrace", "privacy@loginAgree", "");
                            // Agreeing from this dialog signs by device only, whereas
                            // privacyListener signs by device and user id; refusing here just
                            // closes the dialog.
                            AccountUtils.signAgrtByDevice(PRIVACY_AGREEMENT_ID).setCallback(new MainNoOpCallback(this)).execute();
                        } else {
                            Analytics.trackLabeledEvent("pageTrace", "privacy@loginDis", "");
                            dialog.dismiss();
                        }
                    });
                    dialog.setContent(html);
                    dialog.show(getSupportFragmentManager());
                }
            }
        }).execute();
    }

    /**
     * Calling equals on the literal keeps a null status from throwing; it simply yields false.
     */
    public final boolean isAgreed(String status) {
        return "1".equals(status);
    }

    // 同意用户协议监听
    public final PrivacyDialog.ResultListener privacyListener = new PrivacyDialog.ResultListener() {
        @Override
        public void onResult(Boolean agree) {
            // Each answer is logged as a pageTrace event before anything else runs.
            if (agree) {
                Analytics.trackLabeledEvent("pageTrace", "privacy@homeAgree", "");
                // The sign request's reply is not read; the empty hook drops it.
                AccountUtils.signAgrtByDeviceAndUserId(PRIVACY_AGREEMENT_ID)
                        .setCallback(new MtsRequestCallback() {
                            @Override
                            public void onResponseHook(MTSResponse resp, HttpResponse hresp) {
                            }
                        })
                        .execute();
            } else {
                Analytics.trackLabeledEvent("pageTrace", "privacy@homeDis", "");
                // Refusing does not end here: a second PrivacyDialogFragment opens, with
                // dialogCallback as its dismiss listener.
                PrivacyDialogFragment dialog = new PrivacyDialogFragment();
                dialog.setListener(dialogCallback);
                dialog.showDialog(getSupportFragmentManager());
            }
        }
    };

    /**
     * An anonymous listener that overrides nothing.
     */
    public final PrivacyDialogFragment.DismissListener dialogCallback = new PrivacyDialogFragment.DismissListener() {};

    public void updateToolbar() {
        // toolbar, ralteNiaView and presenter stay null until initContent builds the screen, so the
        // view callbacks check before use.
        if (getMainToolbar() != null) {
            getMainToolbar().showPopBtn();
        }
    }

    @Override
    public void onMessageClick(View view) {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPopClick(View view) {
        if (presenter != null) {
            presenter.onPopClick(view);
        }
    }

    @Override
    public void showRalteNiaView(View view) {
        if (ralteNiaView != null) {
            ralteNiaView.show(this, view);
        }
    }

    @Override
    public void showPopMessage(String message) {
        // Any running animation is cleared first so repeat calls restart from a visible, clean
        // state.
        popMessageView.setText(message);
        popMessageView.clearAnimation();
        popMessageView.setVisibility(View.VISIBLE);
        com.nineoldandroids.animation.AnimatorSet showSet = new com.nineoldandroids.animation.AnimatorSet();
        com.nineoldandroids.animation.Animator[] showAnimators = new com.nineoldandroids.animation.Animator[2];
        // Both tracks share the 300 ms set: opacity reaches full in the first third and holds,
        // while the view drops from one height above its place to 30 px below, back up to 10 px
        // above, then settles at 0, giving a small bounce.
        showAnimators[0] = com.nineoldandroids.animation.ObjectAnimator.ofFloat(popMessageView, "alpha", new float[]{0.0F, 1.0F, 1.0F, 1.0F});
        showAnimators[1] = com.nineoldandroids.animation.ObjectAnimator.ofFloat(popMessageView, "translationY",
                new float[]{-popMessageView.getHeight(), 30.0F, -10.0F, 0.0F});
        showSet.playTogether(showAnimators);
        showSet.setDuration(300L);
        showSet.setInterpolator(new AccelerateDecelerateInterpolator());
        showSet.start();
        // The hide starts 2300 ms after the show begins, so the message rests about 2 s and is
        // gone at about 2600 ms.
        popMessageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.nineoldandroids.animation.AnimatorSet hideSet = new com.nineoldandroids.animation.AnimatorSet();
                com.nineoldandroids.animation.Animator[] hideAnimators = new com.nineoldandroids.animation.Animator[2];
                hideAnimators[0] = com.nineoldandroids.animation.ObjectAnimator.ofFloat(popMessageView, "alpha", new float[]{1.0F, 0.0F});
                hideAnimators[1] = com.nineoldandroids.animation.ObjectAnimator.ofFloat(popMessageView, "translationY", new float[]{0.0F, popMessageView.getHeight()});
                hideSet.playTogether(hideAnimators);
                hideSet.setDuration(300L);
                hideSet.setInterpolator(new AccelerateDecelerateInterpolator());
                hideSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        // Once the fade and the one-height slide down finish, the view leaves the
                        // layout until the next message.
                        popMessageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
                    }
                });
                hideSet.start();
            }
        }, 2300L);
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen rather than finishing, so this activity stays alive in the
        // background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public boolean needsLogin() {
        // A StartPageAD extra holding JSON with a Para field opens a BusinessActivity built from
        // that JSON.
        String paramsJson = getIntent().getStringExtra("StartPageAD");
        if (paramsJson != null) {
            // 是否直接调转到某一渠道
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                // getString throws JSONException when Para is absent, and the empty catch then
                // skips the launch.
                if (jsonObject.getString("Para") != null) {
                    new BusinessActivity(jsonObject).open(getContext());
                }
            } catch (JSONException e) {
                //不用处理
            }
        }
        // Whatever the extra holds, the result is false.
        return false;
    }

    /** The bottom tabs' titles by position; the older tab fragments read theirs from here. */
    public SparseArray<String> getTabTitles() {
        // The cast holds because initContent only ever creates a HomePresenter; before that the
        // presenter is null.
        return ((HomePresenter) presenter).tabHolder.tabTitles;
    }

    public MainToolbar getMainToolbar() {
        return toolbar;
    }

    public RalteNiaView getRalteNiaView() {
        return ralteNiaView;
    }


    @Override
    public void onStop() {
        // The presenter hears of the stop before the base class handles it.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onAppResumed() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onAppStarted() {
        if (presenter != null) {
            presenter.onStart();
        }
        // The launch intent is reported to AVAnalytics whether or not the presenter exists yet.
        AVAnalytics.trackAppOpened(this.getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    public void bindPresenter(MainPresenter presenter) {
        // The given presenter is not stored; the field set in initContent stays the one in use,
        // and onBindDone is an empty hook.
        onBindDone();
    }

    public void onBindDone() {

    }

    @Override
    public void showMessage(int msgId) {
        if (getMainToolbar() != null) {
            // The int is handed to the toolbar as its message count.
            getMainToolbar().setMessageCount(msgId);
        }
    }

    @Override
    public void showProgress() {
        if (getMainToolbar() != null) {
            getMainToolbar().showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (getMainToolbar() != null) {
            getMainToolbar().hideProgress();
        }
    }

    @Override
    public void refreshView() {
        if (ralteNiaView != null) {
            ralteNiaView.stopAutoScroll();
        }
    }

    @Override
    public void launcher(String url, Bundle bundle) {
        // Navigation by URL is delegated to LauncherManager along with this activity and the
        // bundle.
        LauncherManager.getInstance().launch(this, url, bundle, 0);
    }

    @Override
    public void onDismiss() {
        // Closing the RalteNiaView shows the toolbar's pop button again.
        updateToolbar();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The push payload is handled before the presenter sees the new intent.
        handlePushIntent(intent);
        if (presenter != null) {
            presenter.onNewIntent(intent);
        }
    }

    public void forwardNewIntent(Intent intent) {
        // Unlike onNewIntent there is no null check or push handling, so this needs the screen
        // built by initContent first.
        presenter.onNewIntent(intent);
    }

    public final void handlePushIntent(Intent intent) {
        // A null or empty payload returns at once; otherwise it must be JSON, and any parse
        // failure is swallowed.
        String content = intent.getStringExtra("content");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String log = "getPushContent: " + content;
        // This blanks the extra on the activity's own intent, not on the argument, so the launch
        // payload is not dispatched twice.
        getIntent().putExtra("content", "");
        try {
            JSONObject data = new JSONObject(content);
            Analytics.trackLabeledEvent("pageTrace", "push-received-open", "");
            {
                PushMsgInfo msg = new PushMsgInfo();
                // Type defaults to "0"; for {"Type":"3","Para":"x"} the message gets type 3 and
                // para "x", while a non-numeric Type throws and nothing is dispatched, though the
                // open event is already logged.
                String type = data.optString("Type", "0");
                msg.setPara(data.optString("Para"));
                msg.setType(Integer.valueOf(type).intValue());
                PushNotifier.getInstance().dispatch(this, msg);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Makes notification taps open MainActivity, registers the vendor push channels, turns on VIVO
     * push and connects HMS from this activity.
     */
    public final void registerPush() {
        // 设置默认打开的 Activity
        PushService.setDefaultPushCallback(AppManager.getInstance().getContext(), MainActivity.class);
        AVMixPushManager.registerHMSPush(getApplication(), "");
        AVMixPushManager.registerXiaomiPush(getApplication(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", "");
        AVMixPushManager.registerFlymePush(getApplication(), "YOUR_FLYME_APP_ID", "YOUR_FLYME_APP_KEY", "");
        AVMixPushManager.registerVIVOPush(getApplication(), "");
        // The callback only prints the error's stack trace when there is one; success needs no
        // action.
        AVMixPushManager.turnOnVIVOPush(new AVCallback() {
            @Override
            public void internalDone0(Object o, AVException avException) {
                String log = "internalDone0: " + (Boolean) o + "--"
                        + (avException != null ? avException.getLocalizedMessage() : null);
                if (avException != null) {
                    avException.printStackTrace();
                }
            }
        });
        AVMixPushManager.connectHMS(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which for request 1001 is READ_PHONE_STATE; an empty or
        // denied result skips the upload and registration.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1001) {
                DeviceFingerprint.getInstance().uploadFingerprint();
                registerPush();
            }
        }
        if (presenter != null) {
            // The presenter gets every permission result, granted or not, whatever the request
            // code.
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The title bar the older tab fragments share; they skip it while it is null.
     */
    public com.fenvetix.ui.component.NavigationBar navigationBar;

    /**
     * Set when the home list sees a wallet balance above the one cached before.
     */
    public boolean balanceIncreased;

    public void setBalanceIncreased(boolean increased) {
        this.balanceIncreased = increased;
    }

    /**
     * Lays the shared bar out again after a fragment changed its items.
     */
    public void updateNavigationBar() {
        if (navigationBar != null) {
            navigationBar.requestLayout();
        }
    }
}
