/*
 * Static steps for the payment-password flow, all driven from the current AppManager user session.
 * showPayPwdInputDialog checks two flags in order: no pay password leads to a prompt for
 * PayPwdSetActivity, and no security question leads to a prompt for PayPwdSetQuestionActivity.
 * Only when both are set does it show the password input. findPayPwd either sends the user to
 * question setup in "Find" mode or fetches the user's question and opens PayPwdFindActivity.
 * encryptPayPwd encrypts with the terminal's work and PIN keys through FenvetixNative. The prompts
 * and their callbacks share one DialogController.
 */
package com.fenvetix.platform.activity.paypwd;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.foundation.FoundationConfig;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.android.activity.paypwd.PayPwdFindActivity;
import com.fenvetix.android.activity.paypwd.PayPwdQuestion;
import com.fenvetix.android.activity.paypwd.PayPwdSetActivity;
import com.fenvetix.android.activity.paypwd.PayPwdSetQuestionActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.request.login.PasswordSecurityRequestFactory;
import com.fenvetix.platform.swiper.TerminalKey;
import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import app.user.UserInfo;
import org.json.JSONObject;

public class PayPwdProcess
{
    /**
     * Taken once at class load, so the prompt callbacks dismiss through the same controller that
     * showed the dialog.
     */
    static final DialogController dialogController;

    static 
    {
        dialogController = DialogController.getInstance();
    }

    public static void showPayPwdInputDialog(FragmentActivity activity, int type, String title, String message, boolean autoDismiss, DialogController.ResultCallback confirmClick ) {
    	
    	UserInfo user = AppManager.getInstance().userSession.userInfo;
    	if(!user.trsPasswordFlag)
    	{
    		// Type 0 selects the wallet text and type 1 the fund text. Any other type keeps the
    		// message the caller passed.
    		switch(type)
    		{
    		case 0:
    			message = activity.getString(R.string.plat_set_pay_password_notice_wallet);
    			break;
    		case 1:
    			message = activity.getString(R.string.plat_set_pay_password_notice_fund);
    			break;
    		}
    		showSetPayPwdPrompt(activity, message);
    		return;
    	}
    	else
    	{
    		if(!user.questionFlag)
    		{
    			switch (type)
    			{
    				case 0:
    					message = activity.getString(R.string.plat_pay_wallet_none_question_prompt);
    					break;
    				case 1:
    					message = activity.getString(R.string.plat_pay_fund_none_question_prompt);
    					break;
    			}
    			showSetQuestionDialog(activity, message, false);
    			return;
    		}
    		else
    		{
    			// A null or empty title falls back to the default input-password title.
    			if(StringUtil.isEmpty(title))
    			{
    				title = activity.getString(R.string.plat_set_pay_input_password);
    			}
    			// The shared password dialog (plat_password_input): forgot link, six-digit check and
    			// confirm handing the password to confirmClick; it closes on every button.
    			dialogController.showPasswordInput(activity, title, message, false, true, confirmClick);
    			return;
    		}
    	}
    }
    
    public static void showSetPayPwdPrompt(FragmentActivity activity, String message) {
        Intent intent = new Intent(activity, PayPwdSetActivity.class);
        AlertDialogFragment.AlertConfig.AlertCallback listener = new SetPayPwdPromptCallback(activity, intent);
        String promptTitle = activity.getString(R.string.plat_prompt);
        String cancelText = activity.getString(R.string.com_cancel);
        String confirmText = activity.getString(R.string.plat_to_set_pay_password);
        dialogController.showTwoButtonMessage(activity, promptTitle, message, cancelText, confirmText, listener);
        return;
    }
    
    public static void showSetQuestionPrompt(FragmentActivity activity, String message) {
        PayPwdProcess.showSetQuestionDialog(activity, message, false);
    }
    
