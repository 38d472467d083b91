// Stand-in for the pjsua2 SIP library's CallSetting (org.pjsip.pjsua2; its native library can't be had here).
// A call's media counts.
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount;
    private long videoCount;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public long getVideoCount() {
        return videoCount;
    }
}
