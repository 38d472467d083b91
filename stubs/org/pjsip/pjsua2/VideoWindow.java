// Stand-in for the pjsua2 SIP library's VideoWindow (org.pjsip.pjsua2; its native library can't be had here).
// A window showing a call's incoming video; using it needs the stack.
package org.pjsip.pjsua2;

public class VideoWindow {
    private final int windowId;

    public VideoWindow(int windowId) {
        this.windowId = windowId;
    }

    public void setSize(MediaSize size) throws Exception {
        throw Unavailable.stack();
    }

    public void setWindow(VideoWindowHandle handle) throws Exception {
        throw Unavailable.stack();
    }
}
