/*
 * Drives the steps after a login for a host that is either a FragmentActivity or a Fragment; the
 * branches ignore any other object. checkProtocols sends a user without walletFlag to the service
 * protocol page (request 77), and otherwise calls onLoginComplete. onLoginComplete shows the
 * device verification dialog while deviceFlag is false. Otherwise it saves the login name and
 * opens the gesture lock page (777) or finishes with RESULT_OK. The host must forward
 * onActivityResult to handleActivityResult, which resumes the flow for codes 77, 777 and 7777, and
 * the three public flags are read at call time.
 */
package app.login.callback;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.common.SetGestureLockActivity;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.database2.UserManager;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.http.HttpClient;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import app.user.UserInfo;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录引导管理器
 * 负责处理登录成功后的引导流程
 */
public class LoginGuide {

    /**
     * 控制登录之后的跳转策略
     */
    // 登录之后是否需要设置手势密码，默认需要设置
    public boolean gestureLockEnabled = true;
    // 是否以 showPassKey 方式打开手势密码界面
    public boolean showPassKey = false;
    // 登录之后，是否需要 “提交签约协议”
    public boolean signAgreementsRequired = false;

    public LoginGuide() {}

    /**
     * 从保存的datas加载用户信息
     * @param activity 上下文
     * @param datas 用户信息JSON
     */
    public final void loadUserFromCache(final Object activity, final JSONObject datas) {
        // quickly load the cached user from database
        final UserInfo userInfo = new UserInfo(datas);
        // Emits the stored database record for coreUserId, or the freshly built userInfo when none
        // exists, so onSuccess never receives null.
        SingleOnSubscribe<UserInfo> source = new SingleOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(SingleEmitter<UserInfo> emitter) throws Exception {
                UserInfo cachedInfo = UserManager.getInstance()
                        .findUser(userInfo.coreUserId);
                emitter.onSuccess(cachedInfo == null ? userInfo : cachedInfo);
            }
        };
        ObjectHelper.requireNonNull(source, "source is null");
        // Equivalent to Single.create(source). The lookup runs on the io scheduler and the
        // consumer on the main thread, so the screen work started by checkProtocols happens on the
        // main thread.
        RxJavaPlugins.onAssembly(new SingleCreate(source)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo cachedInfo) throws Exception {
                if (cachedInfo != null) {
                    // 保留缓存中的手势与指纹设置
                    UserInfo temp = userInfo;
                    // Only the gesture and touch settings are taken from the stored record; every
                    // other field comes from the new datas. When no record was found, cachedInfo
                    // is userInfo itself, so these copies change nothing.
                    temp.gesturePwd = cachedInfo.gesturePwd;
                    temp.openGesturePwd = cachedInfo.openGesturePwd;
                    temp.openTouchPay = cachedInfo.openTouchPay;
                    temp.openTouchPwd = cachedInfo.openTouchPwd;

                    AppManager.getInstance().userSession.login(userInfo);
                    AppManager.getInstance().userSession.logout();
                }
                // Called inside the consumer, so the protocol check waits for the database lookup
                // to finish.
                checkProtocols(activity);
            }
        });
    }

    /**
     * 检查用户协议
     * @param callbackObject 回调对象
     */
    public void checkProtocols(final Object callbackObject) {
        // The login_out marker, set by LogoutConfirmListener when the user quits from the
        // cancellation dialog, is cleared once a login reaches this point.
        if (PreferenceHelper.getInstance().preferences.getBoolean("login_out", false)) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            preferenceHelper.editor.remove("login_out");
            preferenceHelper.commit();
        }

        UserInfo userSession = AppManager.getInstance().userSession.userInfo;
        // Must match case 77 in handleActivityResult: RESULT_OK continues with onLoginComplete,
        // and any other result clears the user data.
        int requestCode = 77;
        if (callbackObject instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity)callbackObject;

            // The return on this path skips the agreement submission below. Submission therefore
            // runs only when walletFlag is true or the host is neither type.
            if (!userSession.walletFlag) {
                Intent intent = new Intent(activity, ProtocalActivity.class);
                intent.setAction("action.show.button");
                intent.putExtra("protocalKey", ProtocalType.SERVICE_PROTOCAL);
                intent.putExtra("use_credit_platform_loading_protocol", true);
                activity.startActivityForResult(intent, requestCode);
                return;
            } else {
                // onLoginComplete may start another screen, and execution still continues to the
                // agreement block below.
                onLoginComplete(activity);
            }
        } else if (callbackObject instanceof Fragment) {
            Fragment fragment = (Fragment)callbackObject;

            if (!userSession.walletFlag) {
                Intent intent = new Intent(fragment.getContext(), ProtocalActivity.class);
                intent.setAction("action.show.button");
                intent.putExtra("protocalKey", ProtocalType.SERVICE_PROTOCAL);
                intent.putExtra("use_credit_platform_loading_protocol", true);
                fragment.startActivityForResult(intent, requestCode);
                return;
            } else {
                onLoginComplete(fragment);
            }
        }

        // Only mobile and custId carry values; realName, idCardNo and signDate go out as empty
        // strings. A JSONException is printed, and whatever was put before it is still sent.
        JSONObject agrtJsonObj = new JSONObject();
        try {
            agrtJsonObj.put("realName", "");
            agrtJsonObj.put("idCardNo", "");
            agrtJsonObj.put("mobile", userSession.mobile);
            agrtJsonObj.put("custId", userSession.userId);
            agrtJsonObj.put("signDate", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String replaceDatas = agrtJsonObj.toString();

        // 登录之后提交签约协议（默认关闭）
        if (signAgreementsRequired) {
            // Three separate POSTs, one per agreement type, each carrying the same replaceDatas
            // string.
            postSignAgreement("PRIVACY", replaceDatas);
            postSignAgreement("WEBPAY", replaceDatas);
            postSignAgreement("LKLPSA", replaceDatas);
        }
    }

    /**
     * 提交签约协议
     * @param agrtType 协议类型
     * @param replaceDatas 替换数据
     */
    public final void postSignAgreement(String agrtType, String replaceDatas) {
        // Starts from empty parameters. The cast selects the Map constructor overload.
        RequestParams signAgrtParams = new RequestParams((Map) null);
        signAgrtParams.putString("agrtType", agrtType);
        signAgrtParams.putString("replaceDatas", replaceDatas);
        // Retry is off and the response hook ignores the result, so no later login step depends on
        // whether signing succeeded.
        HttpClient.newRequest("signAgrt.do").setParams(signAgrtParams).setMethod("POST").setCallback(new MtsRequestCallback() {
            @Override
            public boolean isRetryEnabled() {
                return false;
            }

            @Override
            public void onResponseHook(MTSResponse result, HttpResponse response) {

            }
        }).execute();
    }

    /**
     * 显示设备验证对话框
     * @param activity 上下文
     * @param loginName 登录名
     */
    public final void showDeviceVerifyDialog(final Object activity, final String loginName) {
        // The prompt embeds loginName through String.format. Each host type gets the listener of
        // the matching kind, so the 7777 result comes back to that same host.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)activity;

            DialogController.getInstance().showDialog(fragmentActivity, 0, "",
                    String.format(fragmentActivity.getString(R.string.plat_login_device_verify_error_prompt), loginName),
                    fragmentActivity.getString(R.string.com_cancel),
                    fragmentActivity.getString(R.string.com_confirm), "",
                    new DeviceVerifyDialogListener(this, loginName, fragmentActivity), false);
        } else if (activity instanceof Fragment) {
            Fragment fragment = (Fragment)activity;

            DialogController.getInstance().showDialog(fragment.getActivity(), 0, "",
                    String.format(fragment.getString(R.string.plat_login_device_verify_error_prompt), loginName),
                    fragment.getString(R.string.com_cancel),
                    fragment.getString(R.string.com_confirm), "",
                    new FragmentDeviceVerifyListener(this, loginName, fragment), false);
        }
    }

    /**
     * 处理Activity结果
     * @param activity 上下文
     * @param requestCode 请求码
     * @param resultCode 结果码
     */
    public final void handleActivityResult(final Object activity, int requestCode, int resultCode) {
        // Codes: 77 is the protocol page, 777 the gesture lock page and 7777 the device
        // authorization page; other codes are ignored. Example: 77 with RESULT_CANCELED clears
        // user data, while 7777 with RESULT_CANCELED does nothing.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)activity;
            switch (requestCode) {
                case 77:
                    if (resultCode == Activity.RESULT_OK) {
                        onLoginComplete(fragmentActivity);
                    } else {
                        // Declining the service protocol discards the logged-in user's data.
                        AppManager.getInstance().clearUserData();
                    }
                    break;
                case 777:
                    if (resultCode == Activity.RESULT_OK) {
                        // After the gesture lock page succeeds, the login screen itself finishes
                        // with RESULT_OK for its own caller.
                        fragmentActivity.setResult(Activity.RESULT_OK);
                        fragmentActivity.finish();
                    }
                    break;
                case 7777:
                    if (resultCode == Activity.RESULT_OK) {
                        // onLoginComplete reads deviceFlag from the session again; if it is still
                        // false, the verification dialog is shown once more.
                        onLoginComplete(fragmentActivity);
                    }
                    break;
            }
        } else if (activity instanceof Fragment) {
            Fragment fragment = (Fragment)activity;
            switch (requestCode) {
                case 77:
                    if (resultCode == Activity.RESULT_OK) {
                        onLoginComplete(fragment);
                    } else {
                        AppManager.getInstance().clearUserData();
                    }
                    break;
                case 777:
                    if (resultCode == Activity.RESULT_OK) {
                        fragment.getActivity().setResult(Activity.RESULT_OK);
                        fragment.getActivity().finish();
                    }
                    break;
                case 7777:
                    if (resultCode == Activity.RESULT_OK) {
                        onLoginComplete(fragment);
                    }
                    break;
            }
        }
    }

    /**
     * 登录完成后的处理
     * @param activity 上下文
     */
    public final void onLoginComplete(final Object activity) {
        // The device check comes first. The login name is saved, and the gesture or finish step
        // reached, only when deviceFlag is true.
        UserInfo userSession = AppManager.getInstance().userSession.userInfo;
        // 设备验证流程
        if (!userSession.deviceFlag) {
            // 没有通过设备验证
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity)activity;
                // The session's mobile number serves as the login name, both for the prompt and
                // for the SMS code request.
                showDeviceVerifyDialog(fragmentActivity, userSession.mobile);
            } else if (activity instanceof Fragment) {
                Fragment fragment = (Fragment)activity;
                showDeviceVerifyDialog(fragment, userSession.mobile);
            }
            // 设备验证流程结束，返回
            return;
        }

        // save the login name by this device
        PreferenceHelper.getInstance().putString("login_name", userSession.mobile);

        // 登录流程if-else分支
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)activity;

            // 进入手势密码设置页面
            if (gestureLockEnabled) {
                Intent intent = new Intent(fragmentActivity, SetGestureLockActivity.class);
                if (showPassKey) {
                    intent.setAction("showPassKey");
                }
                // Result code 777 returns through handleActivityResult, which finishes this
                // activity on RESULT_OK.
                fragmentActivity.startActivityForResult(intent, 777);
            } else {
                // 不设置手势密码，直接返回登录结果
                fragmentActivity.setResult(Activity.RESULT_OK);
                fragmentActivity.finish();
            }
        } else if (activity instanceof Fragment) {
            Fragment fragment = (Fragment)activity;

            // 进入手势密码设置页面
            if (gestureLockEnabled) {
                Intent intent = new Intent(fragment.getContext(), SetGestureLockActivity.class);
                if (showPassKey) {
                    intent.setAction("showPassKey");
                }
                // Started from the fragment, so the 777 result reaches the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, 777);
            } else {
                // 不设置手势密码，直接返回登录结果
                Activity parentActivity = fragment.getActivity();
                // A detached fragment has no activity, so nothing is finished in that case.
                if (parentActivity != null) {
                    parentActivity.setResult(Activity.RESULT_OK);
                    parentActivity.finish();
                }
            }
        }
    }
}
