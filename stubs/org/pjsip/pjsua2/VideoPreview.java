// Stand-in for the pjsua2 SIP library's VideoPreview (org.pjsip.pjsua2; its native library can't be had here).
// The preview of a capture device; starting it needs the stack.
package org.pjsip.pjsua2;

public class VideoPreview {
    private final int deviceId;

    public VideoPreview(int deviceId) {
        this.deviceId = deviceId;
    }

    public void start(VideoPreviewOpParam param) throws Exception {
        throw Unavailable.stack();
    }

    /** Nothing to stop: a preview never starts here. */
    public void stop() throws Exception {
    }

    public VideoWindow getVideoWindow() throws Exception {
        throw Unavailable.stack();
    }
}
