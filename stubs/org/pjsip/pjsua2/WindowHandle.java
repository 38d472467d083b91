// Stand-in for the pjsua2 SIP library's WindowHandle (org.pjsip.pjsua2; its native library can't be had here).
// A native window (a Surface on Android).
package org.pjsip.pjsua2;

public class WindowHandle {
    private Object window;

    public void setWindow(Object window) {
        this.window = window;
    }
}
