// Stand-in for the LeanCloud SDK's PaasClient: the client of LeanCloud's storage server. That server can't be had, so
// every request fails (at once when sync, else on a background thread).
package com.avos.avoscloud;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public class PaasClient {
    private static final PaasClient STORAGE = new PaasClient();

    public static PaasClient storageInstance() {
        return STORAGE;
    }

    public void getObject(final String path, RequestParams params, boolean sync, Map<String, String> header,
            final GenericObjectCallback callback) {
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AVException(-1, "storage server unavailable: " + path), null);
            }
        };
        if (sync) {
            fail.run();
        } else {
            new Thread(fail).start();
        }
    }
}
