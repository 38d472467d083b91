// Stand-in for the pjsua2 SIP library's AudioMedia (org.pjsip.pjsua2; its native library can't be had here).
// An audio port of the stack's conference bridge; connecting ports needs the stack.
package org.pjsip.pjsua2;

public class AudioMedia extends Media {
    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        throw Unavailable.stack();
    }

    public void adjustTxLevel(float level) throws Exception {
        throw Unavailable.stack();
    }

    public void adjustRxLevel(float level) throws Exception {
        throw Unavailable.stack();
    }
}
