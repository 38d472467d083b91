// Stand-in for the pjsua2 SIP library's VidDevManager (org.pjsip.pjsua2; its native library can't be had here).
// The video devices: the device's cameras (android.hardware.Camera), named as the stack's Android
// capture names them ("Front Camera", "Back Camera"); switching to one and setting its
// orientation are kept (no frames are captured here).
package org.pjsip.pjsua2;

import android.hardware.Camera;

import java.util.HashMap;
import java.util.Map;

public class VidDevManager {
    private final Map<Integer, pjmedia_orient> orientations = new HashMap<>();
    private int current = -1;

    public void refreshDevs() throws Exception {
        SipStack.requireInitialized("refreshDevs()");
    }

    public VideoDevInfoVector enumDev() throws Exception {
        SipStack.requireInitialized("enumDev()");
        VideoDevInfoVector devices = new VideoDevInfoVector();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            devices.add(new VideoDevInfo(i, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "Front Camera" : "Back Camera"));
        }
        return devices;
    }

    public void switchDev(int id, VideoSwitchParam param) throws Exception {
        if (param.getTarget_id() < 0 || param.getTarget_id() >= enumDev().size()) {
            throw SipStack.error("switchDev()", 70004, "Invalid argument (PJ_EINVAL)");
        }
        current = param.getTarget_id();
    }

    public void setCaptureOrient(int id, pjmedia_orient orient, boolean keep) throws Exception {
        SipStack.requireInitialized("setCaptureOrient()");
        orientations.put(id, orient);
    }
}
