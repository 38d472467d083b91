// Stand-in for the pjsua2 SIP library's MediaSize (org.pjsip.pjsua2; its native library can't be had here).
// A video window's size.
package org.pjsip.pjsua2;

public class MediaSize {
    private long w;
    private long h;

    public long getW() {
        return w;
    }

    public void setW(long w) {
        this.w = w;
    }

    public long getH() {
        return h;
    }

    public void setH(long h) {
        this.h = h;
    }

    public void delete() {
    }
}
