// Stand-in for the LeanCloud SDK's callback of AVHistroyMessageQuery.find(): collects the messages, or holds the error
// for find() to throw.
package com.avos.avoscloud;

import java.util.List;

class AVHistroyMessageQuery$1 extends AVHistroyMessageQuery$HistoryMessageCallback {
    private final List<AVHistoryMessage> results;

    AVHistroyMessageQuery$1(AVHistroyMessageQuery query, List<AVHistoryMessage> results) {
        this.results = results;
    }

    @Override
    public void done(List<AVHistoryMessage> messages, AVException e) {
        if (e != null) {
            AVExceptionHolder.add(e);
        } else if (messages != null) {
            results.addAll(messages);
        }
    }
}
