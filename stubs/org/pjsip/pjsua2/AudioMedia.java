// Stand-in for the pjsua2 SIP library's AudioMedia (org.pjsip.pjsua2; its native library can't be had here).
// An audio port of the stack's conference bridge: the ports it transmits to and its levels are
// kept (no sound flows here).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class AudioMedia extends Media {
    final List<AudioMedia> sinks = new ArrayList<>();
    float txLevel = 1f;
    float rxLevel = 1f;

    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void adjustTxLevel(float level) throws Exception {
        txLevel = level;
    }

    public void adjustRxLevel(float level) throws Exception {
        rxLevel = level;
    }
}
