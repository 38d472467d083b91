/*
 * Decodes Manchester-coded frames from 16-bit PCM samples. decode calls findWave to find a
 * preamble of regular half-waves and measure their mean width, and computeTiming turns that width
 * into tolerance windows. decode then walks the following half-waves with a two-state machine that
 * turns edge spacing into bits. It packs the bits into parity-checked bytes and checks header,
 * length, trailer and CRC before adding the bytes to a DecodeResult. Every half-wave boundary is
 * found by comparing samples against deadband, and the public static fields act as global settings
 * for every call.
 */
package app.audio;

import android.os.Build;

public final class ManchesterDecoder {

    /**
     * Amplitude thresholds: a half-wave only counts when its peak lies beyond these, and the
     * static block raises them for one device model prefix.
     */
    public static short peakHigh = 2000;
    public static short peakLow = -2000;
    /**
     * Allowed preamble half-wave widths in samples, inclusive. Row 0 is the narrow window tried
     * first and row 1 the wide one that decode falls back to.
     */
    public static final int[][] waveRanges = {{3, 7}, {14, 22},};
    public static boolean debug = false;

    static {
        if (Build.MODEL != null) {
            if (Build.MODEL.startsWith("GT-S5830")) {
                peakHigh = 10000;
                peakLow = -10000;
            } else if (Build.MODEL.startsWith("MI-ONE")) {
                peakHigh = 2000;
                peakLow = -2000;
            }
        }
    }

    /**
     * NOT_BIT doubles as the bit value 0 emitted for rising edges. UP_E and DOWN_E label the edge
     * that ended a half-wave, and WAITING_HALF and WAITING_CYCLE are the demodulator states.
     */
    private static final int NOT_BIT = 0;
    private static final int UP_E = 1;
    private static final int DOWN_E = 2;
    private static final int WAITING_HALF = 1;
    private static final int WAITING_CYCLE = 2;

    // Level a sample must stay beyond to remain in the current half-wave; stage 1 adds hysteresis.
    public static int deadband(short peak, int stage) {
        int shield = 0;
        // Case 1 has no break, so it falls into case 3's break: stage 1 returns -peak/4 and every
        // other stage returns 0. With a positive peak of 8000 the level is -2000, so that
        // half-wave only ends once a sample reaches -2000 or lower. A peak of -8000 gives +2000.
        switch (stage) {
            case 0:
            case 2:
                break;
            case 1:
                shield = -peak / 4;
            case 3:
                break;
        }

        return shield;
    }

