// Stand-in for the pjsua2 SIP library's AudDevManager (org.pjsip.pjsua2; its native library can't be had here).
// The sound devices: the capture and playback ports of the conference bridge, the echo canceller
// settings and the output volume, kept as they are set (no sound flows here).
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia capture = new AudioMedia();
    private final AudioMedia playback = new AudioMedia();
    private long echoTailMsec;
    private long echoOptions;
    private long outputVolume = 100;

    public void setEcOptions(long tailMsec, long options) throws Exception {
        SipStack.requireInitialized("setEcOptions()");
        echoTailMsec = tailMsec;
        echoOptions = options;
    }

    public void refreshDevs() throws Exception {
        SipStack.requireInitialized("refreshDevs()");
    }

    public void setOutputVolume(long volume, boolean keep) throws Exception {
        SipStack.requireInitialized("setOutputVolume()");
        outputVolume = volume;
    }

    public long getOutputVolume() throws Exception {
        SipStack.requireInitialized("getOutputVolume()");
        return outputVolume;
    }

    public AudioMedia getCaptureDevMedia() throws Exception {
        SipStack.requireInitialized("getCaptureDevMedia()");
        return capture;
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        SipStack.requireInitialized("getPlaybackDevMedia()");
        return playback;
    }
}
