/*
 * A variant of SampleDecoder's slicer that also rejects half-periods reaching maxCycles and stores
 * bits only from the first 0 bit on. The pending flag persists across calls until a restart or
 * readConfig clears it.
 */
package app.decode;

import f.k.g.config.AudioConfig;

public class EdgeDecoder extends SampleDecoder {
    public boolean pending = false;

    /**
     * Uses the same return codes as SampleDecoder.scanSamples. cycleCount counts every sample
     * since the last edge, including dead-band samples.
     */
    @Override
    public int scanSamples(DecodeBuffer decodeBuffer){
        byte[] bits = decodeBuffer.bits;
        short[] buffer = decodeBuffer.samples;
        int i = decodeBuffer.readPos;
        int bitsLength = decodeBuffer.bitCount;
        int result = 1;
        boolean isInvalidSample = false;
        boolean isUpdateBit = false;
        while (i < decodeBuffer.limit && 1 == result) {
            short currentSample = buffer[i];
            isInvalidSample = currentSample >= lowLimit && currentSample <= highLimit;
            ++ cycleCount;
            if(!isInvalidSample){ // data signal
                invalidCount = 0;
                if(0 < polarity){
                    if(currentSample < lowLimit) {
                        polarity = -1;
                        isUpdateBit = true;
                    }
                }else if(currentSample > highLimit) {
                    polarity = 1;
                    isUpdateBit = true;
                }
            }else {
                ++invalidCount;
                // With too few bits, pending is cleared too, so the next frame must again start
                // with a 0 bit. With enough bits, the break leaves readPos on this sample.
                if(invalidCount >= invalidCycleMax){
                    if(bitsLength >= minBits) {
                        result = 2;
                        break;
                    }else {
                        pending = false;
                        bitsLength = 0;
                        result = 0;
                        isUpdateBit = false;
                    }
                }
            }
            if(!isUpdateBit){
                i++;
                continue;
            }
            if(bitsLength >= bits.length){
                result = 3;
                break;
            }
            isUpdateBit = false;
            boolean isOneBit = false;
            // Noise after minBits ends the frame with 2 instead of discarding it. Example: with
            // minCycles 3, oneThreshold 15 and maxCycles 40, 10 samples give 1, 20 give 0, and 2
            // or 40 are noise.
            if (cycleCount <= minCycles || cycleCount >= maxCycles) { //noise signal
                if(bitsLength >= minBits) {
                    result = 2;
                    break;
                }else {
                    pending = false;
                    bitsLength = 0;
                    result = 0;
                }
                resetCounters();
                i++;
                continue;
            } else if(cycleCount <= oneThreshold){ // bit 1
                isOneBit = true;
            } else { // bit 0
                pending = true;
            }
            // bits are only stored once the first 0 bit has been seen
            if(pending){
                bits[bitsLength++] = (byte)(isOneBit ? 1 : 0);
            }
            resetCounters();
            i++;
        }
        decodeBuffer.bitCount = bitsLength;
        decodeBuffer.readPos = i;
        return result;
    }

    @Override
    public void readConfig(AudioConfig audioConfig){
        super.readConfig(audioConfig);
        pending = false;
    }
}