    /**
     * Makes at most three attempts, each starting 100 samples past where the previous demodulation
     * stopped, and gathers every fully checked frame in one result. errorCode stays -1 if no
     * preamble is ever found. Otherwise it holds the last error set before the first success, or
     * 0.
     */
    public static DecodeResult decode(short pcm[], int lengthInSamples, int stage) {
        DecodeResult result = new DecodeResult(0);
        int waveIndex = 0;
        int rangeIndex = 0;
        for (int loopCount = 0; ; loopCount++) {
            if (debug) {
                System.out.printf("Loop=%d, start At %d and end at %d\n", loopCount, waveIndex,
                        lengthInSamples);
            }
            WaveTiming waveTiming = findWave(pcm, waveIndex, lengthInSamples, stage, rangeIndex);
            // A miss falls back to waveRanges[1] only while nothing has succeeded and the narrow
            // window is still current. A found timing's range index is kept, so later attempts
            // search only that window.
            if (waveTiming == null && result.errorCode != 0 && rangeIndex == 0) {
                waveTiming = findWave(pcm, waveIndex, lengthInSamples, stage, 1);
            }
            if (waveTiming == null) {
                break;
            }
            rangeIndex = waveTiming.rangeIndex;
            int startAt = waveTiming.startAt;
            int cycle = waveTiming.cycle;
            int half = waveTiming.half;
            int minHalf = waveTiming.minHalf;
            int maxHalf = waveTiming.maxHalf;
            int minCycle = waveTiming.minCycle;
            int maxCycle = waveTiming.maxCycle;
            if (debug) {
                System.out.printf("startAt=%d, cycle=%d(%d~%d), half=%d(%d~%d)\n", startAt, cycle,
                        minCycle, maxCycle, half, minHalf, maxHalf);
            }
            byte manchesterBits[] = new byte[3200];
            int index = startAt;
            // startAt is the middle of the wide half-wave that ended the preamble, so the first
            // measured width is about half of that wave. short_begin lets only that first edge
            // skip the amplitude check.
            short peak = pcm[index];
            int status = 1;
            int waveWidth = 0;
            int bitIndex = 0;
            boolean short_begin = true;
            // Each sample either extends the current half-wave, raising its peak, or crosses the
            // deadband and closes it as an edge. A width or amplitude that fails a check ends this
            // attempt, and the bits gathered so far are kept.
            while (index < lengthInSamples) {
                // After an edge that landed on a zero sample, polarity is unknown. Zero samples
                // are not counted, and the first nonzero sample starts the new half-wave.
                if (peak == 0) {
                    if (pcm[index] != 0) {
                        peak = pcm[index];
                        waveWidth++;
                    }
                } else {
                    int bitState;
                    if (peak > 0) {
                        if (pcm[index] > deadband(peak, stage)) {
                            if (peak < pcm[index]) {
                                peak = pcm[index];
                            }
                            waveWidth++;
                            index++;
                            continue;
                        }
                        // A positive half-wave ends in a falling edge. Its width must lie between
                        // minHalf and maxCycle, and after the first edge its peak must exceed
                        // peakHigh. The negative branch below mirrors this with peakLow.
                        if (waveWidth >= minHalf && waveWidth <= maxCycle) {
                            if (peak < peakHigh && !short_begin) {
                                if (debug) {
                                    System.out.printf("无效下降边沿, index=%d, waveWidth=%d\n", index, waveWidth);
                                }
                                break;
                            }
                            bitState = DOWN_E;
                        } else {
                            if (debug) {
                                System.out.printf("无效下降边沿, index=%d, waveWidth=%d\n", index, waveWidth);
                            }
                            break;
                        }
                    } else {
                        if (pcm[index] < deadband(peak, stage)) {
                            if (peak > pcm[index]) {
                                peak = pcm[index];
                            }
                            waveWidth++;
                            index++;
                            continue;
                        }
                        if (waveWidth >= minHalf && waveWidth <= maxCycle) {
                            if (peak > peakLow && !short_begin) {
                                if (debug) {
                                    System.out.printf("无效上升边沿, index=%d, waveWidth=%d\n", index, waveWidth);
                                }
                                break;
                            }
                            bitState = UP_E;
                        } else {
                            if (debug) {
                                System.out.printf("无效上升边沿, index=%d, waveWidth=%d\n", index, waveWidth);
                            }
                            break;
                        }
                    }
                    short_begin = false;
                    if (debug) {
                        System.out.printf("status=%d, waveWidth=%d, index=%d\n",
                                status, waveWidth, index);
                    }
                    // In WAITING_HALF the gap must be a half, from minHalf to maxHalf plus one
                    // sample. That edge yields a bit: rising gives 0 and falling gives 1.
                    if (status == WAITING_HALF) {
                        if (waveWidth >= minHalf && waveWidth <= maxHalf + 1) {
                            int bit;
                            if (bitState == UP_E) {
                                bit = NOT_BIT;
                            } else {
                                bit = 1;
                            }
                            manchesterBits[bitIndex++] = (byte) bit;
                            if (bitIndex >= 3200) {
                                if (debug) {
                                    System.out.printf("Buffer Overflow\n");
                                }
                                break;
                            }
                            status = WAITING_CYCLE;
                        } else {
                            if (debug) {
                                System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", index, waveWidth);
                            }
                            break;
                        }
                    } else if (status == WAITING_CYCLE) {
                        // The gap is classed by whichever of half or cycle it is nearer to, and a
                        // tie counts as a cycle. A cycle gap yields a bit from this edge and stays
                        // in WAITING_CYCLE. A half gap yields nothing and moves to WAITING_HALF,
                        // so the next edge carries the bit. With half 5 and cycle 10, a width of 7
                        // is 2 from half and 3 from cycle, so it is a half.
                        boolean foundHalf = Math.abs(waveWidth - half) < Math.abs(waveWidth - cycle) ? true : false;
                        if (waveWidth >= minHalf && waveWidth <= (maxCycle + 2)) {
                            if (!foundHalf) {
                                int bit;
                                if (bitState == UP_E) {
                                    bit = NOT_BIT;
                                } else {
                                    bit = 1;
                                }
                                manchesterBits[bitIndex++] = (byte) bit;
                                if (bitIndex >= 3200) {
                                    if (debug) {
                                        System.out.printf("Buffer Overflow\n");
                                    }
                                    break;
                                }
                                status = WAITING_CYCLE;
                            } else {
                                status = WAITING_HALF;
                            }
                        } else {
                            if (debug) {
                                System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", index, waveWidth);
                            }
                            break;
                        }
                    }
                    // The crossing sample opens the next half-wave, so the width restarts at 1 and
                    // the sample seeds the new peak.
                    waveWidth = 1;
                    peak = pcm[index];
                }
                index++;
            }
            if (debug) {
                System.out.printf("end at %d\n", index);
            }
            if (debug) {
                for (int i = 0; i < bitIndex; i++) {
                    System.out.printf("%d", manchesterBits[i]);
                }
                System.out.println();
            }
            int frameStartAt = waveTiming.rangeIndex;
            // Each byte takes 9 bits and 5 bits are set aside, so 50 bits give (50 - 5) / 9 = 5
            // bytes. Integer division truncates toward zero, so fewer than 5 bits give 0 rather
            // than a negative size.
            int totalBytes = (bitIndex - 5) / 9;
            byte frames[] = new byte[totalBytes];
            if (bitIndex <= 32) {
                result.setError(DecodeResult.ERROR_TOO_SHORT);
            } else {
                int dataIndex = 0;
                int countUp = 0;
                int correct = 0;
                // errorOffset is the mask for the next data bit; after eight right shifts of 128
                // it is 0, which marks the parity position. correct counts the byte's one bits,
                // countUp counts parity mismatches, and checkError stays set for the rest of the
                // frame once set.
                int errorOffset = 128;

                int msgLength = 0;
                int checkError = 0;
                // Each byte is 8 data bits (MSB first) followed by a parity bit.
                for (int checkError_pos = 0; checkError_pos < bitIndex && dataIndex < totalBytes; checkError_pos++) {
                    if (errorOffset == 0) {
                        // Parity is even: the expected bit is the count of ones mod 2. A first
                        // byte of 0x5A whose parity bit disagrees is read as an inverted stream,
                        // since inverting nine bits keeps the data parity (8 - n has the parity of
                        // n) but flips the parity bit. From then on each byte is complemented,
                        // turning 0x5A into the 0xA5 header, and the expected parity is flipped.
                        if (dataIndex == 0
                                && frames[0] == (byte) 0x5A
                                && (byte) manchesterBits[checkError_pos] != (byte) (correct % 2)) {
                            checkError = 1;
                        }
                        int parity = correct % 2;
                        if (checkError != 0) {
                            parity ^= 1;
                            frames[dataIndex] = ((byte) ~frames[dataIndex]);
                        }

                        if ((byte) manchesterBits[checkError_pos] != (byte) parity) {
                            countUp++;
                        }
                        // The 12-bit length is read only if the first three bytes passed parity,
                        // with byte 1's low 4 bits on top. Bytes 0x03 and 0x10 give 0x310 = 784.
                        // Otherwise msgLength stays 0.
                        if (dataIndex == 2 && countUp == 0) {
                            msgLength = ((frames[1] & 0x0F) << 8) + (frames[2] & 0xFF);
                        }
                        dataIndex++;
                        errorOffset = 128;
                        correct = 0;
                    } else {
                        if (manchesterBits[checkError_pos] == 1) {
                            frames[dataIndex] = ((byte) (frames[dataIndex] | errorOffset));
                            correct++;
                        }
                        errorOffset >>= 1;
                    }
                }
                if (debug) {
                    int i = 0;
                    while (true) {
                        if (i >= frames.length) {
                            break;
                        }
                        System.out.printf("%02X", frames[i]);
                        i++;
                    }
                    System.out.println();
                    System.out.printf("\nCheck Error Bytes:%d\n", countUp);
                }
                // A valid frame is 0xA5, two length bytes, msgLength payload bytes, a CRC byte at
                // msgLength + 3 and 0x5A at msgLength + 4, so it needs at least msgLength + 5
                // bytes. With msgLength 2 that is 7 bytes, with 0x5A at index 6. The first failing
                // check sets the error.
                if (frames.length < 3) {
                    result.setError(DecodeResult.ERROR_TOO_SHORT);
                } else if (frames[0] == (byte) 0xA5) {
                    if (frames.length - 5 < msgLength) {
                        result.setError(DecodeResult.ERROR_BAD_DATA);
                        System.out.println("1");
                    } else if (frames[msgLength + 4] != 0x5A) {
                        result.setError(DecodeResult.ERROR_BAD_DATA);
                        System.out.println("2");
                    } else if (countUp > 0) {
                        result.setError(DecodeResult.ERROR_CHECK_ERROR);
                    } else if (CrcTable.computeCrc(frames, 1, msgLength + 3) != frames[msgLength + 3]) {
                        result.setError(DecodeResult.ERROR_CHECK_ERROR);
                    } else {
                        // frameStartAt holds the timing's waveRanges row, and only the first
                        // accepted frame stores it as anchor.
                        if (result.getFrameCount() == 0) {
                            result.anchor = frameStartAt;
                        }
                        result.addFrame(frames);
                    }
                } else {
                    result.setError(DecodeResult.ERROR_TOO_SHORT);
                }
            }

            if (debug) {
                System.out.printf("ProcessManchesterResult %s\n", result.errorCode == 0 ? "Success" : "Error");
            }
            // Stops after three attempts, when the sum overflows to a non-positive index, or when
            // fewer than about 1000 samples remain past the next start.
            waveIndex = index + 100;
            if (loopCount + 1 >= 3 || waveIndex <= 0 || waveIndex >= lengthInSamples - 1000) {
                break;
            }
        }

        return result;
    }

