// Stand-in for the pjsua2 SIP library's VideoWindowHandle (org.pjsip.pjsua2; its native library can't be had here).
// The window a video is shown in.
package org.pjsip.pjsua2;

public class VideoWindowHandle {
    private final WindowHandle handle = new WindowHandle();

    public WindowHandle getHandle() {
        return handle;
    }
}
