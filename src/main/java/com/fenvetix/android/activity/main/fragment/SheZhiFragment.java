/*
 * Settings tab fragment. It shows the logged-in account's phone number, plus the customer name
 * when the user's auth flag is set. Its rows open the account safety, device management, user info
 * and more-settings screens, ask to confirm logout, and start a service upgrade application.
 * onCreateView caches the auth flag and wires every row to this fragment; onResume refreshes the
 * account label and the navigation bar each time the tab becomes visible. The upgrade row chains
 * two server requests, keeping the first response's fields in instance fields so the second
 * handler can forward them to the upgrade screen.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.R;
import app.callbacks.LogoutConfirmDialog;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.setting.AccountSafeActivity;
import com.fenvetix.android.activity.setting.MoreActivity;
import com.fenvetix.android.activity.setting.devicemanager.DeviceManagerActivity;
import com.fenvetix.android.activity.setting.userinfo.ApplyServiceUpgradeActivity;
import com.fenvetix.android.activity.setting.userinfo.UserInfoActivity;
import com.fenvetix.android.bll.business.settings.userinfo.UserInfoRequest;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.HttpException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.http.BusinessResponseHandler;
import app.analytics.Analytics;
import com.fenvetix.ui.component.NavigationBar;
import com.fenvetix.koalaui.component.SingleLineTextView;
import app.ui.dialog.AlertDialogFragment;

import org.json.JSONObject;

public class SheZhiFragment extends BaseFragment implements View.OnClickListener {
    private SingleLineTextView accountSafeView;
    private SingleLineTextView deviceManagerView;
    private SingleLineTextView userSetupView;
    private SingleLineTextView upgradeServiceView;
    private SingleLineTextView moreView;
    private Button logoutButton;

    /**
     * Captured once in onCreateView and only read in onResume, so a change to the session user's
     * auth flag shows only after the view is recreated.
     */
    Boolean showFullAccount;
    MainActivity mainActivity;
    /**
     * Filled from the first upgrade response and read later by the nested handler when it builds
     * the upgrade intent; they start as empty strings rather than null.
     */
    String applyState = "";
    String applyReason = "";
    String reviewRemark = "";

    private TextView nowLoginNameView;
    private String phoneNumber;
    private String userName;

    /**
     * Navigation bar item clicks do nothing on this tab.
     */
    @Override
    public final void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here and re-fetched in onResume if still null, because the nested request
        // handlers use it as their context.
        mainActivity = (MainActivity) this.getActivity();

        View view = inflater.inflate(R.layout.fragment_shezhi, container, false);
        // true时显示手机号和用户名，false只显示手机号
        User loggedUser = ApplicationEx.getInstance().session.user;
        showFullAccount = loggedUser.authFlag;

        accountSafeView = (SingleLineTextView) view.findViewById(R.id.id_accountsafe);
        deviceManagerView = (SingleLineTextView) view.findViewById(R.id.id_devicemanager);
        userSetupView = (SingleLineTextView) view.findViewById(R.id.id_userSetup);
        upgradeServiceView = (SingleLineTextView) view.findViewById(R.id.id_Apply_Service_Upgrade);
        moreView = (SingleLineTextView) view.findViewById(R.id.id_more);

        logoutButton = (Button) view.findViewById(R.id.plat_logout_button);

        nowLoginNameView = (TextView) view.findViewById(R.id.tv_now_login_name);
        // All six clickable views share this fragment as listener; the action for each view id is
        // chosen in onValidClick.
        accountSafeView.setOnClickListener(this);
        deviceManagerView.setOnClickListener(this);
        userSetupView.setOnClickListener(this);
        upgradeServiceView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onFragmentEnd in onPause under the same page id key, so each visible period
        // of the tab is tracked.
        AVAnalytics.onFragmentStart(Analytics.pageIdMap.get("SheZhiFragment"));
        if (mainActivity == null) {
            mainActivity = (MainActivity) this.getActivity();
        }
        // The navigation bar belongs to the activity, so its title and buttons are reset every
        // time this tab resumes.
        initNavigationBar(mainActivity.navigationBar);
        // 显示登录名信息
        User loggedUser = ApplicationEx.getInstance().session.user;
        phoneNumber = loggedUser.mobile;
        userName = loggedUser.customerName;
        // Only a non-empty mobile of exactly 11 characters is shown; a 10-character or empty value
        // clears the label instead.
        if (StringUtil.isNotEmpty(phoneNumber) && phoneNumber.length() == 11) {

            if (showFullAccount) {
                // The customer name is appended after a space only when it is non-empty, so a
                // missing name never leaves a trailing space.
                if (StringUtil.isNotEmpty(userName)) {
                    nowLoginNameView.setText("当前账户：" + phoneNumber + " " + userName);
                } else {
                    nowLoginNameView.setText("当前账户：" + phoneNumber);
                }
            } else {
                nowLoginNameView.setText("当前账户：" + phoneNumber);
            }

        } else {
            nowLoginNameView.setText("");
        }

    }

    @Override
    public final void initNavigationBar(NavigationBar navigationBar) {

        // Falls back to the hosting activity's bar when called with null.
        if (navigationBar == null)
            navigationBar = ((MainActivity) this.getActivity()).navigationBar;
        if (navigationBar != null) {
            // Settings is a top-level tab, so the right button and back arrow are hidden.
            navigationBar.setRightButtonVisibility(View.GONE);
            navigationBar.setBackVisibility(View.GONE);
            navigationBar.setTitle("设置");
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd(Analytics.pageIdMap.get("SheZhiFragment"));
    }

    @Override
    public final void onValidClick(View view) {
        super.onValidClick(view);

        switch (view.getId()) {
            case R.id.id_accountsafe:
                Intent accountSafeIntent = new Intent(getActivity(), AccountSafeActivity.class);
                startActivity(accountSafeIntent);
                break;

            case R.id.id_devicemanager:
                Intent accountSecurityIntent = new Intent(getActivity(), DeviceManagerActivity.class);
                startActivity(accountSecurityIntent);
                break;
            case R.id.id_userSetup:
                Intent userSetupIntent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(userSetupIntent);
                break;
            case R.id.id_Apply_Service_Upgrade:
                // Service upgrade takes two requests: first the upgrade application state, then,
                // only when that state is not APPLY, the identity verification state, whose value
                // decides between completing user info, waiting for review, or opening the upgrade
                // form.
                UserInfoRequest.querySecurityLevelUp().execute(new BusinessResponseHandler(getActivity(), true) {
                    public final void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // Each handler dismisses DialogController's dialog itself after
                        // super.onSuccess, on both the success and the failure paths.
                        DialogController.getInstance().dismiss();

                        // optString yields an empty string for a missing key, so an absent
                        // ApplyState goes to the else branch instead of throwing.
                        applyState = jsonObject.optString("ApplyState");
                        applyReason = jsonObject.optString("ApplyReason");
                        reviewRemark = jsonObject.optString("ReviewRemark");

						/* 升级服务接口 */
                        if (applyState.equals("APPLY")) {
                            // An application already under review blocks a new one; only a toast
                            // is shown.
                            ToastUtil.showToast(getActivity(), R.string.upgrade_service_audit);
                        } else {
                            UserInfoRequest.queryUserAuthState().execute(new BusinessResponseHandler(mainActivity, true) {
                                public final void onSuccess(JSONObject jsonObject) {

                                    super.onSuccess(jsonObject);
                                    DialogController.getInstance().dismiss();

									/* 用户信息接口 */
                                    String customerName = jsonObject.optString("CustomerName");
                                    String identifier = jsonObject.optString("Identifier");
                                    String frontFileName = jsonObject.optString("FrontFileName");
                                    String backFileName = jsonObject.optString("BackFileName");

                                    // Only NONE, REJECT, APPLY and PASS are acted on; any other
                                    // value, including an empty one, leaves the screen as it is
                                    // once the dialog is dismissed.
                                    String authState = jsonObject.optString("AuthState");
                                    if (authState.equals("NONE") || authState.equals("REJECT")) {
                                        DialogController.getInstance()
                                                .showTwoButtonMessage(mainActivity, "", getString(R.string.user_info_bug_prompt),
                                                        getString(R.string.com_cancel),
                                                        getString(R.string.immediately_complete),
                                                        new AlertDialogFragment.AlertConfig.AlertCallback() {

                                                            public void onButtonClick(
                                                                    AlertDialogFragment.AlertConfig.ButtonType buttonTypeEnum,
                                                                    AlertDialogFragment dialog) {
                                                                DialogController.getInstance().dismiss();
                                                                // Only the right button opens the user info screen;
                                                                // the cancel button just closes the dialog.
                                                                if (buttonTypeEnum == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                                                                    Intent intent = new Intent(mainActivity, UserInfoActivity.class);
                                                                    startActivity(intent);
                                                                }

                                                            }
                                                        });
                                    }
                                    if (authState.equals("APPLY")) {
                                        ToastUtil.showToast(mainActivity, R.string.user_examine_prompt);
                                    }
                                    if (authState.equals("PASS")) {

                                        // The extras combine both responses: status and review
                                        // texts from the upgrade query, and name, identifier and
                                        // front and back file names from the auth query.
                                        Intent intent = new Intent(mainActivity, ApplyServiceUpgradeActivity.class);
                                        intent.putExtra("status", applyState);
                                        intent.putExtra("applyReason", applyReason);
                                        intent.putExtra("reviewRemark", reviewRemark);

                                        intent.putExtra("customerName", customerName);
                                        intent.putExtra("identifier", identifier);
                                        intent.putExtra("frontFileName", frontFileName);
                                        intent.putExtra("backFileName", backFileName);
                                        startActivity(intent);
                                    }

                                }

                                // Only a TradeException with a non-empty description or an
                                // HttpException produces a toast; any other failure just dismisses
                                // the dialog.
                                public final void onFailure(BaseException baseException) {

                                    DialogController.getInstance().dismiss();
                                    if (baseException instanceof TradeException) {
                                        String msg = ((TradeException) baseException).getDescription();
                                        if (!StringUtil.isEmpty(msg)) {
                                            ToastUtil.showToast(getActivity(), msg);
                                        }

                                    }
                                    if (baseException instanceof HttpException) {
                                        ToastUtil.showToast(getActivity(), R.string.http_error);
                                    }

                                }

                            });
                        }

                    }

                    // Same handling as the inner failure path, but the toasts use mainActivity and
                    // the plat_http_error string for network errors.
                    public final void onFailure(BaseException baseException) {

                        DialogController.getInstance().dismiss();
                        if (baseException instanceof TradeException) {
                            String msg = ((TradeException) baseException).getDescription();
                            if (!StringUtil.isEmpty(msg)) {
                                ToastUtil.showToast(mainActivity, msg);
                            }
                        }
                        if (baseException instanceof HttpException) {
                            ToastUtil.showToast(mainActivity, getString(R.string.plat_http_error));
                        }

                    }
                });
                break;
            case R.id.id_more:
                Intent moreIntent = new Intent(getActivity(), MoreActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.plat_logout_button:
                // Logout is left entirely to the confirmation dialog; nothing is cleared here.
                new LogoutConfirmDialog().show(getActivity());
                break;
            default:
                break;
        }
    }

}