    /**
     * half is the mean preamble half-wave width and cycle twice that. The windows span 70 to 140
     * percent of a half and 75 to 130 percent of a cycle. For totalWidth 120 over 24 half-waves
     * this gives half 5, cycle 10, minHalf 3, maxHalf 7, minCycle 8 and maxCycle 13. findWave
     * calls this only after at least 20 counted half-waves.
     */
    public static WaveTiming computeTiming(int startAt, int totalWidth, int waveCount, int stage) {
        WaveTiming waveTiming = new WaveTiming();
        waveTiming.rangeIndex = stage;
        waveTiming.startAt = startAt;
        waveTiming.cycle = (int) Math.round(totalWidth * 2.0 / waveCount);
        waveTiming.half = (int) Math.round(totalWidth * 1.0 / waveCount);
        waveTiming.minCycle = (int) Math.ceil(totalWidth * 2 * 0.75 / waveCount);
        waveTiming.maxCycle = (int) Math.ceil(totalWidth * 2 * 1.30 / waveCount);
        waveTiming.minHalf = (int) Math.floor(totalWidth * 0.70 / waveCount);
        waveTiming.maxHalf = (int) Math.floor(totalWidth * 1.4 / waveCount);
        if (debug) {
            System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", waveTiming.cycle, waveTiming.minCycle, waveTiming.maxCycle, waveTiming.minHalf, waveTiming.maxHalf);
        }
        return waveTiming;
    }

