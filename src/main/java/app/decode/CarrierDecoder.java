/*
 * Decodes bits from the lengths of same-polarity sample runs and tolerates brief swings to the
 * other side. Each sample is given a polarity. Samples that match the current run go into
 * currentBuffer, while opposite ones collect in tempBuffer until they either rejoin the run or
 * outgrow minRunLength and start a new one. findSignal uses this to lock onto a carrier,
 * scanSamples turns each finished run into a bit, and the inherited decode runs both before
 * SampleDecoder.packBits. readConfig must run first, because it sizes both buffers and sets the
 * thresholds.
 */
package app.decode;

import android.util.Log;

import f.k.g.config.AudioConfig;

public class CarrierDecoder extends SampleDecoder {

    /**
     * The run being measured; its polarity is voted from its samples, and 0 means no run has
     * started.
     */
    public SampleBuffer currentBuffer;
    /**
     * Consecutive samples whose polarity differs from the current run's; they are merged back into
     * currentBuffer or, once longer than minRunLength, become the new run.
     */
    public SampleBuffer tempBuffer;
    /**
     * Set at the first 0 bit in scanSamples; bits decoded before that are dropped.
     */
    public boolean pending = false;
    public int margin = 0;
    public int lowThreshold = 0;
    public int highThreshold = 0;
    /**
     * An opposite run must exceed this many samples to count as a real polarity change; shorter
     * swings are folded into the current run.
     */
    public int minRunLength = 0;

    public CarrierDecoder(){
        currentBuffer = new SampleBuffer();
        tempBuffer = new SampleBuffer();
    }

    /**
     * Both buffers hold at least maxCycles samples, so a run longer than the capacity makes
     * addSample or append fail and forces another reset.
     */
    public void resetBuffers() {
        resetTempBuffer();
        currentBuffer.allocate(maxCycles);
        currentBuffer.setLength(0);
        // allocate clears the length and counts but not polarity, so polarity is zeroed here to
        // let findSignal adopt a fresh polarity.
        currentBuffer.polarity = 0;
    }

    public void resetTempBuffer() {
        tempBuffer.allocate(maxCycles);
        tempBuffer.length = 0;
        tempBuffer.polarity = 0;
    }

    /**
     * Returns 1 once a run of one polarity grows past minRunLength, or 0 if the window ends first.
     * Unlike PulseDecoder.findSignal, readPos is left one past the deciding sample, because i is
     * incremented before the flag is tested.
     */
    public int findSignal(DecodeBuffer decodeBuffer){
        int boolVal = 0;
        short[] shortBuffer = decodeBuffer.samples;
        int i;
        for(i = decodeBuffer.readPos; i < decodeBuffer.limit && 0 == boolVal; ++i) {
            short currentSample = shortBuffer[i];
            // Polarity here is only the side of center, with no dead band; the dead band only
            // decides where the first run may start.
            if(currentSample > center) {
                polarity = 1;
            } else {
                polarity = -1;
            }
            boolean isInvalidSample = currentSample >= lowLimit && currentSample <= highLimit;
            if(!isInvalidSample) {
                // A run can only begin on a sample outside [lowLimit, highLimit]; dead-band
                // samples before that are skipped and not stored.
                if(currentBuffer.polarity == 0) {
                    currentBuffer.polarity = polarity;
                }
            }
            if(currentBuffer.polarity != 0) {
                if(polarity == currentBuffer.polarity) {
                    // The matching sample is added and any pending opposite samples are merged in
                    // as a glitch; if either step overflows, both buffers start again empty.
                    if(!currentBuffer.addSample(currentSample, polarity) || !currentBuffer.append(tempBuffer)) {
                        resetBuffers();
                        continue;
                    }
                    resetTempBuffer();
                    // Example: with minRunLength 6, the carrier is reported on the sample that
                    // brings the run to 7.
                    if (currentBuffer.length <= minRunLength) continue;
                    resetCounters();
                    decodeBuffer.bitCount = 0;
                    Log.w("ACDemCheckCarrier", "");
                    pending = false;
                }else {
                    // Once tempBuffer exceeds minRunLength, it replaces currentBuffer, so a long
                    // enough run of the new polarity also counts as a carrier.
                    tempBuffer.polarity = polarity;
                    if(!tempBuffer.addSample(currentSample, polarity)){
                        resetBuffers();
                        continue;
                    }
                    if(tempBuffer.length <= minRunLength) continue;
                    resetCounters();
                    decodeBuffer.bitCount = 0;
                    currentBuffer.copyFrom(tempBuffer);
                    currentBuffer.polarity = polarity;
                    resetTempBuffer();
                    Log.w("ACDemCheckCarrier", "");
                }
                boolVal = 1;
            }
        }
        decodeBuffer.readPos = i;
        return boolVal;
    }

