/*
 * Routes a payment-password request through the account's setup state. showPayPwdDialog checks the
 * session's password flag first, then its security-question flag, and opens the password input
 * with the caller's callback only when both are set; otherwise it shows one of two setup prompts,
 * each of which can start the matching setup screen. startFindPayPwd also requires security
 * questions, then fetches them over the network and opens the recovery screen with the parsed
 * questions. Every dialog goes through the one shared controller. encryptPassword turns a typed
 * password into its transmitted form using values cached under the user's terminal id.
 */
package app.paypwd;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.paypwd.PayPwdFindActivity;
import com.fenvetix.android.activity.paypwd.PayPwdQuestion;
import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetQuestionActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.foundation.jni.FenvetixNative;

import app.ui.Flags;
import app.config2.AppManager;
import app.user.UserInfo;
import app.net.MtsRequestCallback;
import app.bill.util.AppUtils;
import app.http.HttpResponse;
import app.util2.StringUtils2;
import app.ui.dialog.AlertDialogFragment;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 输入支付密码的操作集合.
 */
public class PayPwdHelper {

    // -------------------------------------------------------------------------
    /** 对话框控制器, 各方法共用同一个实例. */
    public static final DialogController payDialogController = DialogController.getInstance();

    // -------------------------------------------------------------------------
    // 输入支付密码
    // -------------------------------------------------------------------------

    /**
     * 显示输入支付密码的对话框
     * <p>
     * 根据当前的系统状态，在合适的时机弹出对应的提示框.
     * <p>
     * 弹出框的顺序：设置支付密码（未设置） > 设置问题（未设置） > 输入交易密码（回调）
     *
     * @param activity         Context参数
     * @param accountType      账户类型
     * @param payPwdTip        提示语
     * @param bizPwdTip        业务提示语
     * @param isNeedTag        传给密码对话框的标志
     * @param alertCallback    客户的回调
     */
    public static void showPayPwdDialog(FragmentActivity activity, int accountType, String payPwdTip, String bizPwdTip,
            boolean isNeedTag, DialogController.ResultCallback alertCallback) {

        // 如果用户没有设置支付密码，则显示设置支付密码的对话框
        if (!AppManager.getInstance().userSession.userInfo.trsPasswordFlag) {

            // The fallback is the business tip. Account types 0 and 1 replace it with their own
            // notice, so any other type, e.g. 2, shows bizPwdTip as given.
            String desc = bizPwdTip;
            switch (accountType) {
                case 0 :
                    desc = activity.getString(R.string.plat_set_pay_password_notice_wallet);
                    break;
                case 1 :
                    desc = activity.getString(R.string.plat_set_pay_password_notice_fund);
                    break;
            }
            // alertCallback is not passed on here, so the caller gets no result while the password
            // is unset.
            showSetPayPwdNotice(activity, desc);
            return;
        }

        // 如果用户没有设置问题, 则给出提示, 并提供跳转入口
        if (!AppManager.getInstance().userSession.userInfo.questionFlag) {

            // This uses the same type mapping as above, but with the no-question prompts. find is
            // false, so the question screen opens without the recovery extra.
            String msg = bizPwdTip;
            switch (accountType) {
                case 0 :
                    msg = activity.getString(R.string.plat_pay_wallet_none_question_prompt);
                    break;
                case 1 :
                    msg = activity.getString(R.string.plat_pay_fund_none_question_prompt);
                    break;
            }
            showSetQuestionNotice(activity, msg, false);
            return;
        }

        // 输入支付密码的提示
        String inputPwdTip = StringUtils2.isEmpty(payPwdTip)
                             ? activity.getString(R.string.plat_set_pay_input_password)
                             : payPwdTip;

        // This is reached only when both flags are true. The input tip falls back to the default
        // string when payPwdTip is empty; bizPwdTip, isNeedTag and the callback go through
        // unchanged, with true as a further fixed argument.
        payDialogController.showPasswordInput(activity, inputPwdTip, bizPwdTip, isNeedTag, true, alertCallback);
    }

