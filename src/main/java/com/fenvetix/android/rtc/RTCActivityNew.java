/*
 * Lets the user type a mobile number, or fill it from a contact returned to onActivityResult, and
 * start an RTC call to it. Pressing send validates the number, locks the input through
 * setCallingUi(true) and posts it to common/checkMobileAndPushNotice.do with CallerCheckCallback
 * handling the reply. checkCallee, checkSdkStateAndCall, startRtcServer and loginAndCall then form
 * a chain of asynchronous steps: look up the callee, start the RTC SDK if needed, log in if
 * needed, and finally run placeCall on a StartCallThread. The static RtcManager state, videoFlag
 * and RTC instance are shared with the rest of the app, and errors from the SDK or the lookup are
 * shown through showCallError.
 */
package com.fenvetix.android.rtc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvetix.android.R;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalartc.KoalaRTC;
import com.fenvetix.koalaui.component.ClearEditText;

import app.analytics.Analytics;
import app.net.MtsRequestCallback;
import app.config2.AppManager;
import app.rtc.CallerCheckCallback;
import app.rtc.RtcManager;
import app.common.PreferenceHelper;
import app.http.HttpClient;
import app.core.AppConfig;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.account.AccountUtils;

import java.util.Map;

public class RTCActivityNew extends Activity implements View.OnClickListener, TextWatcher {

    public ClearEditText phoneInput;

    public ImageView sendImage;
    public LinearLayout backLayout;

    public ProgressBar callProgress;

    public ImageButton phonebookButton;

