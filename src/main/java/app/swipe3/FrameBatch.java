package app.swipe3;

import java.util.List;

/**
 * What SignalProcessor.decodeFrames found in one audio segment: status 0 when at least one frame
 * was decoded, else the decoder's error code; frames holds the decoded frames as byte[].
 */
public final class FrameBatch {
    public int status;
    public List frames;
}
