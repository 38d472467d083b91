// Stand-in for the pjsua2 SIP library's VideoSwitchParam (org.pjsip.pjsua2; its native library can't be had here).
// The camera a video switch goes to.
package org.pjsip.pjsua2;

public class VideoSwitchParam {
    private int target_id;

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public int getTarget_id() {
        return target_id;
    }
}