    /** 设置支付密码的提示对话框. */
    public static void showSetPayPwdNotice(final FragmentActivity activity, String desc) {

        // The intent is built before the dialog so the anonymous callback can capture it. The OK
        // button starts the password setup screen.
        final Intent intent = new Intent(activity, PayPwdSetActivity.class);
        String title = activity.getString(R.string.plat_prompt);
        String cancelBtnText = activity.getString(R.string.com_cancel);
        String okBtnText = activity.getString(R.string.plat_to_set_pay_password);

        payDialogController.showTwoButtonMessage(activity, title, desc, cancelBtnText, okBtnText,
                new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
                // 序号为 1 的按钮: 去设置
                if (button.ordinal() != 1) {
                    payDialogController.dismiss();
                } else {
                    activity.startActivity(intent);
                }
                // The shared controller is dismissed after either branch, so the prompt closes
                // whether or not the setup screen was started.
                payDialogController.dismiss();
            }
        });
    }

    /** 设置安全问题的提示对话框. */
    public static void showSetQuestionNotice(final FragmentActivity activity, String desc, boolean find) {

        final Intent intent = new Intent(activity, PayPwdSetQuestionActivity.class);
        // With find set, the intent carries the string Find keyed by the question screen's class
        // name. This marks the path started from startFindPayPwd.
        if (find) {
            intent.putExtra(PayPwdSetQuestionActivity.class.getName(), "Find");
        }

        String title = activity.getString(R.string.plat_prompt);
        String cancelBtnText = activity.getString(R.string.com_cancel);
        String okBtnText = activity.getString(R.string.plat_to_set_pay_password);

        String message = desc;
        // An empty desc falls back to the wallet no-question prompt, whatever the account type.
        if (StringUtils2.isEmpty(desc)) {
            message = activity.getString(R.string.plat_pay_wallet_none_question_prompt);
        }
        payDialogController.showTwoButtonMessage(activity, title, message, cancelBtnText, okBtnText,
                new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
                // 序号为 1 的按钮: 去设置
                if (button.ordinal() != 1) {
                    payDialogController.dismiss();
                } else {
                    activity.startActivity(intent);
                }
                payDialogController.dismiss();
            }
        });
    }

    /** 找回支付密码. */
    public static void startFindPayPwd(final FragmentActivity activity) {

        // 如果用户没有设置安全问题, 则提供跳转入口, 并返回
        if (!AppManager.getInstance().userSession.userInfo.questionFlag) {
            // Recovery depends on security questions. Without them the user is sent to set
            // questions in find mode instead.
            String msg = activity.getString(R.string.plat_password_security_find_pay_pwd_message);
            showSetQuestionNotice(activity, msg, true);
            return;
        }

        // 获得安全问题
        MtsRequestCallback callback = new MtsRequestCallback(activity) {
            @Override
            public WeakReference<FragmentActivity> getActivityRef() {
                // Supplies the activity to the callback base through a weak reference made on each
                // call.
                return new WeakReference<FragmentActivity>(activity);
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse originResponse) {
                // On a successful response, the data object is parsed into PayPwdQuestion and
                // passed to the recovery screen, keyed by that class's name.
                JSONObject json = response.data;
                Intent intent = new Intent(activity, PayPwdFindActivity.class);
                PayPwdQuestion payPwdQuestion = new PayPwdQuestion(json);
                intent.putExtra(PayPwdQuestion.class.getName(), payPwdQuestion);
                activity.startActivity(intent);
            }
        };
        // The request is keyed by the session user's mobile number. The recovery screen opens only
        // from onResponseHook.
        AppUtils.userQuestionRequest(AppManager.getInstance().userSession.userInfo.mobile).setCallback(callback).execute();
    }

    // -------------------------------------------------------------------------
    // 工具方法
    // -------------------------------------------------------------------------

    /** 将密码加密传输，如果输入的密码为空则无需加密 */
    public static String encryptPassword(String pwd) {

        // 如果输入的密码为空则无需加密
        if (StringUtils2.isEmpty(pwd)) {
            // Empty input goes back unchanged, so callers can pass an untouched field without
            // special handling.
            return pwd;
        }

        // 获取当前用户的userInfo
        final UserInfo userInfo = AppManager.getInstance().userSession.userInfo;

        // The terminal id is the lookup key for both cached inputs to the native call. The plain
        // password and the debug flag are passed alongside them.
        final String deviceId = userInfo.terminalId;
        String uid = AppUtils.getCachedValue(deviceId);
        String tokenKey = AppUtils.getSettingValue(deviceId);
        return FenvetixNative.encryptPwd(uid, tokenKey, pwd, Flags.DEBUG_FLAG);
    }

}
