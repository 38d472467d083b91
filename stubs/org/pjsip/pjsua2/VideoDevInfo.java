// Stand-in for the pjsua2 SIP library's VideoDevInfo (org.pjsip.pjsua2; its native library can't be had here).
// A video device, as the stack lists it.
package org.pjsip.pjsua2;

public class VideoDevInfo {
    private final int id;
    private final String name;

    VideoDevInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
