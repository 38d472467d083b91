package com.fenvetix.android.activity.business.homepage;

import android.os.Handler;
import android.os.Message;

import com.fenvetix.android.activity.main.model.BusinessItem;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.library.util.ToastUtil;

/**
 * Ends a business update started from the grid (a BusinessUpdateTask message): the progress
 * dialog goes; an updated business no longer needs an update and is launched, a failed one shows
 * a toast.
 */
class HomeHandlerCallback implements Handler.Callback {
    final HomeMoreActivity activity;

    HomeHandlerCallback(HomeMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        DialogController.getInstance().dismiss();
        String gid = (String) message.obj;
        if (message.what != BusinessUpdateTask.UPDATED) {
            ToastUtil.show(activity, "更新失败");
            return true;
        }
        for (Object item : activity.items) {
            if (gid.equals(((BusinessItem) item).id)) {
                ((BusinessItem) item).needsUpdate = false;
            }
        }
        activity.adapter.notifyDataSetChanged();
        BusinessLauncher.launch(activity, gid);
        return true;
    }
}