    /**
     * On a finger-down the soft keyboard is hidden when the touch lands outside the focused
     * EditText, and the event then goes through the normal Activity dispatch. Every other action
     * is sent to the window first and falls back to onTouchEvent only when no view consumed it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * A touch on the edge counts as outside because each comparison is strict: a view at left 100
     * with width 200 has right 300, so x = 300 is outside while x = 299 is inside. Null or any
     * non-EditText view returns false, so the keyboard stays when something else has focus.
     */
    public boolean isOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * Hands the call to a new StartCallThread so placeCall runs off the caller's thread;
     * loginAndCall's already-logged-in branch does the same thing inline.
     */
    public final void startCallAsync(final MTSResponse response, final int videoFlag, final String phoneNo) {
        StartCallThread startCallThread = new StartCallThread(this, response, videoFlag, phoneNo);
        startCallThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择联系人返回
        if (requestCode == 923) {
            if (data != null) {
                Uri uri = data.getData();
                String[] contact = new String[2];
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    //使用ContentResolver查找联系人数据
                    contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // Every "+86" and every space is removed from the number, so "+86 139 1234
                    // 5678" becomes "13912345678" before validation.
                    contact[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\+86", "").replaceAll(" ", "");
                    cursor.close();
                } else {
                    // A null cursor or an empty result leaves contact null, and the result is then
                    // dropped without any message.
                    contact = null;
                }
                if (null != contact) {
                    if (contact.length > 1) {
                        String phoneName = contact[0];
                        String phoneNum = contact[1];

                        // An invalid number shows a toast and returns before touching the input,
                        // so the previous text stays.
                        if (!ToastUtil.isValidMobile(phoneNum)) {
                            ToastUtil.showToast("手机号有误");
                            return;
                        }
                        // A valid number replaces the input, hides the contacts button and moves
                        // the cursor to the end of the text.
                        phoneInput.setText(phoneNum);
                        phonebookButton.setVisibility(View.GONE);
                        phoneInput.setSelection(phoneNum.length());
                    } else {
                        phoneInput.setText("");
                        ToastUtil.showToast("手机号有误");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 开启通讯录
            case R.id.open_phonebook:
                break;
            // 返回
            case R.id.rtc_back:
                finish();
                break;

            // 点击发起视频聊天
            case R.id.send_rtc:
                final String phoneNo = StringUtils2.getTrimmedText(phoneInput);
                if (ToastUtil.isValidMobile(phoneNo)) {
                    // The input stays locked until setCallingUi(false) runs, which happens in
                    // checkCallee's callbacks and in placeCall's callbacks.
                    setCallingUi(true);

                    // The cast to Map picks the constructor overload that takes a Map, passing
                    // null to it; CallNo, the number being checked, is the only parameter.
                    RequestParams params = new RequestParams((Map) null);
                    params.putString("CallNo", phoneNo);
                    HttpClient.post("common/checkMobileAndPushNotice.do")
                            .setMethod("POST")
                            .setParams(params)
                            .setCallback(new CallerCheckCallback(this, phoneNo))
                            .execute();
                } else {
                    ToastUtil.showToast("您输入的手机号格式错误");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the shared state first means RtcManager.startRtc begins from NO_STATE rather
        // than from whatever an earlier screen left behind.
        RtcManager.state = RtcManager.RtcState.NO_STATE;
        RtcManager.startRtc(this);
        setContentView(R.layout.rtc_activity_new);
        backLayout = (LinearLayout) findViewById(R.id.rtc_back);
        backLayout.setOnClickListener(this);
        phonebookButton = (ImageButton) findViewById(R.id.open_phonebook);
        phonebookButton.setOnClickListener(this);
        sendImage = (ImageView) findViewById(R.id.send_rtc);
        sendImage.setOnClickListener(this);
        phoneInput = (ClearEditText) findViewById(R.id.EditphoneNum);
        phoneInput.addTextChangedListener(this);

        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
        // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard on the number field as the
        // screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        callProgress = (ProgressBar) findViewById(R.id.call_progressbar);

        // Must come after every findViewById above, since setCallingUi touches callProgress,
        // sendImage, phoneInput and phonebookButton; it starts the screen in the idle, editable
        // state.
        setCallingUi(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) { // 内容为空时显示通讯录按钮
            phonebookButton.setVisibility(View.VISIBLE);
        } else { // 内容不为空隐藏通讯录按钮
            phonebookButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * enabled = true means a call is being set up: the progress bar replaces the send button, the
     * input stops taking focus and the contacts button loses its listener. false restores all of
     * that and refocuses the input.
     */
    public final void setCallingUi(boolean enabled) {
        if (!enabled) {
            callProgress.setVisibility(View.GONE);
            sendImage.setVisibility(View.VISIBLE);
            phoneInput.setFocusable(true);
            phoneInput.setCursorVisible(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
            phonebookButton.setOnClickListener(this);
            phonebookButton.setOnClickListener(this);
        } else {
            callProgress.setVisibility(View.VISIBLE);
            sendImage.setVisibility(View.GONE);

            phoneInput.setCursorVisible(false);
            phoneInput.setFocusable(false);
            phoneInput.setFocusableInTouchMode(false);
            phonebookButton.setOnClickListener(null);
            phonebookButton.setOnClickListener(null);
        }
    }

    /**
     * Looks up the callee by mobile, then starts the SDK check chain with type 0 when
     * RtcManager.videoFlag is "1" and type 2 for any other value. The UI is unlocked right after
     * checkSdkStateAndCall returns, because that call only starts asynchronous work and does not
     * wait for the call itself.
     */
    public final void checkCallee(final String callee) {
        AccountUtils.queryUserInfoByMobile(callee)
                .setCallback(new MtsRequestCallback() {
                    @Override
                    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                        if (RtcManager.videoFlag.equals("1")) {
                            checkSdkStateAndCall(response, 0, callee);
                        } else {
                            checkSdkStateAndCall(response, 2, callee);
                        }
                        setCallingUi(false);
                    }

                    @Override
                    public void onFailureHook(boolean timeout, MTSResponse response, HttpResponse httpResponse, Throwable ex) {
                        // A failed lookup passes -1, which matches none of the cases in
                        // showCallError and so shows the generic toast.
                        showCallError(-1);
                        setCallingUi(false);
                    }
                }).execute();
    }

    /**
     * Calls at once on a background thread when already logged in. Otherwise it logs in with the
     * RTC user name stored under "CoreUserId" plus the mobile number ("" if none is stored) and the
     * session token, and calls only after login succeeds.
     */
    public final void loginAndCall(final MTSResponse response, final int type, final String callee) {

        // Both branches end in placeCall on a StartCallThread; here it starts directly, below only
        // after a successful login.
        if (RtcManager.getRtc().isLogined()) {
            StartCallThread startCallThread = new StartCallThread(this, response, type, callee);
            startCallThread.start();

        } else {
            String RTCServerIp = AppConfig.getVideoHost();
            String coreUserId = "CoreUserId" + AppManager.getInstance().userSession.userInfo.mobile;
            String rtcUserName = PreferenceHelper.getInstance().getString(coreUserId, "");
            String token = AppManager.getInstance().userSession.userInfo.accessToken;

            KoalaRTC.getInstance().login(RTCServerIp, rtcUserName, token, 0, 150L,
                    new KoalaRTC.RTCCallback() {
                        @Override
                        public void onSuccess() {
                            startCallAsync(response, type, callee);
                        }

                        @Override
                        public void onError(int errcode) {
                            // A login error only shows its code; the chain stops and no call is
                            // attempted.
                            showCallError(errcode);
                        }
                    });
        }
    }

    /**
     * No RTC instance, or an SDK state of 0, means the SDK has to be started first, and
     * startRtcServer then continues into loginAndCall. Any other state goes straight to login.
     */
    public final void checkSdkStateAndCall(MTSResponse response, int type, String callee) {
        if (RtcManager.getRtc() == null) {
            startRtcServer(response, type, callee);
        } else {
            int sdkState = KoalaRTC.getInstance().getSDKState();
            StringUtils2.newLogBuilder("chackSDKState")
                    .append(sdkState)
                    .toString();
            if (KoalaRTC.getInstance().getSDKState() == 0) {
                startRtcServer(response, type, callee);

            } else {
                loginAndCall(response, type, callee);
            }
        }
    }

    /**
     * Returns without any callback or message when RtcManager.isRtcOpen() is false. Otherwise
     * starts the SDK, passing the app's files directory path; success and error code 1 both
     * continue to loginAndCall, other codes go to showCallError, and each outcome is recorded as a
     * pageTrace analytics event.
     */
    public void startRtcServer(final MTSResponse response, final int type, final String callee) {

        if (!RtcManager.isRtcOpen()) {
            return;
        }
        KoalaRTC.start(this, AppManager.getInstance().getContext().getFilesDir().getAbsolutePath(), new KoalaRTC.RTCCallback() {
            @Override
            public void onSuccess() {
                Analytics.trackLabeledEvent("pageTrace", "RTCStartServerSuccess", "");
                loginAndCall(response, type, callee);
            }

            @Override
            public void onError(int errcode) {
                Analytics.trackLabeledEvent("pageTrace", "RTCStartServerFail", "");
                String errMsg = "on onError";
                errMsg += errcode;
                // 错误码为1时仍继续登录
                if (errcode == 1) {
                    loginAndCall(response, type, callee);
                } else {
                    showCallError(errcode);
                }
            }
        });
    }

    /**
     * Runs on a StartCallThread. The callee's RTC user id comes from TCoreUserId in the lookup
     * response's data ("" when absent), and videoFlag is the 0 or 2 chosen in checkCallee. Both
     * callbacks unlock the UI; an error also goes through showCallError.
     */
    public final void placeCall(MTSResponse response, int videoFlag, String phoneNo) {
        String calleeUid = response.data.optString("TCoreUserId");
        KoalaRTC.getInstance().call(calleeUid, phoneNo, 0, videoFlag, 1, this, false,
                new KoalaRTC.RTCCallback() {
                    @Override
                    public void onSuccess() {
                        setCallingUi(false);
                    }

                    @Override
                    public void onError(int errcode) {
                        StringUtils2.logError("call失败", errcode);
                        showCallError(errcode);
                        setCallingUi(false);
                    }
                });
    }

    /**
     * Codes 0 to 8 produce no message, 9 opens the permission dialog, and everything else, -1 from
     * a failed lookup included, shows the generic toast.
     */
    public final void showCallError(int errcode) {
        switch (errcode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            // 相机、麦克风权限未开启
            case 9:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("权限授权");
                builder.setMessage("请在\"设置-应用-拉卡拉-权限\"开启相机、麦克风的权限,以便可以视频通话");
                builder.setPositiveButton("好", null);
                builder.show();
                break;
            default:
                ToastUtil.showToast("用户无法接通");
                break;
        }
    }
}
