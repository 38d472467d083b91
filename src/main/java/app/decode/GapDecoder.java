/*
 * Decodes bits from the spacing of steep falls after peaks instead of from crossings. Once
 * startCycle samples have passed since the last fall, a sample at or above highLimit may raise the
 * tracked peak in last. A drop of more than 15000 below that peak marks a fall, and the count
 * since the previous fall becomes 1 (up to oneThreshold) or 0. first, pending and last persist
 * across calls.
 */
package app.decode;

import f.k.g.config.AudioConfig;

public class GapDecoder extends SampleDecoder {
    public boolean pending = false;
    public boolean first = true;
    public int last = 0;
    public int startCycle = 0;

    @Override
    public int scanSamples(DecodeBuffer decodeBuffer){
        byte[] bits = decodeBuffer.bits;
        short[] buffer = decodeBuffer.samples;
        int i = decodeBuffer.readPos;
        int bitsLength = decodeBuffer.bitCount;
        int result = 1;
        while (i < decodeBuffer.limit && 1 == result) {
            short currentSample = buffer[i];
            // a steep fall after a peak ends the current pulse
            if(pending && last - currentSample > 15000) {
                // The first fall has no earlier fall to measure from, so it only arms the decoder;
                // first is reset only by readConfig, so after a restart the next fall already
                // yields a bit.
                if(!first) {
                    if(bitsLength >= decodeBuffer.bits.length){
                        result = 3;
                        break;
                    }
                    if (cycleCount > minCycles && cycleCount < maxCycles) {
                        if(cycleCount <= oneThreshold){ // bit 1
                            bits[bitsLength++] = 1;
                        } else { // bit 0
                            bits[bitsLength++] = 0;
                        }
                    } else if(bitsLength >= minBits) {
                        result = 2;
                        break;
                    } else {
                        result = 0;
                        bitsLength = 0;
                    }
                }else {
                    first = false;
                }
                pending = false;
                resetCounters();
            }
            // Example: with highLimit 8000, a peak of 20000 is recorded, and a later sample of
            // 4000 (a drop of 16000) triggers a fall.
            if(cycleCount >= startCycle && currentSample >= highLimit && (!pending || currentSample > last)) {
                pending = true;
                last = currentSample;
            }
            ++cycleCount;
            // No fall for more than invalidCycleMax samples ends the frame, keeping the bits only
            // if at least minBits are stored.
            if(cycleCount <= invalidCycleMax) {
                i++;
                continue;
            }
            if(bitsLength >= minBits) {
                result = 2;
                break;
            }else {
                bitsLength = 0;
                result = 0;
                i++;
                continue;
            }
        }
        decodeBuffer.bitCount = bitsLength;
        decodeBuffer.readPos = i;
        return result;
    }

    @Override
    public void readConfig(AudioConfig audioConfig){
        super.readConfig(audioConfig);
        startCycle = audioConfig.maxRetries();
        pending = false;
        first = true;
        last = 0;
    }
}
