package com.fenvetix.cswiper5.setting;

/**
 * Decoder parameters for one phone model: sample rate and bit rate of the reader's signal, the
 * quiet band around the centre level and the limits the decoders check widths and runs against.
 * The defaults suit a 44.1 kHz recording of a 2 kbit/s reader.
 */
public class CSetting {
    public int sampleRate = 44100;
    public int baudRate = 2000;
    public int halfHysteresis = 2000;
    public int halfWidth = 2000;
    public int minBitCount = 16;
    public int invalidCycleCountMax = 100;
    public int minWindow = 2;
    public int maxWindow = 8;
    public int filterLength = 4;
    public int filterHysteresis = 1000;
    public int maxLength = 16;
    public int minRun = 60;
    public int minPeriod = 4;
    public int maxPeriod = 60;

    public int getSampleRate() { return sampleRate; }
    public int getBaudRate() { return baudRate; }
    public int getHalfHysteresis() { return halfHysteresis; }
    public int getHalfWidth() { return halfWidth; }
    public int getMinBitCount() { return minBitCount; }
    public int getInvalidCycleCountMax() { return invalidCycleCountMax; }
    public int getMinWindow() { return minWindow; }
    public int getMaxWindow() { return maxWindow; }
    public int getFilterLength() { return filterLength; }
    public int getFilterHysteresis() { return filterHysteresis; }
    public int getMaxLength() { return maxLength; }
    public int getMinRun() { return minRun; }
    public int getMinPeriod() { return minPeriod; }
    public int getMaxPeriod() { return maxPeriod; }
}
