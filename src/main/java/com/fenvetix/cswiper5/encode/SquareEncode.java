package com.fenvetix.cswiper5.encode;

/**
 * Each wave is 18 samples. A one is a full cycle that changes sign midway; a zero keeps one sign
 * throughout. The 20000 samples soften the edges, and the inverted forms start negative.
 */
public class SquareEncode extends Encode
{
	// ==========================================================================
	// Class variables
	// ==========================================================================

	// Basic wave buffers
	private short[] oneWave =
	{ 20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 20000, -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -20000 };
	private short[] oneWaveInverted =
	{ -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -20000, 20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 20000 };
	private short[] zeroWave =
	{ 20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 20000 };
	private short[] zeroWaveInverted =
	{ -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -20000 };

	private final int leadingLength = 50;
	private final int trailingLength = 10;

	// ==========================================================================
	// External methods
	// ==========================================================================

	// Lead in / trail out tone method
	private int writeTones(short[] samples, int pos, int toneCount)
	{
		// Set initial polarity
		boolean pol = (pos > 0 && samples[pos - 1] > 0);

		// Write tones
		for (int i = 0; i < toneCount; i++)
		{
			// Set output buffer
			short[] buff;

			// Select buffer according to polarity
			if ((i & 1) == (pol ? 1 : 0))
			{
				// Waves alternate, starting opposite to the sample before pos: pol true puts the
				// inverted wave at even i. At pos 0 the first wave is positive.
				buff = zeroWave;
			}
			else
			{
				buff = zeroWaveInverted;
			}

			// Copy buffer
			System.arraycopy(buff, 0, samples, pos, buff.length);
			// The caller must leave room for toneCount * 18 samples.
			pos += buff.length;
		}

		return pos;
	}

	// Byte encoding method
	@Override
	public final int encodeBytes(short[] samples, int offset, byte[] bytes, int byteCount)
	{
		// Set sample buffer position
		int j = offset;

		// Write leading tones
		j = this.writeTones(samples, j, leadingLength);

		// Convert bytes to samples
		for (int b = 0; b < byteCount; b++)
		{
			// Set byte value
			byte value = bytes[b];
			// Each symbol starts with the sign opposite to the previous sample, so every symbol
			// boundary is a transition. When offset > 0 this reads samples[offset - 1].
			byte temp;

			// Convert byte to bits
			for (byte k = 0; k < 8; k++)
			{
				// Bits are sent least significant first. The byte shift sign-extends, which does
				// not matter because only bit 0 is tested.
				temp = value;

				// Shift bit into lowest position
				temp = (byte)(temp >> k);

				// Determine bit as being 1
				if ((byte)(temp & 1) != 0)
				{
					// Set output buffer
					short[] buff;

					// Select buffer according to polarity
					if (j > 0 && samples[j - 1] > 0)
						buff = oneWaveInverted;
					else
						buff = oneWave;

					// Copy buffer
					System.arraycopy(buff, 0, samples, j, buff.length);
					j += buff.length;
				}
				else
				{
					// Set output buffer
					short[] buff;

					// Select buffer according to polarity
					if (j > 0 && samples[j - 1] > 0)
						buff = zeroWaveInverted;
					else
						buff = zeroWave;

					// Copy buffer
					System.arraycopy(buff, 0, samples, j, buff.length);
					j += buff.length;
				}
			}
		}

		// Write trailing tones
		j = this.writeTones(samples, j, trailingLength);

		return j;
	}

	@Override
	public final int fillSilence(short[] samples, int offset, int count)
	{
		// Writes count zeros from offset and returns the next position; a count of zero or less
		// writes nothing.
		int p = offset;
		while (count > 0)
		{
			samples[p] = 0;

			--count;
			++p;
		}
		return p;
	}

	@Override
	public final int encodedLength(byte[] bytes)
	{
		// (10 + 8n + 50) * 18 samples; e.g. 2 bytes give 76 * 18 = 1368. This equals encodeBytes'
		// return value minus offset.
		return trailingLength * zeroWave.length + bytes.length * 8 * zeroWave.length + leadingLength * zeroWave.length;
	}
}
