/*
 * isBlocked is true past three failures, or for any failure over a minute after the last reset.
 */
package com.avos.avoscloud;

class MessageManager {
    int failCount = 0;
    private long lastResetTime = 0;

    public final boolean isBlocked() {
        return ((failCount > 0 && System.currentTimeMillis() - lastResetTime > 60 * 1000) || failCount > 3);
    }

    public final void reset() {
        failCount = 0;
        lastResetTime = System.currentTimeMillis();
    }

}
