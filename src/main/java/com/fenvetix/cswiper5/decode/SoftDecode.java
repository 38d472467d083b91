package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * Decodes a sample stream in steps, keeping progress across calls. stateIdle waits for a sample
 * outside the quiet band. stateCalibrate measures the signal's period and center level.
 * stateDecode turns peak-to-peak periods into bits, which are finally packed into source.bytes.
 */
public class SoftDecode extends Decode
{
	// ==========================================================================
	// Class variables
	// ==========================================================================

	protected int ratioDenominator;
	protected int ratioBase;
	protected int ratioNumerator;
	protected int averagePeriod;
	protected int scaledPeriod;
	protected int bitThreshold;
	protected int polarity;
	protected int center;
	protected int halfWidth;
	protected int lowLevel;
	protected int highLevel;
	protected int maxLength;
	protected int runCount;
	protected int minRun;
	protected int minPeriod;
	protected int maxPeriod;
	protected int gainOffset;

	protected final int calibrationStart = 50;
	protected final int calibrationBase = 50;
	protected final int bitsPerByte = 8;

	/**
	 * decodeBits returns these values and its result becomes the next state: 2 keeps decoding, 3
	 * means enough bits, 4 means the bit buffer is full, 0 restarts. Any state at or above
	 * stateDetect stops sample processing and triggers byte packing.
	 */
	protected final int stateIdle = 0;
	protected final int stateCalibrate = 1;
	protected final int stateDecode = 2;
	protected final int stateDetect = 3;
	protected final int stateBitsFound = 4;
	protected final int stateSync = 5;
	protected final int stateDone = 6;

	protected int state = stateIdle;
	protected final byte padByte = 0x00;
	protected final byte oneBit = 0x01;
	protected final int initialOffset = 0;

	protected short sampleCount = 0;
	protected short peakLevel = 0;
	protected int peakIndex = 0;
	protected int periodSum = 0;
	protected int periodCount = 0;
	protected boolean firstPeriod = true;
	protected long signalSum = 0;
	protected long peakSum = 0;
	protected long runningSum = 0;
	protected long processedCount = 0;

	// ==========================================================================
	// Internal methods
	// ==========================================================================

	protected final void resetRun()
	{
		runCount = 0;
	}

	// Reset implementation method
	protected void resetState()
	{
		peakLevel = 0;
		peakIndex = 0;
		periodSum = 0;
		periodCount = 0;
		firstPeriod = true;
		signalSum = 0;
		peakSum = 0;
	}

	// ==========================================================================
	// External methods
	// ==========================================================================

	// Bit decoding implementation method
	public int decodeBits(Voice source)
	{
		// Precondition: source.bitPos is below bits.length on entry, because a bit is written
		// before the range check.
		byte[] bits = source.bits;
		short[] samples = source.samples;
		int i, s;
		int count = source.bitPos;
		int status = 2;

		// For all samples (until out-of-samples)
		for (i = source.start; i < source.end && 2 == status; i++)
		{
			s = samples[i];
			boolean edge = false;

			// Count samples & determine validity
			boolean valid = (s >= lowLevel && s <= highLevel);
			sampleCount++;

			// If signal is within the realms of a single sample amplitude
			if (valid)
			{
				// Increment run sample count
				runCount++;

				// Signal has gone quiet for a full run
				if (runCount >= minRun)
				{
					// Enough bits decoded: finish
					if (count > maxLength)
					{
						// Breaking here skips i++, so source.start stays on this quiet sample.
						status = 3;
						break;
					}

					// Too few bits: discard them & restart detection
					count = 0;
					// Status 0 ends the loop after this sample. stateIdle then waits for the next
					// out-of-band sample and recalibrates from scratch.
					status = 0;
				}
			}
			// Else signal is above or below
			else
			{
				// Reset run sample count
				runCount = 0;

				// Positive polarity
				if (polarity > 0)
				{
					// Negative peak
					if (s < lowLevel)
					{
						edge = true;
						polarity = -1;
					}
					// Positive peak
					else if (peakLevel < s)
					{
						peakIndex = sampleCount;
						peakLevel = (short)s;
					}
				}
				// Negative polarity
				else
				{
					// Positive peak
					if (s > highLevel)
					{
						edge = true;
						polarity = 1;
					}
					// Negative peak
					else if (peakLevel > s)
					{
						peakIndex = sampleCount;
						peakLevel = (short)s;
					}
				}
			}

			// Transition has occurred
			if (edge)
			{
				// Long period is a 0, short period is a 1
				if (bitThreshold < peakIndex)
				{
					// peakIndex is the number of samples from the previous peak to this one,
					// because both counters are rebased at every edge.
					bits[count++] = 0;
				}
				else
				{
					bits[count++] = 1;
				}

				// Range check bit buffer
				if (count >= source.bits.length)
				{
					status = 4;
					break;
				}

				// Reset state
				runCount = 0;
				// Rebase so counting restarts at the latest peak. peakLevel is kept; it has the
				// opposite sign to the new half wave, so that half wave's first out-of-band sample
				// replaces it.
				sampleCount -= peakIndex;
				peakIndex = sampleCount;
			}
		}

		source.bitPos = count;
		source.bitsDecoded = count;
		source.start = i;

		return status;
	}

