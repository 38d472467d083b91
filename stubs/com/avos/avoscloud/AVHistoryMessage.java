// Stand-in for the LeanCloud SDK's AVHistoryMessage: one message of a conversation's history.
package com.avos.avoscloud;

import java.util.List;

public class AVHistoryMessage {
    private String convid;
    private String fromPeerId;
    private boolean room;
    private String message;
    private long timestamp;
    private List<String> toPeerIds;

    void setConvid(String convid) {
        this.convid = convid;
    }

    void setFromPeerId(String fromPeerId) {
        this.fromPeerId = fromPeerId;
    }

    void setRoom(boolean room) {
        this.room = room;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    void setToPeerIds(List<String> toPeerIds) {
        this.toPeerIds = toPeerIds;
    }
}
