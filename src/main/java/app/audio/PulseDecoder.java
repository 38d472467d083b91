/*
 * Decodes frames from 16-bit audio samples sent as alternating positive and negative half-waves
 * whose widths carry the timing. findStart looks for a steady run of strong half-waves and picks a
 * clock-range index from their width. decodeSignal then measures that preamble, and computeTiming
 * turns it into a full-wave cycle width. Full waves after the preamble become bits, and parseFrame
 * packs them into checked bytes. The methods share the mutable static thresholds peakHigh and
 * peakLow and the debug flag.
 */
package app.audio;

import android.os.Build;

public final class PulseDecoder {
	/**
	 * A half-wave counts only if its peak goes beyond these limits: above peakHigh for positive
	 * half-waves, below peakLow for negative ones.
	 */
	public static short peakHigh = 2000;
	public static short peakLow = -2000;
	
	/**
	 * Inclusive half-wave widths in samples for each clock-range index. findStart's width buckets
	 * (up to 8, 13, 21 and 28) match these rows, and the index it picks is used here as
	 * clockRange.
	 */
	public static final int[][] waveRanges = {{3, 8}, {9, 13}, {14, 21}, {22, 28}};
	
	public static boolean debug = false;
	
	static {
		// Runs once when the class loads: one device-model prefix raises both limits to ±10000,
		// and a null model keeps the defaults.
		String deviceModel = Build.MODEL;
		if (deviceModel != null && deviceModel.startsWith("GT-S5830")) {
			peakHigh = 10000;
			peakLow = -10000;
		}else if(deviceModel != null && deviceModel.startsWith("MI-ONE"))
		{
			peakHigh=2000;
			peakLow=-2000;
		}
	}
	
	/**
	 * Tries successive preamble-and-data segments until findStart finds no more preamble. It
	 * returns the best frame found, or a result still carrying -1 or a parseFrame error when none
	 * parsed.
	 */
	public static DecodeResult decodeSignal(short[] signalBuffer, int start, int end) {
		DecodeResult decodeResult = new DecodeResult(-1);
		
		int minErrCount = -1;
		int minErrClockRange = -1;
		
		int startAt = start;
		
		while (startAt < end) {
			WaveTiming wt = null;
			// Only ws.clock is used here. The preamble scan below restarts at startAt, and when
			// findStart fails wt stays null so the method returns.
			WaveStart ws = findStart(signalBuffer, startAt, end);
			if(ws.startIndex >= 0){
				int clockRange = ws.clock;
				search:
				while (startAt < end) {
					// A strong sample starts a candidate preamble, and each half-wave is measured
					// from one sign change to the next.
					if (signalBuffer[startAt] > peakHigh || signalBuffer[startAt] < peakLow) {
						short peak = signalBuffer[startAt];
						int waveWidth = 0;
						int waveCount = 0;
						int lowPeak = 0;
						int highPeak = 0;
						int clockSum = 0;
						int first;
						
						for (first = startAt; first < end; first++) {
							if (peak == 0) {
								if (signalBuffer[first] != 0) {
									peak = signalBuffer[first];
									waveWidth++;
								}
							} else if (peak > 0) {
								if (signalBuffer[first] > 0) {
									if (peak < signalBuffer[first]) {
										peak = signalBuffer[first];
									}
									waveWidth++;
								} else {
									if (debug) {
										System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, first, peak);
									}
									// A preamble half-wave must fit the chosen range, pass the
									// threshold and exceed half the previous same-sign peak.
									if (waveWidth < waveRanges[clockRange][0] || waveWidth > waveRanges[clockRange][1] || peak <= peakHigh || peak <= highPeak) {
										// The first half-wave narrower than the range ends the
										// preamble, but only after at least 20 good half-waves. In
										// range 3 (22 to 28 samples), a 15-sample half-wave after
										// 30 good ones starts the data at first - 15.
										if (waveWidth < waveRanges[clockRange][0] && waveCount >= 20 && peak > peakHigh) {
											int dataStartAt = first - waveWidth;
											if(debug){
												System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", startAt, dataStartAt, waveCount);
											}
											wt = computeTiming(dataStartAt, clockSum, waveCount, clockRange);
											break search;
										}
										if (debug) {
											System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", first, waveWidth, peak);
										}
										break;

									}
									waveCount++;
									clockSum += waveWidth;
									// Compared on the next positive half-wave, so amplitude may
									// not fall below half of the previous positive peak.
									highPeak = peak / 2;
									// More than 240 preamble half-waves drops this candidate, and
									// the scan resumes after it.
									if (waveCount > 240) {
										if (debug) {
											System.out.println("Too Long Pre cycles!");
										}
										break;

									}
									// The sample at first already belongs to the next half-wave,
									// so the count restarts at 1.
									waveWidth = 1;
									peak = signalBuffer[first];
								}
								
							} else {
								if (signalBuffer[first] < 0) {
									if (peak > signalBuffer[first]) {
										peak = signalBuffer[first];
									}
									waveWidth++;
								} else {
									if (debug) {
										System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, first, peak);
									}
									if (waveWidth < waveRanges[clockRange][0] || waveWidth > waveRanges[clockRange][1] || peak >= peakLow || peak >= lowPeak) {
										if (waveWidth < waveRanges[clockRange][0] && waveCount >= 20 && peak < peakLow) {
											int dataStartAt = first - waveWidth;
											if(debug){
												System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", startAt, dataStartAt, waveCount);
											}
											wt = computeTiming(dataStartAt, clockSum, waveCount, clockRange);
											break search;

										}
										if (debug) {
											System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", first, waveWidth, peak);
										}
										break;

									}
									waveCount++;
									clockSum += waveWidth;
									lowPeak = peak / 2;
									if (waveCount > 240) {
										if (debug) {
											System.out.println("Too Long Pre cycles!");
										}
										break;

									}
									waveWidth = 1;
									peak = signalBuffer[first];
								}
								
							}
						}
						// Skips past the rejected candidate, and startAt++ below moves one more
						// sample.
						startAt = first;
					}
					startAt++;
				}
			}
			if (wt == null) {
				if(debug){
					System.out.println("2");
				}
				return decodeResult;
			}
			if(debug){
				System.out.println("cycleWidth = "+wt.cycle);
			}
			
