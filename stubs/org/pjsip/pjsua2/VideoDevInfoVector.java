// Stand-in for the pjsua2 SIP library's VideoDevInfoVector (org.pjsip.pjsua2; its native library can't be had here).
// A list of video devices.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class VideoDevInfoVector extends ArrayList<VideoDevInfo> {
}
