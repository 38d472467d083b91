package com.fenvetix.weex.module;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.RalteNiaViewPluginTheme2;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.bill.util.AppUtils;
import app.paypwd.PayPwdHelper;
import app.util2.StringUtils2;
import app.ui.dialog.AlertDialogFragment;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class LWXDialogModule extends WXModule {

    public FragmentActivity context;

    @JSMethod(uiThread = true)
    public void payPassword(HashMap<String, Object> map, JSCallback callback) {
        if (map.isEmpty()) {
            return;
        }
        context = (FragmentActivity) mWXSDKInstance.getContext();

        int type = (int) ((map.get("type") == null) ? Integer.valueOf(0) : map.get("type"));

        String title = (String) map.get("title");
        String message = (String) map.get("message");
        boolean encrypt = (boolean) ((map.get("encrypt") == null) ? Boolean.valueOf(true) : map.get("encrypt"));
        PayPwdHelper.showPayPwdDialog(context, type, title, message, encrypt, new DialogController.ResultCallback() {
            @Override
            public void onResult(Object o) {
                callback.invoke(o);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @JSMethod()
    public void ralteNia(ArrayList list, final JSCallback callback) {
        context = (FragmentActivity) mWXSDKInstance.getContext();
        final RalteNiaViewPluginTheme2 ralteNiaViewPluginTheme2 = new RalteNiaViewPluginTheme2(context);
        ralteNiaViewPluginTheme2.setUrls(list);
        ralteNiaViewPluginTheme2.setListener(new RalteNiaViewPluginTheme2.OnItemClickListener() {
            @Override
            public void onItemClick(int selected) {
                callback.invoke(selected);
            }
        });
        ralteNiaViewPluginTheme2.showIn(context);
    }

    @JSMethod(uiThread = true)
    public void showAlert(HashMap<String, Object> map, JSCallback callback) {
        context = (FragmentActivity) mWXSDKInstance.getContext();
        String title = (String) map.get("title");
        String message = (String) map.get("message");
        String buttonTitle = (String) map.get("buttonTitle");
        String defaultButtonTitle = context.getString(R.string.com_confirm);

        buttonTitle = (StringUtils2.isEmpty(buttonTitle) || StringUtils2.contentEquals(buttonTitle, "null")) ? defaultButtonTitle : buttonTitle;
        DialogController.getInstance().showDialog(context, 0, title, message, buttonTitle, "", "", new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                    callback.invoke("");
                }
            }
        }, false);
    }

    @JSMethod(uiThread = true)
    public void showConfirm(HashMap<String, Object> map, JSCallback callback) {
        context = (FragmentActivity) mWXSDKInstance.getContext();
        String title = (String) map.get("title");
        String message = (String) map.get("message");
        String leftBtn = (String) map.get("leftBtn");
        String rightBtn = (String) map.get("rightBtn");
        AlertDialogFragment alertDialog = AppUtils.showTwoButtonDialog(context.getSupportFragmentManager(), 0, title, message, leftBtn, rightBtn, "", new AlertDialogFragment.AlertConfig.AlertCallback() {

            @Override
            public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType,
                                      AlertDialogFragment dialog) {

                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                    callback.invoke(0);
                }
                if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                    callback.invoke(1);
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        alertDialog.applyCancelable(false);
        alertDialog.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON, true);
        alertDialog.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);
        alertDialog.showDialog();
    }
}
