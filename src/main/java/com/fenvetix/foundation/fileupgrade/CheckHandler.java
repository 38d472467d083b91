package com.fenvetix.foundation.fileupgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * CheckLocalFileService's handler: a finished check (arg1 its start id) stops that start.
 */
final class CheckHandler extends Handler {
    static final int CHECKED = 1;
    final CheckLocalFileService service;

    CheckHandler(CheckLocalFileService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CHECKED) {
            service.stopSelf(message.arg1);
        }
    }
}
