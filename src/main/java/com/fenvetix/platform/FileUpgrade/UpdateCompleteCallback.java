/*
 * On any message, dismisses the update dialog and shows a success toast in the given activity;
 * returning false lets the Handler's own handleMessage run as well.
 */
package com.fenvetix.platform.FileUpgrade;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.android.common.DialogController;

public class UpdateCompleteCallback implements Handler.Callback {
    final FragmentActivity activity;
    final DialogController controller;
    final UpdateInfo info;

    public UpdateCompleteCallback(UpdateInfo fileUpgradeInfo, DialogController dialogControllerV2, FragmentActivity fragmentActivity) {
        this.info = fileUpgradeInfo;
        this.controller = dialogControllerV2;
        this.activity = fragmentActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        this.controller.dismiss();
        ToastUtil.show(activity, "更新成功!");
        return false;
    }
}
