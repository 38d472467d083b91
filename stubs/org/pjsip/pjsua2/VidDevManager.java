// Stand-in for the pjsua2 SIP library's VidDevManager (org.pjsip.pjsua2; its native library can't be had here).
// The video devices; using them needs the stack.
package org.pjsip.pjsua2;

public class VidDevManager {
    public void refreshDevs() throws Exception {
        throw Unavailable.stack();
    }

    public VideoDevInfoVector enumDev() throws Exception {
        throw Unavailable.stack();
    }

    public void switchDev(int id, VideoSwitchParam param) throws Exception {
        throw Unavailable.stack();
    }

    public void setCaptureOrient(int id, pjmedia_orient orient, boolean keep) throws Exception {
        throw Unavailable.stack();
    }
}
