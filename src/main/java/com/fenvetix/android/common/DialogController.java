/*
 * Shows the app's dialogs through one shared controller: plain and two-button alerts, a web page,
 * a progress indicator, six-digit and free-text password prompts, a verification-code prompt, and
 * a cashier panel for picking a card and confirming a payment. Three core methods do the showing:
 * showDialog, showViewDialog and showProgress. Each checks canShow, which records the target
 * activity, then closes that activity's closable dialog, builds a fragment through AppUtils and
 * registers it with showFragment in a map keyed by activity. Several fields are shared across
 * calls and steer later work. The button helpers act on dialog, cancels and input results go to
 * callback, and the cashier fields are read by its listeners, its keyboard broadcast receiver and
 * biometric authentication. Results go back through ResultCallback.
 */
package com.fenvetix.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.ForgetPasswordActivity;
import com.fenvetix.android.activity.paypwd.PayPwdInputView;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;
import com.fenvetix.koalaui.component.ClearEditText;

import app.paypwd.PayPwdHelper;
import app.common.DialogCancelListener;
import f.k.b.f.keyboard.KeyboardManager;
import app.user.UserInfo;
import app.config2.AppManager;
import app.swipe.DeviceController;
import app.bill.util.AppUtils;
import app.core.BiometricAuth;
import app.bundle.upgrade2.BundlePaths;
import com.fenvetix.library.util.ToastUtil;
import app.util2.StringUtils2;
import app.util.security.TripleDesUtils;
import app.util2.codec.Base64Utils;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.BaseDialogFragment;
import app.account.AccountUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogController {

    /**
     * Created by the first getInstance call and returned to every later caller, so every field
     * below is shared by all screens that show dialogs through the controller.
     */
    public static DialogController instance;

    /**
     * When true, canShow refuses every dialog and dismissDialog returns at once, so nothing is
     * shown or closed through the controller until it is cleared.
     */
    public boolean disabled = false;
    /**
     * Holds one tracked fragment per activity. showFragment overwrites the entry for the current
     * activity without closing the fragment it replaces. dismissDialog, dismissProgress and
     * removeDialog are the only members that drop entries.
     */
    public Map<Activity, BaseDialogFragment> dialogs = new HashMap<>();
    /**
     * The target screen for showFragment and dismissDialog. canShow sets it on every call, even
     * one it refuses, and removeDialog resets it to the activity now on top.
     */
    public Activity activity;
    /**
     * The most recently created fragment. setButtonEnabled, setButtonValue and setCancelable act
     * on it whether or not it is still on screen, and showProgress also stores its progress
     * fragment here.
     */
    public BaseDialogFragment dialog;
    /** The dialog showProgress showed last, until dismissProgress closes it. */
    public BaseDialogFragment progress;
    /**
     * Full width with height wrapping the content; showViewDialog passes it along with each custom
     * body view.
     */
    public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static DialogController getInstance() {
        if (instance == null) {
            instance = new DialogController();
        }
        return instance;
    }

    /**
     * The button handler for showMessage. A click on the button type whose ordinal is 2 closes the
     * fragment through closeDialog(false, false); clicks on any other button type do nothing here.
     */
    public AlertDialogFragment.AlertConfig.AlertCallback defaultListener = new AlertDialogFragment.AlertConfig.AlertCallback() {
        @Override
        public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
            switch (buttonType.ordinal()) {
                case 2:
                    fragment.closeDialog(false, false);
                    break;
            }
        }
    };
    /**
     * The shared result target. showDialog's cancel listener reads it when the cancel happens.
     * showPaymentInput, showVerCodePwdDialog and the web dialog methods overwrite it, so a later
     * dialog takes over the events an earlier one would have reported.
     */
    public ResultCallback callback;

    /**
     * Does nothing unless the current dialog is an AlertDialogFragment, so a null dialog or a
     * progress fragment is skipped without error. Callers run it after the show call, because
     * showDialog and showViewDialog switch the right button on themselves.
     */
    public void setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType buttonType, boolean enable) {
        if (!(dialog instanceof AlertDialogFragment)) return;
        ((AlertDialogFragment) dialog).setButtonEnabled(buttonType, enable);
    }

    /**
     * Passes flag straight through as the button's visibility, for example View.VISIBLE. Like
     * setButtonEnabled, it only affects an AlertDialogFragment.
     */
    public void setButtonValue(AlertDialogFragment.AlertConfig.ButtonType buttonType, int flag) {
        if (!(dialog instanceof AlertDialogFragment)) return;
        ((AlertDialogFragment) dialog).setButtonVisibility(buttonType, flag);
    }


    /**
     * Receives a dialog's outcome. The password and text dialogs deliver a String, the cashier
     * dialog a JSONObject, and the web prompts the text of a button; onCancel carries no data.
     */
    public interface ResultCallback {
        void onResult(Object result);
        void onCancel();
    }


    /**
     * Stores context as the target activity before testing it, so even a refused call retargets
     * showFragment and dismissDialog. Returns false for a null or finishing activity, or while the
     * controller is disabled.
     */
    public final boolean canShow(Activity context) {
        activity = context;
        if (context == null || context.isFinishing() || disabled) {
            return false;
        }
        return true;
    }


    /**
     * Loads urlStr into the layout's WebView, with UTF-8 as the default text encoding, and passes
     * the view on as the dialog body. Whether it appears is decided by the canShow check inside
     * showViewDialog.
     */
    public void showWebDialog(final FragmentActivity context, String urlStr) {
        LinearLayout view = (LinearLayout) LinearLayout.inflate(context, R.layout.plat_webview_dialog, null);
        WebView webView = view.findViewById(R.id.id_webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(urlStr);
        // Only the top slot gets text, so the dialog has a single close button and no listener of
        // its own.
        showViewDialog(context, 0, "", view, "", "", "关闭", null, false);
    }


    /**
     * A confirm-only message whose single button is handled by defaultListener.
     */
    public void showMessage(final FragmentActivity context, String title, String message) {
        if (!canShow(context))
            return;
        String sure = context.getResources().getString(R.string.com_confirm);
        showDialog(context, 0, title, message, "", "", sure, defaultListener, false);
    }

    public void showMessageWithListener(final FragmentActivity context, String title, String message, AlertDialogFragment.AlertConfig.AlertCallback listener) {
        if (!canShow(context))
            return;
        String sure = context.getResources().getString(R.string.com_confirm);
        showDialog(context, 0, title, message, "", "", sure, listener, false);
    }

    public void showMessageWithButton(final FragmentActivity context, String title, String message, String sureStr, AlertDialogFragment.AlertConfig.AlertCallback listener) {
        if (!canShow(context))
            return;
        // An empty or missing sureStr falls back to the shared confirm string.
        String sureString = StringUtils2.isEmpty(sureStr) ? context.getResources().getString(R.string.com_confirm) : sureStr;
        showDialog(context, 0, title, message, "", "", sureString, listener, false);
    }


    public void showTwoButtonMessage(final FragmentActivity context, String title, String message, String cancle, String sure, AlertDialogFragment.AlertConfig.AlertCallback listener) {
        if (!canShow(context))
            return;
        // cancle and sure go to the left and right slots, and the top slot stays empty.
        showDialog(context, 0, title, message, cancle, sure, null, listener, false);
    }

    /**
     * The core alert path. It returns early if canShow refuses, then closes the activity's
     * closable dialog, builds the fragment and routes cancels to the callback field. It registers
     * and shows the fragment last. Empty left or right text is passed through unchanged.
     */
    public void showDialog(final FragmentActivity context, int type, String title, String message, String left, String right, String top, AlertDialogFragment.AlertConfig.AlertCallback listener, boolean cancelable) {

        if (!canShow(context)) {
            return;
        }

        // Closes the fragment already tracked for this activity if dismissDialog allows it, so the
        // new one does not sit on top of a tracked predecessor.
        dismissDialog();

        // Type, title, message, the three button texts and the listener pass straight through to
        // AppUtils.showTwoButtonDialog. The fragment it returns becomes the current dialog.
        dialog = AppUtils.showTwoButtonDialog(context.getSupportFragmentManager(), type, title, message, left, right, top, listener);

        // Applied before showing; a later setCancelable call changes it on the shown fragment.
        dialog.applyCancelable(cancelable);

        BaseDialogFragment alertDialog = dialog;
        // The callback field is read when the cancel happens, not when the dialog is built, so
        // whichever ResultCallback was stored last gets onCancel. With callback null, a cancel
        // does nothing here.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // The inner Dialog may not exist yet, so the listener is set on it only when present and
        // is also stored on the fragment.
        Dialog innerDialog = alertDialog.getDialog();
        if (innerDialog != null) {
            innerDialog.setOnCancelListener(cancelListener);
        }
        alertDialog.cancelListener = cancelListener;
        // Switched on for every new fragment. Callers that want it off, such as the password
        // dialogs, disable it after this method returns.
        setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);
        // The right button is made visible only when it has text; with empty text its visibility
        // is left as the fragment set it.
        if (StringUtils2.isNotEmpty(right)) {
            setButtonValue(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, View.VISIBLE);
        }
        // Runs last so the fragment is stored under the activity that canShow just recorded.
        showFragment(dialog);
    }

    /**
     * The same flow as showDialog, but tempView replaces the message as the body. Cancels go to a
     * DialogCancelListener built on this controller, and a touch outside the dialog cancels it.
     */
    public void showViewDialog(final FragmentActivity context, int type, String title, View tempView, String left, String right, String top, AlertDialogFragment.AlertConfig.AlertCallback listener, boolean cancelable) {
        if (!canShow(context))
            return;

        dismissDialog();

        // This local fragment shadows the dialog field until it is copied into it. Only after that
        // can setButtonEnabled and setButtonValue reach it.
        AlertDialogFragment dialog = AppUtils.showTwoButtonDialog(context.getSupportFragmentManager(), type, title, "", left, right, top, listener);
        dialog.setCustomView(tempView, layoutParams);
        this.dialog = dialog;
        this.dialog.applyCancelable(cancelable);

        setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);

        DialogCancelListener cancelListener = new DialogCancelListener(this);
        Dialog innerDialog = dialog.getDialog();
        if (innerDialog != null) {
            innerDialog.setOnCancelListener(cancelListener);
        }
        dialog.cancelListener = cancelListener;
        // dismissDialog only closes a tracked fragment whose canceledOnTouchOutside flag is set.
        dialog.setCanceledOnTouchOutside(true);

        if (StringUtils2.isNotEmpty(right)) {
            setButtonValue(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, View.VISIBLE);
        }

        showFragment(this.dialog);
    }

    /**
     * Shows a progress fragment with the message. It is recorded both as the current dialog and as
     * progress, so dismissProgress can still find it after other dialogs have replaced the dialog
     * field.
     */
    public void showProgress(final FragmentActivity context, String message) {
        if (!canShow(context))
            return;
        dismissDialog();

        dialog = AppUtils.bindAndSetText(context.getSupportFragmentManager(), message);
        progress = dialog;

        showFragment(dialog);
    }

    /**
     * Closes the progress that showProgress showed, on whichever screen it shows, and no other
     * dialog: the screen on top may have opened its own since.
     */
    public void dismissProgress() {
        // isAdded skips a fragment that is not attached. dismissAllowingStateLoss lets it close
        // even after the activity has saved its state.
        if (progress != null && progress.isAdded()) {
            progress.dismissAllowingStateLoss();
        }
        // Removes the map entry holding this fragment under whatever activity key it sits, so a
        // later dismissDialog does not try to close it again.
        dialogs.values().remove(progress);
        progress = null;
    }


    /**
     * Synchronized together with removeDialog so a put and a remove on the map do not interleave.
     * Depends on canShow having set activity for the dialog being shown.
     */
    public final synchronized void showFragment(BaseDialogFragment dialogFragment) {
        dialogs.put(activity, dialogFragment);
        dialogFragment.showDialog();
    }

    /**
     * 弹窗消失以后，找到无弹窗Activity中的最上层Activity。
     */
    public synchronized void removeDialog(Activity activity) {
        // Forgets this activity's entry and points the target at the activity now on top, so the
        // next dismissDialog acts on the screen the user sees.
        dialogs.remove(activity);
        this.activity = AppManager.getInstance().getTopActivity();//设置为当前最上层Activity
    }

    /**
     * dismiss当前Activity中现在的弹窗
     */
    public void dismissDialog() {
        // Every guard returns quietly: a disabled controller, no live target activity, an empty
        // map, nothing tracked for the activity, or a fragment that may not be closed by an
        // outside touch.
        if (disabled)
            return;
        if (activity == null || activity.isFinishing())
            return;
        if (dialogs == null || dialogs.size() == 0) {
            return;
        }

        BaseDialogFragment f = dialogs.get(activity);
        if (f == null) {
            return;
        }
        // A fragment whose canceledOnTouchOutside flag is false stays open and stays in the map.
        if (!f.canceledOnTouchOutside) {
            return;
        }
        // If dismiss throws, the exception is logged to Crashlytics and the entry remains, because
        // the remove comes after the dismiss.
        try {
            f.dismiss();
            dialogs.remove(activity);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    /** Callers' name for dismissDialog. */
    public void dismiss() {
        dismissDialog();
    }

    /**
     * A six-digit password dialog. The right button works only at exactly six characters and hands
     * the digits to listener.onResult, encrypted by PayPwdHelper when needEncode is set. The
     * forgot link starts the find-password flow and is shown only when isTMS is true.
     */
    public void showPasswordInput(final FragmentActivity context, String title, String message, boolean needEncode, boolean isTMS, ResultCallback listener) {

        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.plat_password_input, null);

        TextView titleView = (TextView) view.findViewById(R.id.id_title_text);
        titleView.setText(title);
        // An empty title or message hides its view instead of leaving a blank line.
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }

        TextView messageView = (TextView) view.findViewById(R.id.id_message);
        messageView.setText(message);
        if (StringUtils2.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        }
        View miss_pw = view.findViewById(R.id.miss_pw);
        miss_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPwdHelper.startFindPayPwd(context);
            }
        });
        if (!isTMS) {
            miss_pw.setVisibility(View.GONE);
        }
        final PayPwdInputView password = (PayPwdInputView) view.findViewById(R.id.id_password);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, five digits give isFinish false and a disabled button; the sixth
                // enables it, and deleting one digit disables it again.
                boolean isFinish = s != null && s.length() == 6;
                setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, isFinish);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showViewDialog(context, 0, "", view, "取消", "确定", null, new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
                // The dialog closes before the listener runs, so a dialog the listener opens is
                // not closed by this click.
                DialogController.this.dismissDialog();
                switch (buttonType.ordinal()) {
                    // Ordinal 0 reports a cancel and ordinal 1 reads the digits; any other button
                    // type only closes the dialog.
                    case 0: {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                    break;
                    case 1: {
                        String pwd = password.getPassword();
                        if (needEncode) {
                            pwd = PayPwdHelper.encryptPassword(pwd);
                        }
                        if (listener != null) {
                            listener.onResult(pwd);
                        }

                    }
                    break;
                }
            }
        }, false);
        // showViewDialog switched the right button on, so it is turned off here until six digits
        // are typed.
        setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, false);
        // Each new dialog starts with an empty input.
        password.clear();
    }

    /************************** cashier input dialog ***************************/
    public JSONArray cardList;
    /**
     * The position in cardList of the chosen card. showCashierInput resets it to 0, and the done
     * button, biometric success, the password watcher and the keyboard receiver all read it.
     */
    public int selectedIndex = 0;
    /**
     * The result target for the keyboard receiver, replaced on each showCashierInput call.
     */
    public ResultCallback cardCallback;
    /**
     * The receiver registered by the latest showCashierInput call; the next call unregisters it
     * before registering its own.
     */
    private KeyBoardReceiver keyBoardReceiver;
    /**
     * Set from the param's swipe flag. In swipe mode the digits go to DeviceController instead of
     * being returned in the result.
     */
    public boolean swipeMode;
    public PayPwdInputView payPwdInput;

    public TextView passwordLabel;
    public Button doneButton;
    /**
     * In the cashier dialog this flag selects the biometric route (see showCashierInput): the done
     * button then starts biometric authentication instead of returning the chosen card.
     */
    public boolean needPassword;

    /**
     * Falls back from biometrics to the pay password. It turns the biometric route off, hides the
     * done button, and shows the password label with the six-digit input. It needs the views that
     * showCashierInput looked up.
     */
    public static void showPayPasswordInput(DialogController dialogController) {
        dialogController.needPassword = false;
        dialogController.doneButton.setVisibility(View.GONE);
        dialogController.passwordLabel.setVisibility(View.VISIBLE);
        dialogController.payPwdInput.setVisibility(View.VISIBLE);
        dialogController.passwordLabel.setText("请输入支付密码");
    }

    /**
     * Runs a BiometricAuth prompt for the cashier dialog. On success, callback gets a JSON object
     * with index, authinfo, tpwd and authtype, and then the dialog closes. Error codes 7 and 9,
     * and any failure, switch the dialog to password input; a user cancel changes nothing.
     */
    public final void startBiometricAuth(Context context, final ResultCallback callback) {

        final BiometricAuth biometric = new BiometricAuth();
        biometric.listener = new BiometricAuth.AuthListener() {

            @Override
            public void onError(int code, CharSequence msg) {

                // Only these two codes show the message and fall back; any other error code leaves
                // the dialog as it is.
                if (code == 7 || code == 9) {
                    ToastUtil.show(msg);
                    DialogController.showPayPasswordInput(DialogController.this);
                }
            }

            @Override
            public void onSucceeded() {

                JSONObject result = new JSONObject();

                try {
                    // The card position is put first, so it is in the result even if building the
                    // token fails below.
                    result.put("index",  selectedIndex);

                    UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
                    Date date = new Date();

                    // authtype is 2 for TOUCHID, 3 for FACEID, and empty for any other type.
                    String tokenExt = "";
                    if (biometric.getBiometricType() == BiometricAuth.BiometricType.TOUCHID) {
                        tokenExt = "2";
                    } else if (biometric.getBiometricType() == BiometricAuth.BiometricType.FACEID) {
                        tokenExt = "3";
                    }

                    // The token is userId, the current time in milliseconds and the type, joined
                    // by underscores. For example, user u1 at time 1000 with TOUCHID gives
                    // u1_1000_2.
                    String userToken = String.format("%s_%d_%s", userInfo.userId, date.getTime(), tokenExt);
                    String workKey = userInfo.workKey;
                    // The token is Triple-DES encrypted with the user's workKey and Base64-encoded
                    // without line breaks. The result is then read as UTF-8 text and passed
                    // through encryptLoginData.
                    byte [] encrypted = TripleDesUtils.encrypt(workKey.getBytes(), userToken.getBytes());
                    byte [] encoded = Base64Utils.encode(encrypted, android.util.Base64.NO_WRAP);
                    String encodedStr = new String(encoded, "UTF-8");
                    encodedStr = AccountUtils.encryptLoginData(encodedStr);

                    result.put("authinfo", encodedStr);
                    result.put("tpwd", "1");

                    result.put("authtype", tokenExt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The callback runs before the dialog closes, so it sees the cashier fields as
                // they are.
                callback.onResult(result);
                dismissDialog();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed() {
                // 切换到输入支付密码
                DialogController.showPayPasswordInput(DialogController.this);
            }
        };

        biometric.startAuthentication();
    }

    /**
     * 展示收银台密码输入框
     * @param activity
     * @param param 参数
     *          amount, 支付金额
     *          list, 账户列表
     *          canAddCard, 是否可以添加账户，如果是可以的话，在列表最后会添加一个使用新卡支付的选项
     *          index, 当前默认选中的账户
     *          noPassword, 支付是否需要密码
     * @param callback
     */
    public void showCashierInput(final FragmentActivity activity, JSONObject param, final ResultCallback callback) {

        // A new receiver is made on each call. The previous one is unregistered first, so keyboard
        // broadcasts reach only the latest cashier dialog.
        final LocalBroadcastManager mManager = LocalBroadcastManager.getInstance(activity);
        final KeyBoardReceiver receiver = new KeyBoardReceiver();
        IntentFilter filter = new IntentFilter("cn.zalreria.iprotect.plugin.ckbd");
        if (keyBoardReceiver != null) {
            mManager.unregisterReceiver(keyBoardReceiver);
        }
        keyBoardReceiver = receiver;
        mManager.registerReceiver(receiver, filter);

        // selectedIndex is reset and cardCallback replaced on each call, so nothing from an
        // earlier cashier dialog carries over.
        swipeMode = param.optBoolean("swipe");
        selectedIndex = 0;
        cardCallback = callback;

        final LinearLayout root = (LinearLayout) LinearLayout.inflate(activity, R.layout.plat_cashier_input, null);
        final LinearLayout mainPanel = (LinearLayout) root.findViewById(R.id.normalView);
        final LinearLayout listPanel = (LinearLayout) root.findViewById(R.id.listView);
        final ListView cardListView = (ListView) root.findViewById(R.id.cardListView);

        ImageButton backButton = (ImageButton) root.findViewById(R.id.arrow_button);
        // The back arrow slides the card list away and brings back the main panel.
        backButton.setOnClickListener(new SlideClickListener(this, listPanel, root, mainPanel));

        ImageButton closeButton = (ImageButton) root.findViewById(R.id.close_button);
        closeButton.setImageResource(R.drawable.btn_cashier_close);
        // Closing unregisters the receiver before onCancel, so no late keyboard broadcast can
        // deliver a result after the cancel.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.unregisterReceiver(receiver);
                callback.onCancel();
                dismissDialog();
            }
        });

        TextView titleLabel = (TextView) root.findViewById(R.id.title_label);
        titleLabel.setText(param.optString("title"));
        TextView subtitleLabel = (TextView) root.findViewById(R.id.subtitle_label);
        subtitleLabel.setText(param.optString("subTitle", "支付金额"));
        TextView amountLabel = (TextView) root.findViewById(R.id.amount_label);
        amountLabel.setText(param.optString("amount"));
        String amountTip = param.optString("amountTip");
        TextView amountTipLabel = (TextView) root.findViewById(R.id.amountTip_label);
        if (TextUtils.isEmpty(amountTip)) {
            amountTipLabel.setVisibility(View.GONE);
        } else {
            amountTipLabel.setText(amountTip);
        }

        passwordLabel = (TextView) root.findViewById(R.id.password_label);
        payPwdInput = (PayPwdInputView) root.findViewById(R.id.password_input);
        doneButton = (Button) root.findViewById(R.id.done_button);
        // In swipe mode the typed digits go to DeviceController first. After that, the biometric
        // route takes over if needPassword is set; otherwise the result holds only the selected
        // index.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeMode && payPwdInput != null) {
                    String password = payPwdInput.getPassword();
                    DeviceController.getInstance().inputPassword(password);
                }
                mManager.unregisterReceiver(receiver);
                if (needPassword) {
                    startBiometricAuth(activity, callback);
                } else {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("index", selectedIndex);
                    } catch (JSONException e) {
                    }
                    callback.onResult(result);
                    dismissDialog();
                }
            }
        });
        final TextView bankLabel = (TextView) root.findViewById(R.id.bank_label);
        final View bankTips = root.findViewById(R.id.bank_tips);
        // Swipe mode shows the card label without its drawables and offers no list. Otherwise the
        // tappable card row opens the list.
        if (swipeMode) {
            bankLabel.setCompoundDrawables(null, null, null, null);
        } else {
            bankLabel.setVisibility(View.GONE);
            bankTips.setVisibility(View.VISIBLE);
            bankTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPanel.setVisibility(View.GONE);
                    listPanel.setVisibility(View.VISIBLE);
                    // Slides the list in from the right edge: translationX runs from the root's
                    // width to 0 over 150 ms, and the soft keyboard is hidden.
                    Animator anim = ObjectAnimator.ofFloat(listPanel, "translationX", new float[]{root.getWidth(), 0});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether((Animator[]) new Animator[]{anim});
                    animatorSet.setDuration(150);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();

                    // hidden soft input
                    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
                }
            });
        }
        final View bankLine = root.findViewById(R.id.bank_line);
        // 当前选中的账户卡号
        final String maskPan = param.optString("maskPan");
        // An empty maskPan keeps the label's layout text.
        if (maskPan.length() > 0) {
            bankLabel.setText(maskPan);
        }

        // size is taken before the new-card row is appended below, so any position at or past size
        // means that appended row. For example, two cards with canAddCard give a list of length 3
        // with size 2, and position 2 is the new-card row.
        cardList = param.optJSONArray("list");
        final int index = param.optInt("index");
        final int size = cardList == null? 0 : cardList.length();

        // Outside swipe mode with no cards there is nothing to pick, so all the card rows are
        // hidden.
        if (!swipeMode && size == 0) {
            bankLabel.setVisibility(View.GONE);
            bankTips.setVisibility(View.GONE);
            bankLine.setVisibility(View.GONE);
        }

        TextView bankPasswordLabel = (TextView) root.findViewById(R.id.bank_password_label);
        // Swipe mode shows the bank-card password label in place of the pay-password label.
        if (swipeMode) {
            bankPasswordLabel.setText("银行卡密码：");
            passwordLabel.setVisibility(View.GONE);
        } else {
            bankPasswordLabel.setVisibility(View.GONE);
        }

        // 设置视图信息
        if (cardList != null && (size > 0 && size > selectedIndex)) {
            // selectedIndex was just set to 0, so this block runs whenever the list holds at least
            // one card.
            try {
                // The extra row is appended to the same JSONArray the param holds, so the caller's
                // list grows too. The row has no Data.
                boolean canAddCard = param.optBoolean("canAddCard");
                if (canAddCard) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("Title", "使用新卡支付");
                    itemObj.put("Image", "");
                    cardList.put(itemObj);
                }
            } catch (JSONException e) {
            }

            // Defaults to true. When false, the dialog opens straight on the list, whose arrow
            // then cancels the whole dialog.
            Boolean avaliablelist = param.optBoolean("avaliablelist", true);

            if (avaliablelist) {
                // Searches the real cards for the one whose Data.index equals the requested index.
                // That card's position becomes selectedIndex, and its title, tips and logo go into
                // the card row. For example, index 5 with Data indexes 3 and 5 gives selectedIndex
                // 1. With no match, selectedIndex stays 0 and the row keeps its layout text.
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject item = (JSONObject) cardList.get(i);
                        JSONObject data = (JSONObject) item.get("Data");
                        if (data.getInt("index") == index) {
                            selectedIndex = i;

                            ImageView leftIcon = (ImageView) bankTips.findViewById(R.id.leftIcon);
                            TextView topText = (TextView) bankTips.findViewById(R.id.topText);
                            TextView bottomText = (TextView) bankTips.findViewById(R.id.bottomText);

                            String title = item.optString("Title");
                            String tips = item.optString("Tips");
                            String image = item.optString("Image");

                            topText.setText(title);
                            bottomText.setText(tips);

                            // The logo file is imagesDir/bank/<Image>.png; an empty Image clears
                            // the icon.
                            String path = BundlePaths.getInstance().getImagesDir().concat("/bank/").concat(image).concat(".png");
                            Drawable logo = null;
                            if (!TextUtils.isEmpty(image)) {
                                logo = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(path));
                            }

                            leftIcon.setImageDrawable(logo);
                            break;
                        }

                    } catch (JSONException e) {
                        // A card without Data or an int index ends the search and leaves
                        // selectedIndex as it was.
                        break;
                    }
                }
            } else{
                mainPanel.setVisibility(View.GONE);
                listPanel.setVisibility(View.VISIBLE);
                ImageView leftImageView =  (ImageView)listPanel.findViewById(R.id.arrow_button);
                leftImageView.setImageResource(R.drawable.btn_cashier_close);
                leftImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mManager.unregisterReceiver(receiver);
                        callback.onCancel();
                        dismissDialog();
                    }
                });
            }

            // Each row shows the item's title, tips and logo. The count includes the appended
            // new-card row.
            cardListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return cardList.length();
                }

                @Override
                public Object getItem(int position) {
                    return cardList.optJSONObject(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = View.inflate(activity, R.layout.item_cashier_dialog, null);
                    }
                    ImageView leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
                    TextView topText = (TextView) view.findViewById(R.id.topText);
                    TextView bottomText = (TextView) view.findViewById(R.id.bottomText);

                    JSONObject item =  cardList.optJSONObject(position);
                    String title = item.optString("Title");
                    String tips = item.optString("Tips");
                    String image = item.optString("Image");

                    topText.setText(title);
                    // Cards marked avaliable false get the lighter text colour; a missing flag
                    // counts as available.
                    if (Boolean.valueOf(item.optBoolean("avaliable", true))) {
                        topText.setTextColor(ContextCompat.getColor(activity, R.color.gray_666666));
                    } else {
                        topText.setTextColor(ContextCompat.getColor(activity, R.color.color_999999));
                    }
                    bottomText.setText(tips);

                    String path = BundlePaths.getInstance().getImagesDir().concat("/bank/").concat(image).concat(".png");
                    Drawable logo = null;
                    if (!TextUtils.isEmpty(image)) {
                        logo = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(path));
                    }
                    leftIcon.setImageDrawable(logo);

                    return view;
                }
            });
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The selection moves only to an available card or the new-card row. Tapping
                    // an unavailable card changes nothing else either.
                    if (position >= size || cardList.optJSONObject(position).optBoolean("avaliable", true)) {
                        selectedIndex = position;
                    }
                    // For the new-card row, the result index is the row position, which equals
                    // size (2 for two cards), not a card's Data.index.
                    if (position >= size) { // 使用新卡支付
                        JSONObject result = new JSONObject();
                        try {
                            result.put("index", selectedIndex);
                        } catch (JSONException e) {
                        }

                        mManager.unregisterReceiver(receiver);
                        callback.onResult(result);
                        dismissDialog();
                    } else {
                        final JSONObject item = cardList.optJSONObject(position);
                        // Rows flagged upgrade or AddNewCard finish at once with their Data.index.
                        // If Data is missing, the result is an empty object.
                        Boolean upgrade =  item.optBoolean("upgrade", false);
                        Boolean addNewCard = item.optBoolean("AddNewCard", false);
                        if (upgrade || addNewCard) {
                            JSONObject result = new JSONObject();
                            try {
                                JSONObject data = (JSONObject) item.get("Data");
                                int idx = data.getInt("index");
                                result.put("index", idx);
                            } catch (JSONException e) {
                            }

                            mManager.unregisterReceiver(receiver);
                            callback.onResult(result);
                            dismissDialog();
                        } else {
                            // An ordinary available card is copied into the card row. The list
                            // then slides out to the right, and the main panel returns when the
                            // animation ends.
                            if (Boolean.valueOf(item.optBoolean("avaliable", true))) {
                                ImageView leftIcon = (ImageView) bankTips.findViewById(R.id.leftIcon);
                                TextView topText = (TextView)bankTips.findViewById(R.id.topText);
                                TextView bottomText = (TextView)bankTips.findViewById(R.id.bottomText);

                                String title =  item.optString("Title");
                                String tips = item.optString("Tips");
                                String image = item.optString("Image");

                                topText.setText(title);
                                bottomText.setText(tips);

                                String path = BundlePaths.getInstance().getImagesDir().concat("/bank/").concat(image).concat(".png");
                                Drawable logo = null;
                                if (!TextUtils.isEmpty(image)) {
                                    logo = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(path));
                                }
                                leftIcon.setImageDrawable(logo);

                                Animator anim = ObjectAnimator.ofFloat(listPanel, "translationX", new float[]{0, root.getWidth()});
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether((Animator[]) new Animator[]{anim});
                                animatorSet.setDuration(150);
                                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        listPanel.setVisibility(View.GONE);
                                        mainPanel.setVisibility(View.VISIBLE);
                                    }
                                });
                                animatorSet.start();
                            }
                        }
                    }
                }
            });
        }

        // 是否需要密码
        Boolean noPwd = param.optBoolean("noPassword");

        // Here needPassword means the biometric route. It needs touch pay switched on, a biometric
        // type other than NONE and an enrolled biometric. It is then dropped for noPassword or
        // swipe mode.
        BiometricAuth biometric = new BiometricAuth();
        needPassword = AppManager.getInstance().userSession.userInfo.openTouchPay &&
                biometric.getBiometricType() != BiometricAuth.BiometricType.NONE &&
                !biometric.isNotEnrolled();

        needPassword = needPassword && !noPwd && !swipeMode;
        // With biometrics or no password, the six-digit input is hidden and the done button
        // finishes. Swipe mode shows the done button with the bank-card prompt. Otherwise the pay
        // password submits itself at six digits.
        if (needPassword || noPwd) {
            passwordLabel.setVisibility(View.GONE);
            payPwdInput.setVisibility(View.GONE);
        } else {
            if (swipeMode) {
                doneButton.setVisibility(View.VISIBLE);
                passwordLabel.setText("请输入银行卡密码");
            } else {
                doneButton.setVisibility(View.GONE);
                passwordLabel.setText("请输入支付密码");
            }
        }

        // Submits the pay password as soon as six digits are in.
        payPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isFinish = s != null && s.length() == 6;

                // Swipe mode and incomplete input return at once; in swipe mode the done button
                // and the keyboard receiver hand the digits over.
                if (swipeMode || !isFinish) {
                    return;
                }

                JSONObject result = new JSONObject();
                String pwd = payPwdInput.getPassword();

                if (swipeMode) {
                    DeviceController.getInstance().inputPassword(pwd);

                } else {
                    String encryPwd = PayPwdHelper.encryptPassword(pwd);
                    try {
                        result.put("password", encryPwd);
                        // Adds the selected card's Data.index when the list holds one; a selected
                        // row without Data leaves index out.
                        if (cardList != null && cardList.length() > 0) {
                            JSONObject card = (JSONObject) cardList.opt(selectedIndex);
                            if (card != null) {
                                JSONObject data = (JSONObject) card.opt("Data");
                                if (data != null) {
                                    result.put("index", data.getInt("index"));
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // The order is: stop keyboard broadcasts, report, clear the digits, close.
                mManager.unregisterReceiver(receiver);
                callback.onResult(result);
                payPwdInput.clear();
                dismissDialog();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog has no buttons and no listener: the panel's own views finish the flow, and an
        // outside touch cancels it through showViewDialog's cancel listener.
        showViewDialog(activity, 0, "", root, "", "", "", null,false);
    }

    /**
     * Handles the cashier keyboard's broadcasts. It acts only on flag "2", and only while the
     * input exists, and it finishes when the typed length allows.
     */
    public class KeyBoardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("CKbdFlag");
            if ("2".equals(type) && payPwdInput != null) {
                Boolean done = false;
                JSONObject result = new JSONObject();

                String password = payPwdInput.getPassword();
                // A null or empty password counts as length 0.
                int length = TextUtils.isEmpty(password) ? 0 : password.length();

                if (swipeMode) {
                    // Swipe mode finishes on an empty or a full input and passes the digits,
                    // possibly none, to DeviceController. The result stays an empty object.
                    if (length == 0 || length == 6) { // 删除或完成
                        done = true;
                        DeviceController.getInstance().inputPassword(password);
                    }
                } else {
                    // Outside swipe mode only six digits finish. The result gets the encrypted
                    // password and the selected card's Data.index; a JSON failure keeps whatever
                    // was already put.
                    if (length == 6) { // 完成
                        done = true;
                        String encryPwd = PayPwdHelper.encryptPassword(password);
                        try {
                            result.put("password", encryPwd);
                            JSONObject selectCard = (JSONObject) cardList.get(selectedIndex);
                            JSONObject data = (JSONObject) selectCard.get("Data");
                            result.put("index", data.getInt("index"));
                        } catch (JSONException e) {
                        }
                    }
                }

                // Lengths that do not finish leave the receiver registered for the next broadcast.
                if (done) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    cardCallback.onResult(result);
                    payPwdInput.clear();
					dismissDialog();
                }
            }
        }
    }

    /********************** cashier input dialog end ******************************************/

    /********************* dialog input dialog begin ****************************************/

    public SecurityEditText passwordEdit;

    /**
     * A password dialog on the security keyboard. The right button is enabled at minLength
     * characters. If the text is shorter when pressed, a toast appears and the dialog stays open.
     * Otherwise the keyboard is released, and the text, encrypted with encryptLoginData when
     * isEncryp is set, goes to the callback field.
     */
    public void showPaymentInput(final FragmentActivity context, String title, String message, String hintString, String confirmBtnString, final int minLength, final int maxLength, final boolean isEncryp, boolean isTMS, final ResultCallback listener) {

        this.callback = listener;

        LinearLayout view = (LinearLayout) RelativeLayout.inflate(context, R.layout.plat_payment_input, null);

        TextView titleView = view.findViewById(R.id.id_title_text);

        if (StringUtils2.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);

        TextView messageView = view.findViewById(R.id.id_message);

        if (StringUtils2.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        }
        messageView.setText(message);

        TextView miss_pw = view.findViewById(R.id.miss_pw);

        // INVISIBLE keeps the link's space in the layout, unlike GONE.
        if (!isTMS) {
            miss_pw.setVisibility(View.INVISIBLE);
        }
        passwordEdit = view.findViewById(R.id.id_password);
        // decrypt later receives the same key name to read the typed text back.
        final KeyboardManager keyboard = AccountUtils.createKeyboardManager(passwordEdit, "loginPaswLogin");
        passwordEdit.setSecurityManager(keyboard);
        if (StringUtils2.isEmpty(hintString)) {
            passwordEdit.setHint(context.getResources().getString(R.string.plat_input_pay_password_null));
        } else {
            passwordEdit.setHint(hintString);
        }
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // maxLength caps the input; minLength is checked by the button and by the watcher below.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        showViewDialog(context, 0, "", view, "取消", StringUtils2.isEmpty(confirmBtnString) ? "确定" : confirmBtnString, null, new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
                // Both branches report through the callback field as it stands at click time.
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                    keyboard.release();
                    dismissDialog();
                    DialogController.this.callback.onCancel();

                }
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                    String pwd = passwordEdit.decrypt("loginPaswLogin").toString();
                    // For example, minLength 6 with five characters shows the length toast with 6
                    // and leaves the dialog open.
                    if (pwd.length() < minLength) {
                        ToastUtil.show(String.format(context.getString(R.string.plat_string_length_not_valid), minLength));
                        return;
                    } else {
                        keyboard.release();
                        String savePwd = pwd;
                        if (isEncryp) {
                            savePwd = AccountUtils.encryptLoginData(savePwd);
                        }

                        DialogController.this.callback.onResult(savePwd);
                        dismissDialog();
                    }
                }
            }
        }, false);
        // Stays off until the watcher sees minLength characters, because showViewDialog switched
        // it on.
        setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                if (pwd.length() >= minLength) {
                    setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);
                } else {
                    setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, false);
                }
            }
        });
        // The forgot link reports a cancel, closes the dialog and opens ForgetPasswordActivity.
        miss_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismissDialog();
                context.startActivity(new Intent(context, ForgetPasswordActivity.class));
            }
        });
    }

    /**
     * Text or password input beside an optional Base64 image. It follows showPaymentInput's button
     * rules on a plain ClearEditText. The right button reports the text, encrypted when isEncrypt
     * is set; the left button hides the soft keyboard and then cancels.
     */
    public void showVerCodePwdDialog(final FragmentActivity context, String title, final String hintString, final int minLength, final int maxLength, final boolean hasBase64Image, final String imageDataString, final boolean isEncrypt, boolean inputPassword,
                                     final ResultCallback listener) {
        this.callback = listener;

        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.plat_vercode_pwd_dialog, null);

        TextView titleView = view.findViewById(R.id.id_title_text);
        if (StringUtils2.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);

        final ImageView imageView = view.findViewById(R.id.vercode_image);

        final ClearEditText passwordEdit = view.findViewById(R.id.vercode_password);
        passwordEdit.setHint(hintString);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // Without inputPassword, the layout's own input type stays.
        if (inputPassword) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        showViewDialog(context, 0, "", view, "取消", "确定", null, new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                    dismissDialog();
                    DialogController.this.callback.onCancel();
                }
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                    String pwd = passwordEdit.getText().toString();
                    if (pwd.length() < minLength) {
                        ToastUtil.show(String.format(context.getString(R.string.plat_string_length_not_valid), minLength));
                        return;
                    }

                    String savePwd = pwd;
                    if (isEncrypt) {
                        savePwd = AccountUtils.encryptLoginData(savePwd);
                    }

                    DialogController.this.callback.onResult(savePwd);

                    dismissDialog();
                }
            }
        }, false);

        // Stays off until minLength characters are typed, because showViewDialog switched it on.
        setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, false);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                if (pwd.length() >= minLength) {
                    setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);
                } else {
                    setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, false);
                }
            }
        });

        if (hasBase64Image) {
            imageView.setVisibility(View.VISIBLE);
            String encodedString = imageDataString;
            try {
                // Malformed Base64 throws and shows the image-failure toast. Bytes that are not an
                // image give a null bitmap and an empty view, with no toast.
                byte[] encodeByte = Base64.decode(encodedString, android.util.Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                ToastUtil.show(R.string.common_get_image_vercode_fail);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The web pages' input dialog: a title and a text field holding text (a password field when
     * password is set); the right button hands the field's text to the callback, the left one and a
     * cancel call onCancel.
     */
    public void showInputDialog(FragmentActivity context, String message, String text, int type, int style, boolean input, String title, boolean cancelable, boolean password, ResultCallback listener) {
        // Same arguments, in the same order.
        showDialog(context, message, text, type, style, input, title, cancelable, password, listener);
    }

    /**
     * The web pages' prompt: the message with a confirm button whose text the callback gets, and
     * onCancel for a cancel; with input set, the text input dialog with the given text.
     */
    public void showDialog(final FragmentActivity context, String message, String text, int type, int style, boolean input, String title, boolean cancelable, boolean password, final ResultCallback listener) {
        if (!canShow(context))
            return;
        // callback is stored before the branch, so cancels reach listener on either path.
        callback = listener;
        if (input) {
            // No hint, no minimum and no practical maximum length, so the right button is enabled
            // from the start.
            showInputDialog(context, title, message, null, text, 0, Integer.MAX_VALUE, password, cancelable, listener);
            return;
        }
        final String sure = context.getString(R.string.com_confirm);
        // Any button closes the fragment and reports the confirm text, so onResult cannot tell
        // buttons apart.
        showDialog(context, type, title, message, "", "", sure, new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
                fragment.dismiss();
                listener.onResult(sure);
            }
        }, cancelable);
    }

    /**
     * The web pages' two-button dialog: the callback gets the text of the button pressed, and
     * onCancel for a cancel.
     */
    public void showDialog(final FragmentActivity context, String title, String message, final String left, final String right, int width, int height, boolean cancelable, boolean dismissOnClick, final ResultCallback listener) {
        // callback is set even when the inner showDialog is refused by canShow.
        callback = listener;
        showDialog(context, 0, title, message, left, right, null, new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
                fragment.dismiss();
                // LEFT_BUTTON reports left; every other button type reports right.
                listener.onResult(buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON ? left : right);
            }
        }, cancelable);
    }

    /** Whether back closes the dialog now showing; a later dialog starts with its own setting. */
    public void setCancelable(boolean cancelable) {
        // Acts on the last created fragment, which may already be gone.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Text input dialog (the settings screens ask for the login password with it). The right
     * button is enabled while the input holds minLength to maxLength characters; it hands the
     * text to listener.onResult, the left button calls listener.onCancel.
     */
    public void showInputDialog(final FragmentActivity context, String title, String message, String hint, String text,
                                final int minLength, int maxLength, boolean isPassword, boolean cancelable, final ResultCallback listener) {
        // Built in code: an optional message above a ClearEditText prefilled with the hint and
        // text.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        if (!StringUtils2.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            view.addView(messageView);
        }
        final ClearEditText input = new ClearEditText(context);
        input.setHint(hint);
        input.setText(text);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (isPassword) {
            input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        view.addView(input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the lower bound is checked here, since LengthFilter already stops typing
                // past maxLength. For example, minLength 6 with three characters disables the
                // button, and a sixth character enables it.
                setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, s != null && s.length() >= minLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showViewDialog(context, 0, title, view, "取消", "确定", null, new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment fragment) {
                // The dialog closes first and the result is reported after; a null listener only
                // closes it.
                DialogController.this.dismissDialog();
                if (listener == null) {
                    return;
                }
                // Any button other than RIGHT_BUTTON counts as a cancel.
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                    listener.onResult(input.getText().toString());
                } else {
                    listener.onCancel();
                }
            }
        }, cancelable);
        // Set from the prefilled text, because showViewDialog switched the button on and setText
        // ran before the watcher was attached.
        setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, input.length() >= minLength);
    }

    /** An untitled message with one confirm button (the platform screens' form). */
    public void showMessage(final FragmentActivity context, String message) {
        showMessage(context, "", message);
    }
}
