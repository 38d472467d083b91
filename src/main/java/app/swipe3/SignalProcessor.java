package app.swipe3;

import app.audio.DecodeResult;
import app.audio.ManchesterDecoder;
import app.audio.PulseDecoder;
import app.audio.WaveTiming;

/**
 * Finds and decodes the reader's signal in recorded samples, with the tree's audio decoders.
 * mode is ManchesterDecoder's stage: 0 splits half-waves at zero, 1 adds hysteresis for a noisy
 * signal.
 */
public final class SignalProcessor {

    /**
     * Where the data after a preamble starts in samples[start..end), or -1 when the block holds
     * no preamble (narrow or wide, as ManchesterDecoder.decode looks for them).
     */
    public static int scanLevel(short[] samples, int start, int end, int mode) {
        WaveTiming timing = ManchesterDecoder.findWave(samples, start, end, mode, 0);
        if (timing == null) {
            timing = ManchesterDecoder.findWave(samples, start, end, mode, 1);
        }
        return timing == null ? -1 : timing.startAt;
    }

    /**
     * -1 while strong waves run into the end of samples[start..end) (the signal goes on), else
     * end (the signal has ended).
     */
    public static int measureLevel(short[] samples, int start, int end) {
        return PulseDecoder.findSignalEnd(samples, start, end);
    }

    /**
     * Decodes the frames in the first length samples.
     */
    public static FrameBatch decodeFrames(short[] samples, int length, int mode) {
        DecodeResult result = ManchesterDecoder.decode(samples, length, mode);
        FrameBatch batch = new FrameBatch();
        batch.status = result.errorCode;
        batch.frames = result.frames;
        return batch;
    }
}
