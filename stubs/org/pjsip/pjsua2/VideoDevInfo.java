// Stand-in for the pjsua2 SIP library's VideoDevInfo (org.pjsip.pjsua2; its native library can't be had here).
// A video device, as the stack lists it.
package org.pjsip.pjsua2;

public class VideoDevInfo {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