    /**
     * In find mode, PayPwdSetQuestionActivity gets the extra "Find", keyed by its own class name.
     */
    private static void showSetQuestionDialog(FragmentActivity activity, String message, boolean findMode) {
        Intent intent = new Intent(activity, PayPwdSetQuestionActivity.class);
        if (findMode) {
            intent.putExtra(PayPwdSetQuestionActivity.class.getName(), "Find");
        }
        AlertDialogFragment.AlertConfig.AlertCallback listener = new SetQuestionPromptCallback(activity, intent);
        String promptTitle = activity.getString(R.string.plat_prompt);
        String cancelText = activity.getString(R.string.com_cancel);
        String confirmText = activity.getString(R.string.plat_to_set_pay_password);
        // An empty message can still arrive here from showSetQuestionPrompt, or from a type other
        // than 0 or 1 with no message. The wallet prompt is then used.
        if (StringUtil.isEmpty(message)) {
            message = activity.getString(R.string.plat_pay_wallet_none_question_prompt);
        }

        dialogController.showTwoButtonMessage(activity, promptTitle, message, cancelText, confirmText, listener);
        return;
    }

    public static void findPayPwd(FragmentActivity activity) {
    	UserInfo user = AppManager.getInstance().userSession.userInfo;
    	if(!user.questionFlag) {
    		String message = activity.getString(R.string.plat_password_security_find_pay_pwd_message);
    		PayPwdProcess.showSetQuestionDialog(activity, message, true);
    	}else {
    		UserQuestionHandler handler = new UserQuestionHandler(activity, activity);
        	
            // The question is looked up by the session user's mobile number. UserQuestionHandler
            // opens the find screen on success.
            PasswordSecurityRequestFactory.getUserQuestion(AppManager.getInstance().userSession.userInfo.mobile).execute(handler);
    	}
    }

    public static String encryptPayPwd(String password) {
        // A null or empty password is returned unchanged. Otherwise it is replaced by the native
        // encryption result, which uses the keys stored under the session user's terminalId.
        if(!StringUtil.isEmpty(password)) {
            UserInfo user = AppManager.getInstance().userSession.userInfo;
            String terminalId = user.terminalId;
            password = FenvetixNative.encryptPwd(TerminalKey.getWorkKey(terminalId), TerminalKey.getPinKey(terminalId), password, FoundationConfig.debug);
        }

        return password;
    }

    static final class SetPayPwdPromptCallback extends AlertDialogFragment.AlertConfig.AlertCallback
    {
        final FragmentActivity activity;
        final Intent intent;

        SetPayPwdPromptCallback(FragmentActivity activity, Intent intent)
        {
            super();
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog)
        {
            // Only the right button opens the target activity. The dismiss after the switch runs
            // for every button, so the default case dismisses twice.
            switch (buttonType)
            {
                case RIGHT_BUTTON:
                {
                    this.activity.startActivity(this.intent);
                    break;
                }
                default:
                {
                    PayPwdProcess.dialogController.dismiss();
                    break;
                }
            }

            PayPwdProcess.dialogController.dismiss();
        }
    }

    static final class SetQuestionPromptCallback extends AlertDialogFragment.AlertConfig.AlertCallback
    {
        final FragmentActivity activity;
        final Intent intent;

        SetQuestionPromptCallback(FragmentActivity activity, Intent intent)
        {
            super();
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog)
        {
            switch (buttonType)
            {
                case RIGHT_BUTTON:
                {
                    this.activity.startActivity(this.intent);
                    break;
                }
                default:
                {
                    PayPwdProcess.dialogController.dismiss();
                    break;
                }
            }

            PayPwdProcess.dialogController.dismiss();
        }
    }

    static final class UserQuestionHandler extends BusinessResponseHandler
    {
        /**
         * In findPayPwd, the same activity is passed as both the handler's host and
         * targetActivity.
         */
        final FragmentActivity targetActivity;

        UserQuestionHandler(FragmentActivity activity, FragmentActivity targetActivity)
        {
            super(activity, true);
            this.targetActivity = targetActivity;
        }

        @Override
        public final void onSuccess(JSONObject response)
        {
            super.onSuccess(response);
            Intent intent = new Intent(this.targetActivity, PayPwdFindActivity.class);
            // The question is built from the response and handed to PayPwdFindActivity under the
            // PayPwdQuestion class name.
            intent.putExtra(PayPwdQuestion.class.getName(), new PayPwdQuestion(response));
            this.targetActivity.startActivity(intent);
        }
    }
}
