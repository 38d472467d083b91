package com.fenvetix.android.activity.business.homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.android.activity.main.model.BusinessItem;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.library.util.ToastUtil;

import java.util.List;

/**
 * Ends a business update started from the grid (a BusinessUpdateTask message): the progress
 * dialog goes; an updated business no longer needs an update and is launched, a failed one shows
 * a toast. The home page view's callback (view.HomeHandlerCallback) is this one over the view.
 */
public class HomeHandlerCallback implements Handler.Callback {
    final HomeMoreActivity activity;

    protected HomeHandlerCallback(HomeMoreActivity activity) {
        this.activity = activity;
    }

    protected Context context() {
        return activity;
    }

    protected List<?> items() {
        return activity.items;
    }

    protected BusinessAdapter adapter() {
        return activity.adapter;
    }

    @Override
    public boolean handleMessage(Message message) {
        DialogController.getInstance().dismiss();
        String gid = (String) message.obj;
        if (message.what != BusinessUpdateTask.UPDATED) {
            ToastUtil.show(context(), "更新失败");
            return true;
        }
        for (Object item : items()) {
            if (gid.equals(((BusinessItem) item).id)) {
                ((BusinessItem) item).needsUpdate = false;
            }
        }
        adapter().notifyDataSetChanged();
        BusinessLauncher.launch(context(), gid);
        return true;
    }
}