			// Data stage: waveWidth keeps counting across the odd half-wave, so at each even count
			// it holds a full-wave width.
			startAt = wt.dataStartAt;
			short peak = signalBuffer[startAt];
			byte bits[] = new byte[3200];
			DecodeResult result = new DecodeResult(-1);
			int waveCount = 0;
			int nBit = 0;
			// number of full waves whose width is within one sample of the cycle
			int checkNum = 0;
			int waveWidth = 0;
			
			for (; startAt < end; startAt++) {
				if (peak == 0) {
					if (signalBuffer[startAt] != 0) {
						peak = signalBuffer[startAt];
						waveWidth++;
					}
					continue;
				} else if (peak > 0) {
					if (signalBuffer[startAt] <= 0) {
						// A data half-wave that does not pass the threshold ends the frame's bits.
						if (peak <= peakHigh) {
							if(debug){
								System.out.println("pulse err = "+peak);
							}
							break;
						}
						waveCount++;
						if (debug) {
							System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, startAt, peak);
						}
					} else {
						if (peak < signalBuffer[startAt]) {
							peak = signalBuffer[startAt];
						}
						waveWidth++;
						continue;
					}
				} else {
					if (signalBuffer[startAt] >= 0) {
						if (peak >= peakLow) {
							if(debug){
								System.out.println("pulse err = "+peak);
							}
							break;
						}
						waveCount++;
						if (debug) {
							System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, startAt, peak);
						}
					} else {
						if (peak > signalBuffer[startAt]) {
							peak = signalBuffer[startAt];
						}
						waveWidth++;
						continue;
					}
				}
				// a bit is measured over a full wave, i.e. two half waves
				if (waveCount % 2 != 0) {
					peak = signalBuffer[startAt];
					continue;
				}
				if(debug){
					System.out.println("waveCount = "+waveCount+" clockRange = "+wt.clockRange+" waveWidth = "+waveWidth);
				}
				// Range 1 reads a full wave within cycle ±3 as 0 and one of cycle-8 to cycle-4 as
				// 1. Range 3 uses ±7 and cycle-20 to cycle-8. With cycle 22 in range 3, widths 15
				// to 29 give 0 and 2 to 14 give 1, and any other width ends the bits.
				if (wt.clockRange == 1) {
					if (waveWidth >= wt.cycle-3 && waveWidth <= wt.cycle+3) {
						bits[nBit++] = 0;
						// checkNum counts waves close to the measured cycle and is used below to
						// rank competing decodes.
						if(waveWidth >= wt.cycle - 1 && waveWidth <= wt.cycle + 1){
							checkNum++;
						}
						if(debug){
							System.out.println("0");
						}
					} else {
						if (waveWidth < wt.cycle - 6 - 2 || waveWidth > wt.cycle - 6 + 2) {
							if(debug){
								System.out.println("waveWidth err = "+waveWidth);
							}
							break;
						}
						bits[nBit++] = 1;
						if(waveWidth >= wt.cycle - 1 && waveWidth <= wt.cycle + 1){
							checkNum++;
						}
						if(debug){
							System.out.println("1");
						}
					}
					// Caps the bits at the array size of 3200, so the frame is parsed from
					// whatever was collected.
					if (nBit < 3200) {
						waveWidth = 1;
						peak = signalBuffer[startAt];
						continue;
					}
					if(debug){
						System.out.printf("Buffer Overflow\n");
					}
					break;
				} else if (wt.clockRange == 3) {
					if (waveWidth >= wt.cycle-7 && waveWidth <= wt.cycle+7) {
						bits[nBit++] = 0;
						if(waveWidth >= wt.cycle - 1 && waveWidth <= wt.cycle + 1){
							checkNum++;
						}
						if(debug){
							System.out.println("0");
						}
					} else {
						if (waveWidth < wt.cycle - 14 - 6 || waveWidth > wt.cycle - 14 + 6) {
							if(debug){
								System.out.println("waveWidth err = "+waveWidth);
							}
							break;
						}
						bits[nBit++] = 1;
						if(waveWidth >= wt.cycle - 1 && waveWidth <= wt.cycle + 1){
							checkNum++;
						}
						if(debug){
							System.out.println("1");
						}
					}
					if (nBit < 3200) {
						waveWidth = 1;
						peak = signalBuffer[startAt];
						continue;
					}
					if(debug){
						System.out.printf("Buffer Overflow\n");
					}
					break;
				} else {
					// Ranges 0 and 2 record no bits, so parseFrame later rejects them as too
					// short.
					peak = signalBuffer[startAt];
				}
			}
			// Until one parse succeeds, each attempt writes straight into decodeResult. After
			// that, a later success replaces it only with a higher checkNum, or the same checkNum
			// and a lower clockRange.
			if(minErrCount < 0){
				parseFrame(decodeResult, bits, nBit, wt.clockRange);
				if(decodeResult.errorCode == 0){
					minErrCount = checkNum;
					minErrClockRange = wt.clockRange;
					
					if(debug){
						System.out.println("checkNum = "+checkNum);
					}
				}
			}else{
				parseFrame(result, bits, nBit, wt.clockRange);
				if(result.errorCode == 0){
					if (checkNum <= minErrCount) {
						if (checkNum == minErrCount) {
							if(wt.clockRange < minErrClockRange){
								decodeResult = result;
								minErrClockRange = wt.clockRange;
							}
						}
					} else{
						decodeResult = result;
						minErrCount = checkNum;
						minErrClockRange = wt.clockRange;
					}
					
					if(debug){
						System.out.println("checkNum = "+checkNum);
					}
				}
			}
		}
		
		if(debug){
			System.out.println("decodeResult.baudRate = "+decodeResult.anchor);
		}
		return decodeResult;
	}

	/**
	 * Every 9 bits give one byte: 8 data bits MSB first, then a bit that must equal the parity of
	 * that byte's one bits. The anchor argument is stored as result.anchor on the first frame.
	 */
	public static void parseFrame(DecodeResult result, byte[] bits, int nBit, int anchor) {
		int length;
		int max = 0;
		byte bytes[];		
		int k, kk;
		int bv, tail;

		int errCnt = 0;

		// For example, 50 bits give (50-5)/9 = 5 bytes.
		length = (nBit-5)/9;
		
		bytes = new byte[length];
		
		if(nBit <= 32)
		{
			result.setError(-4);
			return;
		}		
		k = 0;

		bv = 0x80;
		tail = 0;
		int tailSum;
		boolean needReverse = false;
		for (kk = 0; kk < nBit; kk++) {
			if (k >= length)
				break;
			// bv reaches 0 after eight shifts, so bits[kk] here is the ninth, parity bit.
			if (bv == 0) {
				if(k == 0){
					// A first byte of 0x5A whose parity bit disagrees means inverted polarity.
					// From then on each byte is inverted (0x5A becomes 0xA5) and the expected
					// parity flips.
					if(bytes[0] == 0x5A && bits[kk] != tail%2){
						needReverse = true;
					}
				}
				
				tailSum = tail % 2;
				if(needReverse){
					tailSum ^= 1;
					bytes[k] = (byte) (bytes[k]^0xFF);
				}
				if (bits[kk] != tailSum) {
					errCnt++;
				}
				if (k == 2 && errCnt == 0) {
					// The 12-bit payload length comes from the low nibble of byte 1 and all of
					// byte 2, and only while no parity error has occurred.
					max = (bytes[1] & 0x0F) << 8 | (bytes[2] & 0xFF);
				}
				tail = 0;
				bv = 0x80;
				k++;
			} else {
				if (bits[kk] == 1) {
					bytes[k] |= bv;
					tail++;
				}
				bv >>= 1;
			}
		}
		
		if(debug){
			for(int j=0;j<bytes.length;j++){
				System.out.printf("%02X", bytes[j]);
			}
			System.out.println();
			System.out.printf("\nCheck Error Bytes:%d\n", errCnt);
		}
		
		// Layout: 0xA5, two length bytes, max payload bytes, then the check byte at max+3 and 0x5A
		// at max+4. So max 0 needs at least 5 bytes.
		if (bytes.length < 3) {
			result.setError(-4);
			return;
		}
		if (bytes[0] != (byte) 0xA5) {
			result.setError(-4);
			return;
		}
		if (bytes.length - 5 < max) {
			result.setError(-5);
			return;
		}
		if (bytes[max + 4] != (byte) 0x5A) {
			result.setError(-5);
			return;
		}

		// Parity errors and a check-byte mismatch both give -3. Header failures give -4, and
		// length or trailer failures give -5.
		if (errCnt > 0) {
			result.setError(-3);
			return;
		}

		if (CrcTable.computeCrc(bytes, 1, max+3) != bytes[max + 3]) {
			result.setError(-3);
			return;
		}

		if (result.getFrameCount() == 0) {
			result.anchor = anchor;
		}
		result.frames.add(bytes);
		result.errorCode = 0;
	}
	/**
	 * Derives the full-wave width from half-waves summed over the preamble. For clockSum 220 over
	 * 20 half-waves: cycle 22, cycleAverage 11, minFull ceil(16.5)=17, maxFull ceil(28.6)=29,
	 * minHalf floor(7.7)=7, maxHalf floor(15.4)=15. Callers shown here pass waveCount of at least
	 * 20, so the divisions are safe.
	 */
	public static WaveTiming computeTiming(int dataStartAt, int clockSum, int waveCount
			, int clockRange) {
		WaveTiming wt = new WaveTiming();
		
		wt.clockRange = clockRange;
		wt.dataStartAt = dataStartAt;
		double doubleSum = clockSum * 2;
		wt.cycle = (int)Math.round(2.0 * clockSum / (double) waveCount);
		wt.cycleAverage = Math.round(clockSum/waveCount);
		wt.minFull = (int) Math.ceil(0.75 * doubleSum / (double) waveCount);
		wt.maxFull = (int) Math.ceil(doubleSum * 1.3 / (double) waveCount);
		wt.minHalf = (int) Math.floor(0.7 * clockSum / (double) waveCount);
		wt.maxHalf = (int) Math.floor((double) clockSum * 1.4 / (double) waveCount);
		if(debug){
			System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", wt.cycle, wt.minFull, wt.maxFull, wt.minHalf, wt.maxHalf);
		}
		return wt;
	}
	/**
	 * Returns the scan position where a run of more than 20 matching half-waves began, with its
	 * width bucket as clock. Otherwise startIndex and clock stay -1.
	 */
	public static WaveStart findStart(short[] signalBuffer, int pos, int end){
		WaveStart waveStart = new WaveStart();
		
		waveStart.startIndex = -1;
		waveStart.clock = -1;
		
		short basePeak = signalBuffer[0];
		
		for (; pos < end; pos++) {
			if (signalBuffer[pos] > peakHigh || signalBuffer[pos] < peakLow) {
				short peak = signalBuffer[pos];
				int clockIdx = -1;
				int highPeak = 0, lowPeak = 0;
				int waveCount = 0, waveWidth = 0, clockSum = 0;
				int lastClockIdx = -1;
				int i;
				
				for (i = pos; i < end; i++) {
					if (peak == 0) {
						if (signalBuffer[i] == 0) {
							continue;
						} else {
							peak = signalBuffer[i];
							waveWidth++;
							continue;
						}
					} else if (peak > 0) {
						if (signalBuffer[i] > 0) {
							if (peak < signalBuffer[i]) {
								peak = signalBuffer[i];
							}
							waveWidth++;
						} else {
							// Half-waves must be 3 to 28 samples, pass the threshold and exceed
							// half the previous same-sign peak, or the run ends.
							if (waveWidth < 3 || waveWidth > 28 || peak <= peakHigh || peak <= highPeak) {
								break;
							}
							if (waveWidth <= 8) {
								clockIdx = 0;
							} else if (waveWidth <= 13) {
								clockIdx = 1;
							} else if (waveWidth <= 21) {
								clockIdx = 2;
							} else {
								clockIdx = 3;
							}
							// Here clockSum holds only the previous half-wave width. The run
							// restarts at 1 when the bucket changes or the width moves by more
							// than 2 samples.
							if(lastClockIdx < 0 || clockIdx != lastClockIdx || (Math.abs(clockSum-waveWidth) > 2)){
								waveCount = 1;
							}else{
								waveCount++;
							}
							clockSum = waveWidth;
							
							highPeak = peak / 2;
							waveWidth = 1;
							lastClockIdx = clockIdx;
							peak = signalBuffer[i];
						}
					} else {
						if (signalBuffer[i] < 0) {
							if (peak > signalBuffer[i]) {
								peak = signalBuffer[i];
							}
							waveWidth++;
						} else {
							if (waveWidth < 3 || waveWidth > 28 || peak >= peakLow || peak >= lowPeak) {
								break;
							}
							if (waveWidth <= 8) {
								clockIdx = 0;
							} else if (waveWidth <= 13) {
								clockIdx = 1;
							} else if (waveWidth <= 21) {
								clockIdx = 2;
							} else {
								clockIdx = 3;
							}
							if(lastClockIdx < 0 || clockIdx != lastClockIdx || (Math.abs(clockSum-waveWidth) > 2)){
								waveCount = 1;
							}else{
								waveCount++;
							}
							clockSum = waveWidth;
							
							lowPeak = peak / 2;
							waveWidth = 1;
							lastClockIdx = clockIdx;
							peak = signalBuffer[i];
						}
					}
					
					if (waveCount > 20) {
						waveStart.startIndex = pos;
						waveStart.clock = clockIdx;
						
						if(debug){
							System.out.println("startIndex = "+waveStart.startIndex+" clock = "+waveStart.clock);
						}
						return waveStart;
					}
				}
				// The loop's pos++ resumes one sample after where the failed run stopped.
				pos = i;
			}
		}
		return waveStart;
	}

	/**
	 * Scans backward from end-1 over at most 500 samples. It returns -1 when more than 3
	 * consecutive strong half-waves of 3 to 52 samples are found there, meaning the signal is
	 * still running at the buffer end, and returns end otherwise.
	 */
	public static int findSignalEnd(short[] signalBuffer, int start, int end) {
		short peak;
		int waveWidth, k;
		int waveCount;
		
		k = end-1;
		peak = signalBuffer[k];
		waveWidth = 0;
		waveCount = 0;
		int loopCount = 500;
		while(k>=start && loopCount > 0)
		{
			loopCount--;
			if(peak == 0){
				if(signalBuffer[k] == 0){
					k--;
					continue;
				}else{					
					peak = signalBuffer[k];
					waveWidth++;
					k--;
					continue;
				}
			}
			
			if(peak > 0){
				if(signalBuffer[k] > 0){
					if(peak < signalBuffer[k]){
						peak = signalBuffer[k];
					}
					waveWidth++;
					k--;
					continue;
				}else{
					// Any weak or out-of-range half-wave resets the consecutive count.
					if(waveWidth < 3 || waveWidth > 52 || peak <= peakHigh){
						waveCount = 0;											
					}else{
						waveCount++;
					}
					peak = signalBuffer[k];
					waveWidth = 1;
					k--;					
				}
				
			}else{
				if(signalBuffer[k] < 0){
					if(peak > signalBuffer[k]){
						peak = signalBuffer[k];
					}
					waveWidth++;
					k--;
					continue;
				}else{
					if(waveWidth < 3 || waveWidth > 52 || peak >= peakLow){
						waveCount = 0;											
					}else{
						waveCount++;
					}
					peak = signalBuffer[k];
					waveWidth = 1;
					k--;
					
				}	
			}
			
			if(waveCount > 3){								
				return -1;
			}
			
		}		
		return end;		
	}

}