    /**
     * When a new-polarity run outlasts minRunLength, the length of the run it ends decides the
     * bit. Returns 1 while collecting, 2 on a reset with at least minBits stored, 0 on a reset
     * with fewer (the bits are cleared), and 3 when the bits array is full.
     */
    public int scanSamples(DecodeBuffer decodeBuffer){
        byte[] bitsBuffer = decodeBuffer.bits;
        short[] shortBuffer = decodeBuffer.samples;
        int i = decodeBuffer.readPos;
        int bitCount = decodeBuffer.bitCount;
        int result = 1;
        boolean shouldReset = false;
        for (; i < decodeBuffer.limit && 1 == result; i++) {
            short currentSample = shortBuffer[i];
            // Dead-band samples still feed the runs below; only invalidCycleMax of them in a row
            // force a reset.
            boolean isInvalidSample = currentSample >= lowLimit && currentSample <= highLimit;
            if(isInvalidSample) {
                ++invalidCount;
                if(invalidCount >= invalidCycleMax) {
                    Log.w("", "isInvalidSample >= uInvalidCycleCountMax:" +invalidCycleMax);
                    shouldReset = true;
                }
            }else {
                invalidCount = 0;
            }
            // Hysteresis: a sample between lowThreshold and highThreshold keeps the previous
            // polarity, so small wiggles near center start no opposite run.
            if(currentSample >= highThreshold) {
                polarity = 1;
            }else if(currentSample <= lowThreshold) {
                polarity = -1;
            }
            if(polarity == currentBuffer.polarity) {
                if(!currentBuffer.addSample(currentSample, polarity) || !currentBuffer.append(tempBuffer)) {
                    Log.w("", "sampleBuffer append fail " + currentBuffer.length + " " + tempBuffer.length);
                    shouldReset = true;
                }else {
                    resetTempBuffer();
                }
            }else {
                tempBuffer.polarity = polarity;
                if(tempBuffer.addSample(currentSample, polarity)) {
                    if(tempBuffer.length > minRunLength) {
                        boolean boolBit = false;
                        // The length includes merged glitch samples. Example: with oneThreshold
                        // 15, a finished run of 12 samples gives 1 and one of 20 gives 0.
                        if(currentBuffer.length <= oneThreshold) {
                            Log.w("", "");
                            boolBit = true;
                        }else {
                            pending = true;
                            Log.w("", "");
                            boolBit = false;
                        }
                        if(pending) {
                            // The break skips the increment of i, so readPos stays on this sample.
                            if(bitCount >= bitsBuffer.length) {
                                Log.e("Decode", "");
                                result = 3;
                                break;
                            }
                            bitsBuffer[bitCount++] = (byte) (boolBit ? 0x01 : 0x00);
                        }
                        // The next run's measurement starts from tempBuffer's existing length, not
                        // from zero.
                        currentBuffer.copyFrom(tempBuffer);
                        resetTempBuffer();
                    }
                }else {
                    Log.w("", "sampleBufferTmp append fail " + currentBuffer.length + " " + tempBuffer.length);
                    shouldReset = true;
                }
            }
            // The loop then ends because result is no longer 1, and decode either packs the bits
            // (2) or searches for a carrier again (0).
            if(shouldReset) {
                resetBuffers();
                if(bitCount >= minBits)
                    result = 2;
                else{
                    result = 0;
                    bitCount = 0;
                }
                pending = false;
            }
        }
        decodeBuffer.bitCount = bitCount;
        decodeBuffer.readPos = i;
        return result;
    }

