/*
 * Supplies the basic bit slicer and byte packer that decode uses. scanSamples flips polarity
 * whenever the signal crosses from one side of the dead band to the other and classifies the
 * sample count since the last crossing as noise, 1 or 0. packBits turns the stored entries into
 * bytes. readConfig adds the minCycles and maxCycles bounds to PulseDecoder's settings.
 */
package app.decode;

import android.util.Log;

import f.k.g.config.AudioConfig;

public class SampleDecoder extends PulseDecoder {
    public int minCycles = 0;
    public int maxCycles = 0;

    /**
     * Returns 1 while collecting, 2 after invalidCycleMax dead-band samples in a row with at least
     * minBits stored, and 3 when bits is full. It returns 0, with the entries discarded, on that
     * silence with fewer bits or on a half-period of minCycles samples or fewer. Example: with
     * minCycles 3 and oneThreshold 15, 10 samples give 1 and 20 give 0.
     */
    public int scanSamples(DecodeBuffer decodeBuffer){
        byte[] bits = decodeBuffer.bits;
        short[] buffer = decodeBuffer.samples;
        int i = decodeBuffer.readPos;
        int bitsLength = decodeBuffer.bitCount;
        int result = 1;
        boolean isInvalidSample = false;
        boolean isUpdateBit = false;
        for(; 1 == result && i < decodeBuffer.limit; ++i){
            short sample = buffer[i];
            isUpdateBit = false;
            isInvalidSample = sample >= lowLimit && sample <= highLimit;
            ++ cycleCount;
            if(!isInvalidSample){ // data signal
                invalidCount = 0;
                if(0 < polarity){
                    if(sample < lowLimit) {
                        polarity = -1;
                        isUpdateBit = true;
                    }
                }else if(sample > highLimit) {
                    polarity = 1;
                    isUpdateBit = true;
                }
            }else {
                ++invalidCount;
                if(invalidCount >= invalidCycleMax){
                    if(bitsLength >= minBits) {
                        result = 2;
                        break;
                    }else {
                        bitsLength = 0;
                        result = 0;
                        isUpdateBit = false;
                    }
                }
            }
            if(!isUpdateBit){
                continue;
            }
            if(bitsLength >= decodeBuffer.bits.length){
                result = 3;
                Log.e("Decode","");
                break;
            }
            if (cycleCount <= minCycles) { //noise signal
                result = 0;
                bitsLength = 0;
            } else if(cycleCount <= oneThreshold){ // bit 1
                bits[bitsLength++] = 1;
            } else { // bit 0
                bits[bitsLength++] = 0;
            }
            resetCounters();
        }
        decodeBuffer.bitCount = bitsLength;
        decodeBuffer.readPos = i;
        return result;
    }

    public int packBits(DecodeBuffer decodeBuffer) {
        byte[] bitsBuffer = decodeBuffer.bits;
        byte[] bytesBuffer = decodeBuffer.bytes;

        // frame sync
        int i = 20;
        // Entries before index 20 are ignored; with 20 entries or fewer no byte is produced and
        // the result is 4.
        for(; i < decodeBuffer.bitCount && bitsBuffer[i] != 1; ++i)
        {
        }
        int bitsBytesIndex = 8;
        int decodeBytesIndex = 0;
        byte decodeByte = 0;
        for (; i < decodeBuffer.bitCount; ) {
            byte bufferValue = bitsBuffer[i];
            --bitsBytesIndex;
            // A 1 consumes two entries, the second skipped unread, and a 0 consumes one; each byte
            // fills from its high bit. Example: entries 1,1,0,1,1,0,0,0,0,0 give 0xA0.
            if(bufferValue == 1) {
                decodeByte = (byte)(decodeByte | 1 << bitsBytesIndex);
                i+=2;
            }else i++;
            if(0 >= bitsBytesIndex) {
                bytesBuffer[decodeBytesIndex++] = decodeByte;
                if(decodeBytesIndex >= bytesBuffer.length) {
                    Log.e("Decode","");
                    break;
                }
                bitsBytesIndex = 8;
                decodeByte = 0;
            }
            // A trailing partial byte is dropped.
            if(i >= decodeBuffer.bitCount)
                break;
        }
        decodeBuffer.byteCount = decodeBytesIndex;
        return 0 >= decodeBytesIndex ? 4 : 5;
    }

    @Override
    public void readConfig(AudioConfig audioConfig){
        super.readConfig(audioConfig);
        minCycles = audioConfig.maxRetries();
        maxCycles = audioConfig.repeatCount();
    }
}
