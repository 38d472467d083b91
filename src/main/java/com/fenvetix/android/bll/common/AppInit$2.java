package com.fenvetix.android.bll.common;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.fenvetix.platform.request.CommonRequestFactory;

class AppInit$2 extends SaveCallback {
    final AppInit appInit;
    AppInit$2(final AppInit appInit) {
        this.appInit = appInit;
    }

    /**
     * Runs even when saving the installation failed (e non-null). The installation and object ids
     * are uploaded either way.
     */
    @Override
    public void done(AVException e) {
        CommonRequestFactory.upPushToken(AVInstallation.getCurrentInstallation().getInstallationId(), AVInstallation.getCurrentInstallation().getObjectId()).prepareAndExecute(new AppInit$2$1(this));
    }
}