    @Override
    public void readConfig(AudioConfig audioConfig){
        // Must run first: it sets center and maxCycles, which the thresholds and resetBuffers
        // depend on.
        super.readConfig(audioConfig);
        audioConfig.startOffset();
        // Integer division, so startOffset must be non-zero. Example: 48000 / 8000 gives 6, so a
        // run must reach 7 samples.
        minRunLength = audioConfig.sampleRate() / audioConfig.startOffset();
        resetBuffers();
        margin = audioConfig.silenceMs();
        lowThreshold = center - margin;
        highThreshold = center + margin;
    }

    /**
     * A store whose capacity only grows; it counts its samples labelled positive and negative and
     * votes its polarity from those counts.
     */
    public class SampleBuffer {
        public short[] samples;
        public int length;
        public int capacity;
        public int polarity;
        public int positiveCount;
        public int negativeCount;

        public SampleBuffer(){
            this.samples = null;
            this.length = 0;
            this.capacity = 0;
            this.polarity = 0;
            this.positiveCount = 0;
            this.negativeCount = 0;
        }

        /**
         * Majority of the two counts; on a tie the previous polarity is kept.
         */
        public final int updatePolarity() {
            if(this.positiveCount>this.negativeCount) this.polarity=1;
            else if(this.positiveCount<this.negativeCount) this.polarity=-1;
            return this.polarity;
        }

        /**
         * Reallocates only when asked for more than the current array holds, so capacity never
         * shrinks; length and counts are cleared, polarity is not.
         */
        public int allocate(int alloc) {
            if(this.samples == null) {
                this.samples = new short[alloc];
                this.capacity = alloc;
            }else if(this.samples.length < alloc) {
                this.samples = new short[alloc];
                this.capacity = alloc;
            }
            this.length = 0;
            this.positiveCount = 0;
            this.negativeCount = 0;
            return this.capacity;
        }

        /**
         * All or nothing: nothing is copied if the combined length would exceed capacity. The
         * added counts can flip the voted polarity.
         */
        public boolean append(SampleBuffer sampleBuffer) {
            if(this.length + sampleBuffer.length > this.capacity) {
                return false;
            }else {
                System.arraycopy(sampleBuffer.samples, 0, this.samples, this.length, sampleBuffer.length);
                this.length += sampleBuffer.length;
                this.positiveCount += sampleBuffer.positiveCount;
                this.negativeCount += sampleBuffer.negativeCount;
                this.updatePolarity();
                return true;
            }
        }

        /**
         * Takes the other buffer's content, counts and polarity but keeps its own array, so
         * capacity is unchanged.
         */
        public boolean copyFrom(SampleBuffer sampleBuffer) {
            if(sampleBuffer.length > this.capacity) {
                return false;
            }else {
                this.length = sampleBuffer.length;
                this.negativeCount = sampleBuffer.negativeCount;
                this.positiveCount = sampleBuffer.positiveCount;
                this.polarity = sampleBuffer.polarity;
                System.arraycopy(sampleBuffer.samples, 0, this.samples, 0, this.length);
                return true;
            }
        }

        /**
         * Any polarity that is not positive, including 0, counts as negative.
         */
        public boolean addSample(short i16Sample, int polarity) {
            if(this.length >= this.capacity) {
                return false;
            }else {
                this.samples[this.length++] = i16Sample;
                if(polarity > 0) this.positiveCount += 1;
                else this.negativeCount += 1;
                this.updatePolarity();
                return true;
            }
        }

        public void setLength(int sampleLen) {
            this.length = sampleLen;
        }
    }
}
