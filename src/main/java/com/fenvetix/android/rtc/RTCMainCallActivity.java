/*
 * Offers a simpler call screen: it shows the shared RtcManager state as a text label, starts the
 * RTC manager, and on the call button looks up the typed mobile with UserIdCallback handling the
 * reply. Each time the screen resumes it asks to ignore battery optimization and requests
 * whichever of camera and microphone permission is still missing.
 */
package com.fenvetix.android.rtc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fenvetix.android.R;
import com.fenvetix.koalartc.KoalaRTC;

import app.rtc.RtcManager;
import app.rtc.UserIdCallback;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;

public class RTCMainCallActivity extends Activity implements View.OnClickListener {

    public EditText calleeInput;

    public Handler uiHandler = new Handler();

    public TextView statusText;

    @Override
    public void onBackPressed() {
        finish();
    }

    public void checkCallee(final String callee, boolean checkValidity) {
        if (checkValidity && null != callee && 0 == callee.length()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_makecall:
                // Every space is removed, not only outer ones, so "139 1234 5678" becomes
                // "13912345678" before the mobile check.
                String callee = calleeInput.getText().toString().replace(
                        " ", "");
                if (ToastUtil.isValidMobile(callee)) {
                    AccountUtils.queryUserInfoByMobile(callee)
                            .setCallback(new UserIdCallback(this, true)).execute();
                } else {
                    checkCallee(callee, false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rtc);
        statusText = (TextView) findViewById(R.id.id_tv_local_user);

        // The label shows the state left behind before this screen resets it further down; a state
        // without a case keeps the layout's own text.
        switch (RtcManager.state) {
            case NO_STATE:
                statusText.setText("无状态");
                break;
            case SEND_LOGIN:
                statusText.setText("注册请求已发送");
                break;
            case LOGIN_SUCCESS:
                statusText.setText("注册成功");
                break;
            case LOGIN_FAIL:
                statusText.setText("注册失败");
                break;
            case LOGOUT_SUCCESS:
                statusText.setText("注册退出成功");

                break;
            case LOGOUT_FAIL:
                statusText.setText("注册退出失败");
                break;
            default:
                break;
        }
        calleeInput = (EditText) findViewById(R.id.id_et_callee);
        calleeInput.setText("");
        // INVISIBLE hides the two codec buttons while keeping their space in the layout.
        findViewById(R.id.id_btn_set_videocodec).setVisibility(View.INVISIBLE);
        findViewById(R.id.id_btn_set_audiocodec).setVisibility(View.INVISIBLE);
        findViewById(R.id.id_btn_makecall).setOnClickListener(this);

        // Reset and start come after the label is set, so they do not change what is shown here.
        RtcManager.state = RtcManager.RtcState.NO_STATE;
        RtcManager.startRtc(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        KoalaRTC.ignoreBatteryOptimization(this);
        // checkSelfPermission exists from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Activity activity = this;
            // uiHandler was created on the main thread with the activity, so posting to it runs
            // the permission check after onResume has returned.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both denied asks for both at once; otherwise a missing camera or a
                        // missing microphone is asked for alone, each with its own request code.
                        // With the camera granted and the microphone denied, the first two
                        // branches fail and only RECORD_AUDIO is requested; with both granted
                        // nothing is requested.
                        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED
                                &&
                                activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1001);
                        } else if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1002);
                        } else if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1003);
                        }
                    }
                }
            });
        }
    }
}
