package com.fenvetix.cswiper5.decode;

/**
 * Bits are judged from pairs of periods, after first locking onto a short period followed by a
 * long one.
 */
public class SoftDecodeForAverage extends SoftDecode
{

	// ==========================================================================
	// Class variables
	// ==========================================================================

	protected int pendingStart = 0;
	protected boolean synced = false;
	protected int pairCount = 0;
	protected int pairSum = 0;
	protected int pairLimit = 0;

	// ==========================================================================
	// Internal methods
	// ==========================================================================

	// Reset implementation method
	@Override
	protected final void resetState()
	{
		peakLevel = 0;
		peakIndex = 0;
		periodSum = 0;
		periodCount = 0;
		firstPeriod = true;
		signalSum = 0;
		peakSum = 0;

		// Cleared on every restart from stateIdle, so each new signal must sync again.
		pendingStart = 0;
		synced = false;
		pairCount = 0;
		pairSum = 0;
		pairLimit = 0;
	}

	// ==========================================================================
	// External methods
	// ==========================================================================

	@Override
	public final int decodeBits(Voice source)
	{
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
						status = 3;
						break;
					}

					// Too few bits: discard them & restart detection
					count = 0;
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
				// No bits are written until synced. Any long period that follows at least one
				// short period is the sync point.
				if (!synced)
				{
					// Long period following a short one
					if (bitThreshold < peakIndex)
					{
						if (pendingStart == 1)
						{
							synced = true;

							// sync code: 1111
							for (count = 0; count < 4; count++)
							{
								bits[count] = 1;
							}

							// The sync period becomes the first half of the first pair.
							pairSum += peakIndex;
							pairCount++;

							// E.g. bitThreshold 13 gives a limit of 26. Two periods of 9 sum to 18
							// and write 1,1; two of 18 sum to 36 and write 0,0.
							pairLimit = bitThreshold * 2;
						}
					}
					else
					{
						// Short period seen
						pendingStart = 1;
					}
				}
				else
				{
					// Judge each pair of periods by their summed length
					pairSum += peakIndex;
					pairCount++;

					// Each completed pair writes two equal entries and then clears the pair
					// totals.
					if (pairCount == 2)
					{
						if (pairSum > pairLimit)
						{
							for (int j = 0; j < 2; j++)
							{
								bits[count++] = 0;
							}
						}
						else
						{
							for (int j = 0; j < 2; j++)
							{
								bits[count++] = 1;
							}
						}

						pairSum = 0;
						pairCount = 0;
					}
				}

				// Range check bit buffer
				if (count >= source.bits.length)
				{
					status = 4;
					break;
				}

				// Reset state
				processedCount++;
				resetRun();
				sampleCount -= peakIndex;
				peakIndex = sampleCount;
			}
		}

		source.bitPos = count;
		source.bitsDecoded = count;
		source.start = i;

		return status;
	}
}