    /**
     * Scans from start for a sample beyond either threshold, then measures the following
     * half-waves as a preamble. Each needs a width inside waveRanges[stage2] and a peak beyond the
     * threshold and above half the previous same-sign peak; stage only picks the deadband. The
     * first half-wave that breaks these rules ends the run. If it is too wide, strong enough and
     * follows at least 20 half-waves, it starts the data. Otherwise scanning resumes after it, and
     * null means the buffer ran out.
     */
    public static WaveTiming findWave(short pcm[], int start, int lengthInSamples, int stage, int stage2) {
        int index = start;
        for (; index < lengthInSamples; index++) {
            if (pcm[index] > peakHigh || pcm[index] < peakLow) {
                short peak = pcm[index];
                int status = 0;
                int waveCount = 0;
                int minPrePeak = 0;
                int maxPrePeak = 0;
                int totalWidth = 0;
                int cyclePeak;
                for (cyclePeak = index; cyclePeak < lengthInSamples; cyclePeak++) {
                    if (peak == 0) {
                        if (pcm[cyclePeak] != 0) {
                            peak = pcm[cyclePeak];
                            status++;
                        }
                    } else {
                        if (peak > 0) {
                            if (pcm[cyclePeak] > deadband(peak, stage)) {
                                if (peak < pcm[cyclePeak]) {
                                    peak = pcm[cyclePeak];
                                }
                                status++;
                                continue;
                            }
                            if (debug) {
                                System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", status, waveCount, cyclePeak, Short.valueOf(peak));
                            }
                            if (status < waveRanges[stage2][0] || status > waveRanges[stage2][1] || peak <= peakHigh || peak <= maxPrePeak) {
                                // a wider wave after enough preamble waves marks the start of the data
                                if (status > waveRanges[stage2][1] && waveCount >= 20 && peak > peakHigh) {
                                    // The midpoint of that wide half-wave: a width of 12 ending at
                                    // sample 500 gives 500 - 6 = 494.
                                    int dataStartAt = cyclePeak - (status >> 1);
                                    if (debug) {
                                        System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", index, dataStartAt, Integer.valueOf(waveCount));
                                    }
                                    return computeTiming(dataStartAt, totalWidth, waveCount, stage2);
                                }
                                if (debug) {
                                    System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", cyclePeak, status, Short.valueOf(peak));
                                }
                                break;
                            }
                            waveCount++;
                            totalWidth += status;
                            // A peak of 9000 requires the next positive peak to exceed 4500.
                            maxPrePeak = peak / 2;
                            // More than 8000 preamble half-waves abandons this run, and the outer
                            // scan resumes after it.
                            if (waveCount > 8000) {
                                if (debug) {
                                    System.out.println("Too Long Pre cycles!");
                                }
                                break;
                            }
                            peak = pcm[cyclePeak];
                        } else {
                            if (pcm[cyclePeak] < deadband(peak, stage)) {
                                if (peak > pcm[cyclePeak]) {
                                    peak = pcm[cyclePeak];
                                }
                                status++;
                                continue;
                            }
                            if (debug) {
                                System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", status, waveCount, cyclePeak, Short.valueOf(peak));
                            }
                            if (status < waveRanges[stage2][0] || status > waveRanges[stage2][1] || peak >= peakLow || peak >= minPrePeak) {
                                if (status > waveRanges[stage2][1] && waveCount >= 20 && peak < peakLow) {
                                    int dataStartAt = cyclePeak - (status >> 1);
                                    if (debug) {
                                        System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", index, dataStartAt, Integer.valueOf(waveCount));
                                    }
                                    return computeTiming(dataStartAt, totalWidth, waveCount, stage2);
                                }
                                if (debug) {
                                    System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", cyclePeak, status, Short.valueOf(peak));
                                }
                                break;
                            }
                            waveCount++;
                            totalWidth += status;
                            minPrePeak = peak / 2;
                            if (waveCount > 8000) {
                                if (debug) {
                                    System.out.println("Too Long Pre cycles!");
                                }
                                break;
                            }
                            peak = pcm[cyclePeak];
                        }
                        status = 1;
                    }
                }
                // The outer scan resumes after the sample that ended this run, so measured samples
                // are not scanned again.
                index = cyclePeak;
            }
        }
        return null;
    }
}
