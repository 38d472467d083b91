// Stand-in for the pjsua2 SIP library's VideoPreviewOpParam (org.pjsip.pjsua2; its native library can't be had here).
// The options of a camera preview.
package org.pjsip.pjsua2;

public class VideoPreviewOpParam {
    private VideoWindowHandle window;

    public void setWindow(VideoWindowHandle window) {
        this.window = window;
    }
}
