/*
 * Holds the frames one decode call accepted and a status code. errorCode starts at -1 and addFrame
 * sets it to 0. Once any frame exists, setError leaves the code unchanged. Null frames are
 * ignored.
 */
package app.audio;

import java.util.ArrayList;

public final class DecodeResult {

    public static final int ERROR_TOO_SHORT = -4;
    public static final int ERROR_BAD_DATA = -5;
    public static final int ERROR_CHECK_ERROR = -3;

    public int errorCode;
    public int anchor;
    public ArrayList frames;

    public DecodeResult(int anchor) {
        this.errorCode = -1;
        this.anchor = -1;
        this.anchor = anchor;
        this.frames = new ArrayList(3);

    }

    public int getFrameCount() {
        return this.frames.size();
    }

    public void setError(int code) {
        if (this.frames.size() <= 0) {
            this.errorCode = code;
        }

    }

    public void addFrame(byte frame[]) {
        if (frame != null) {
            this.frames.add(frame);
            this.errorCode = 0;
        }

    }
}
