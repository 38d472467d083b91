// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.channel;

public interface ChannelCallbacks {
    interface ResponseCallback {
        void onNotify(Object param);
    }
}
