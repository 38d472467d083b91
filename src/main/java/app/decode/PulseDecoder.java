/*
 * A dead-band pulse decoder: a sample counts as signal only outside [lowLimit, highLimit] around
 * center. decode moves through stages: findSignal searches, scanSamples collects bits, and
 * packBits packs them, with subclasses supplying the last two. The stage is the return code of the
 * last step and survives between calls, so decoding resumes on the next sample window.
 */
package app.decode;

import f.k.g.config.AudioConfig;

public class PulseDecoder extends BaseDecoder {
    public int oneThreshold;
    public float baudRate = 4800;

    /**
     * 0 means searching, 1 collecting, 2 or 3 ready to pack, and 4 or 5 the packBits result.
     */
    public int stage = 0;
    public int cycleCount;
    public int center;
    public int invalidCount;
    public int invalidCycleMax;
    public int highLimit;
    public int lowLimit;
    public int tolerance;
    public int polarity = 0;

    public int minBits;

    public int packBits(DecodeBuffer decodeBuffer) {
        throw null;
    }

    public int scanSamples(DecodeBuffer decodeBuffer) {
        throw null;
    }

    public PulseDecoder(){
        byte[][] lookupTable = {{'1','0','0','0','0'}, {'0','0','0','0','1'}, {'0','0','0','1','0'},{'1','0','0','1','1','1','1'},
                {'0','0','1','0','0'},{'1','0','1','1','0','1','1'},{'1','0','1','1','1','1','0'},{'0','0','1','1','1','1','1'},
                {'0','1','0','0','0'},{'1','1','1','0','0','1','1'},{'1','1','1','0','1','1','0'},{'0','1','0','1','1','1','1'},
                {'1','1','1','1','1','0','0'},{'0','1','1','1','0','1','1'},{'0','1','1','1','1','1','0'},{'1','1','1','1','1','1','1','1','1'}};
    }

    // stage 0: search for a signal, stage 1: collect bits, stage 2 and above: pack the collected bits
    public DecodeState decode(DecodeBuffer decoderBuffer) {
        // Samples are consumed only while stage is 0 or 1. At 4 or 5 later calls skip the loop and
        // pack again until readConfig resets stage.
        while (decoderBuffer.readPos < decoderBuffer.limit && 2 > stage) {
            switch(stage) {
                case 0:
                    state = DecodeState.DECODE_IDLE;
                    stage = findSignal(decoderBuffer);
                    break;
                case 1:
                    state = DecodeState.DECODE_DECODING;
                    stage = scanSamples(decoderBuffer);
                    break;
                default:
                    break;
            }
        }
        if(2 <= stage){
            stage = packBits(decoderBuffer);
            // Only 5 (at least one byte packed) counts as complete.
            state = 5 <= stage ? DecodeState.DECODE_COMPLETE : DecodeState.DECODE_ERROR;
        }
        return state;
    }

    public void readConfig(AudioConfig audioConfig) {
        polarity = 0;
        center = 0;
        // The short cast keeps the low 16 bits, so values above 32767 wrap.
        tolerance = (short)audioConfig.timeoutMs();
        lowLimit = center - tolerance;
        highLimit = center + tolerance;
        baudRate = (float)(audioConfig.bufferLength());
        minBits = audioConfig.bitRate();
        invalidCycleMax = audioConfig.frameRate();
        stage = 0;
        float ftmp = (float)audioConfig.sampleRate() / baudRate;
        // 1.5 times sampleRate / bufferLength, truncated. Example: 48000 / 4800 gives 10, so
        // oneThreshold is 15.
        oneThreshold = (int)(ftmp + (1 * ftmp) / 2.0F);
    }

    public void resetCounters(){
        cycleCount = 0;
        invalidCount = 0;
    }

    public void configure(AudioConfig audioConfig) {
        state = DecodeState.DECODE_IDLE;
        readConfig(audioConfig);
    }

    /**
     * Returns 1 at the first sample outside the dead band, after taking polarity from its side and
     * clearing counters and bitCount. readPos stays on that sample, so scanSamples reads it again.
     * Returns 0 with readPos at limit if no such sample is found.
     */
    public int findSignal(DecodeBuffer decoderBuffer) {
        short[] buffer = decoderBuffer.samples;
        int i;
        int result = 0;
        for(i = decoderBuffer.readPos; i < decoderBuffer.limit && result == 0; ++i){
            short sample = buffer[i];
            if(sample < lowLimit || sample > highLimit){
                if((sample > highLimit)){
                    polarity = 1;
                }else {
                    polarity = -1;
                }
                resetCounters();
                decoderBuffer.bitCount = 0;
                result = 1;
                break;
            }
        }
        decoderBuffer.readPos = i;

        return result;
    }
}