	// Sample decoding method
	@Override
	public final DecodeState decodeSamples(Voice source)
	{
		// Decode signal if state has not yet completed
		while (source.start < source.end && stateDetect > state)
		{
			// State machine
			switch (state)
			{
			// Initialise/re-initilise state
			case stateIdle:
			{
				// In-band samples are skipped. If none leaves the band, start ends at end and
				// state stays stateIdle for the next call.
				processedCount = 0;
				decodeState = DecodeState.DECODE_IDLE;

				// Default exit status
				state = stateIdle;

				// Find an out of bounds sample & initial polarity
				int i = source.start;
				while (i < source.end)
				{
					short sample = source.samples[i];
					if (sample < lowLevel || sample > highLevel)
					{
						if (sample > highLevel)
						{
							// Starting polarity matches the first out-of-band sample, so that
							// sample is not taken as an edge.
							polarity = 1;
						}
						else
						{
							polarity = -1;
						}

						// Exit loop
						state = stateCalibrate;

						// Reset decode parameters
						runCount = 0;
						resetState();
						runningSum = 0;

						// Reset state
						sampleCount = 0;
						source.bitPos = 0;
						source.bitsDecoded = 0;

						// Exit loop
						break;
					}
					i++;
				}
				// start stays on the out-of-band sample, so calibration counts it as the first
				// sample of its half wave.
				source.start = i;
				break;
			}

			// Decoder calibration state
			case stateCalibrate:
			{
				decodeState = DecodeState.DECODE_DETECT;

				// Default exit status
				state = stateCalibrate;

				// For all samples (until out-of-samples)
				int i = source.start;
				while (i < source.end && stateCalibrate == state)
				{
					boolean edge = false;

					// Get sample & amplitude estimate
					short s = source.samples[i];
					boolean valid = (s >= lowLevel && s <= highLevel);
					sampleCount++;

					// Summ raw amplitude values (for normalisation)
					runningSum += s;

					// If signal is within the realms of a single sample amplitude
					if (valid)
					{
						// Increment run sample count
						runCount++;

						// Restart detection once the signal has gone quiet
						if (runCount >= minRun)
						{
							// Exit loop
							state = stateIdle;
						}
					}
					// Else signal is above or below
					else
					{
						// Reset sample count
						runCount = 0;

						// Positive polarity
						if (polarity > 0)
						{
							// Negative peak
							if (s < lowLevel)
							{
								edge = true;
								polarity = -1;
							}
							// Positive peak
							else if (peakLevel < s)
							{
								peakIndex = sampleCount;
								// peakSum holds the sample total up to the peak. After the rebase
								// below, it pairs with peakIndex as the total over one
								// peak-to-peak period.
								peakSum = runningSum;
								peakLevel = s;
							}
						}
						// Negative polarity
						else
						{
							// Positive peak
							if (s > highLevel)
							{
								edge = true;
								polarity = 1;
							}
							// Negative peak
							else if (peakLevel > s)
							{
								peakIndex = sampleCount;
								peakSum = runningSum;
								peakLevel = s;
							}
						}
					}

					// Transition has occurred
					if (edge)
					{
						// If transition has not occured yet
						if (firstPeriod)
						{
							// Wait for next transition
							firstPeriod = false;
						}
						// Else, check peak index period against the period
						// range
						else if (peakIndex >= minPeriod && peakIndex <= maxPeriod)
						{
							// Increment period count
							periodCount++;

							// Once characterisation period has been reached
							if (periodCount > calibrationStart)
							{
								// Sum sample index & calculate average
								periodSum += peakIndex;
								// The first edge only arms firstPeriod, since no earlier peak
								// exists. The first calibrationStart in-range periods are then
								// only counted; the next calibrationBase periods are summed into
								// both totals, so periodSum and signalSum cover the same periods.
								signalSum += peakSum;

								// If calibration threshold has been reached
								if (periodCount >= calibrationStart + calibrationBase)
								{
									// Once calibration period is complete
									averagePeriod = (periodSum / (periodCount - calibrationStart));

									// Scale average using decode factor
									scaledPeriod = (averagePeriod * ratioNumerator / ratioBase);

									// Estimate signal center level & set
									// amplitude thresholds
									center = (int)(signalSum / periodSum);

									// Set thresholds & timing
									lowLevel = center - halfWidth;
									// Once periodCount reaches 100, averagePeriod = periodSum /
									// 50. center is the mean sample value over those periods; e.g.
									// totals of 9000 over 900 samples give center 10. The band is
									// then recentred on it.
									highLevel = center + halfWidth;
									// This replaces the configured minRun: two average periods of
									// in-band samples end decoding.
									minRun = averagePeriod * 2;
									// With configure's constants this is averagePeriod * 1/2 * (1
									// + 1/2) = 0.75 * averagePeriod, truncated; e.g. 18 gives 13.
									// Longer periods decode as 0.
									bitThreshold = (int)(averagePeriod * ((float)ratioNumerator / ratioBase) * (1.0f + (float)gainOffset / ratioDenominator));

									// Reset run
									runCount = 0;

									// Exit loop
									state = stateDecode;
								}
							}
						}
						// Period out of range: restart detection
						else
						{
							// The rebase below still runs, but the loop exits and stateIdle resets
							// all calibration.
							state = stateIdle;
						}

						// Reset peak tracking
						sampleCount -= peakIndex;
						// Both running totals keep only samples after the peak, so the next period
						// starts there.
						runningSum -= peakSum;
						processedCount++;

						// Reset run state
						peakIndex = sampleCount;
					}

					i++;
				}
				source.start = i;
				break;
			}
			case stateDecode:
			{
				decodeState = DecodeState.DECODE_DECODING;

				// Get new status
				state = decodeBits(source);
				break;
			}
			}
		}

		// Check for state completion-changes
		if (stateDetect <= state)
		{
			// Set byte processing state
			int bytes = 0;
			// Runs whenever state is at or beyond stateDetect. stateSync and stateDone stay set
			// until configure, so later calls repack the same bits.
			int byteIndex = initialOffset;
			int byteBitIndex = bitsPerByte;
			byte[] bits = source.bits;
			byte[] packedBytes = source.bytes;
			byte b = padByte;

			// Sync onto first bit
			int bitIndex = 0;
			// Leading 0 entries are skipped; packing starts at the first 1.
			while (bitIndex < source.bitPos)
			{
				if (bits[bitIndex] == oneBit)
				{
					break;
				}
				bitIndex++;
			}

			// Convert bits to bytes
			while (bitIndex < source.bitPos)
			{
				// Get sample & determine bit as being 1
				if (bits[bitIndex] == oneBit)
				{
					// Construct byte
					byteBitIndex--;
					// Bits fill from bit 7 downwards, so the first decoded bit is the most
					// significant.
					b = (byte)(b | (1 << byteBitIndex));

					// Increment/reload
					bitIndex += 4;
				} // Increment/reload
				else
				{
					byteBitIndex--;
					// A 1 consumes four bit-buffer entries and a 0 consumes two.
					bitIndex += 2;
				}

				// A byte is stored only after eight bits, so a partial final byte is dropped.
				if (0 >= byteBitIndex)
				{
					// Set byte & step byte buffer index
					packedBytes[byteIndex++] = b;

					// Reset bit bit index & byte value
					byteBitIndex = bitsPerByte;
					b = padByte;

					// Range check buffer
					if (byteIndex >= packedBytes.length)
					{
						break;
					}
				}

				// Range check samples
				if (bitIndex >= source.bitPos)
				{
					break;
				}
			}

			// Store bytes decoded & set completion state
			source.bytesDecoded = bytes = byteIndex;
			// No complete byte gives stateSync with DECODE_ERROR.
			state = 0 >= bytes ? stateSync : stateDone;
			if (state == stateDone)
			{
				decodeState = DecodeState.DECODE_COMPLETE;
			}
			else
			{
				decodeState = DecodeState.DECODE_ERROR;
			}
		}

		return decodeState;
	}

	// Configuration (from a CSetting object) method
	@Override
	public final void configure(final CSetting setting)
	{
		// Basic initialisation
		decodeState = DecodeState.DECODE_IDLE;

		// Initialise the decoder from a CSetting object
		center = 0;
		// The cast keeps only the low 16 bits of the setting. Levels start centred on 0 until
		// calibration recentres them.
		halfWidth = (short)setting.getHalfWidth();
		lowLevel = center - halfWidth;
		highLevel = center + halfWidth;

		maxLength = setting.getMaxLength();
		// These constants fix bitThreshold at 0.75 of the average period and scaledPeriod at half
		// of it.
		gainOffset = 1;
		ratioDenominator = 2;
		ratioBase = 2;
		ratioNumerator = 1;
		minRun = setting.getMinRun();
		minPeriod = setting.getMinPeriod();
		maxPeriod = setting.getMaxPeriod();
		// Reset state
		state = stateIdle;
	}
}
