package app.audio;

/**
 * Timing of a preamble found in a recording: where the data starts and the widths (in samples)
 * that a half wave and a full cycle may take. ManchesterDecoder and PulseDecoder fill it in
 * computeTiming.
 */
public class WaveTiming {
    public int startAt;
    public int dataStartAt;
    public int rangeIndex;
    public int clockRange;
    public int half;
    public int cycle;
    public int cycleAverage;
    public int minHalf;
    public int maxHalf;
    public int minCycle;
    public int maxCycle;
    public int minFull;
    public int maxFull;
}
