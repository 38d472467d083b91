// Stand-in for the LeanCloud SDK's server answer handler of AVHistroyMessageQuery: parses the messages for the callback.
package com.avos.avoscloud;

class AVHistroyMessageQuery$2 extends GenericObjectCallback {
    private final AVHistroyMessageQuery query;
    private final AVHistroyMessageQuery$HistoryMessageCallback callback;

    AVHistroyMessageQuery$2(AVHistroyMessageQuery query, AVHistroyMessageQuery$HistoryMessageCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content, AVException e) {
        if (callback != null) {
            callback.internalDone0(e == null ? query.processResults(content) : null, e);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (callback != null) {
            callback.internalDone0(null, error instanceof AVException ? (AVException) error
                    : new AVException(-1, String.valueOf(error)));
        }
    }
}
