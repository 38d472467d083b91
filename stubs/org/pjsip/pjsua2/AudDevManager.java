// Stand-in for the pjsua2 SIP library's AudDevManager (org.pjsip.pjsua2; its native library can't be had here).
// The sound devices; using them needs the stack.
package org.pjsip.pjsua2;

public class AudDevManager {
    public void setEcOptions(long tailMsec, long options) throws Exception {
        throw Unavailable.stack();
    }

    public void refreshDevs() throws Exception {
        throw Unavailable.stack();
    }

    public void setOutputVolume(long volume, boolean keep) throws Exception {
        throw Unavailable.stack();
    }

    public long getOutputVolume() throws Exception {
        throw Unavailable.stack();
    }

    public AudioMedia getCaptureDevMedia() throws Exception {
        throw Unavailable.stack();
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        throw Unavailable.stack();
    }
}
