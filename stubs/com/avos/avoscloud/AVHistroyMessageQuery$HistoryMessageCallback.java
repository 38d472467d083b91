// Stand-in for the LeanCloud SDK's history query callback: told the messages found, or the error.
package com.avos.avoscloud;

import java.util.List;

public abstract class AVHistroyMessageQuery$HistoryMessageCallback extends AVCallback<List<AVHistoryMessage>> {
    public abstract void done(List<AVHistoryMessage> messages, AVException e);

    @Override
    protected final void internalDone0(List<AVHistoryMessage> result, AVException e) {
        done(result, e);
    }
}
