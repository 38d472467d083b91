/*
 * Synthesizes 8-bit stereo PCM square-wave signals at 48000 Hz and streams them through an
 * AudioTrack on the music stream. The constructor picks per-model settings, then builds an idle
 * tone and a lead buffer carrying two frames of headerBytes. loadPayload encodes a payload with
 * encodeFrames in one or two stages and hands the result to the playback loop through
 * pendingBuffer under bufferLock. startPlayback runs that loop on the calling thread until stop
 * clears playing, holding the music volume at its maximum meanwhile and restoring savedVolume
 * afterwards. smoothSamples softens the edges of each finished buffer.
 */
package app.swipe2;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class TonePlayer {
	/**
	 * Replaced by a new track sized to each pending payload, so it is not always the one created
	 * in startPlayback; null before playback and after cleanup.
	 */
	public AudioTrack track = null;
	/**
	 * Idle tone: 20000 stereo frames (40000 bytes) of a square wave with a 20-frame period,
	 * written whenever no payload is pending.
	 */
	public byte[]		toneBuffer;
	/**
	 * Set by startPlayback once the track plays and cleared by stop or a write error; volatile so
	 * the loop sees a clear made by stop on another thread.
	 */
	public volatile boolean		playing = false;
	/**
	 * Written by loadPayload under bufferLock; the playback loop takes it under the same lock and
	 * resets it to null after writing it.
	 */
	public byte[]		pendingBuffer	= null;
	// Stage modes used by loadPayload: 1 and 2 write one pass, 3 and 4 write two passes, other values write none.
	public static int  firstStage = 3, secondStage;
	
	// True while the last buffer written to the track was a pending payload.
	public static boolean		pendingSent = false; 
	/**
	 * Guards pendingBuffer; the playback loop holds it across track.write, so loadPayload's
	 * hand-off can wait until a blocking write returns.
	 */
	public Lock		bufferLock = new ReentrantLock();
	public SwipeDecoder		host;

	public byte[]		leadBuffer = null;
	/**
	 * Payload of the two frames in leadBuffer; the second byte is changed for some models before
	 * the lead buffer is built.
	 */
	public byte[]		headerBytes = new byte[]{(byte) 0x3D, 0x00};
	/**
	 * Set by startPlayback to twice the platform minimum, at least 80000; loadPayload rounds short
	 * buffers up past it, but before startPlayback it is 0 and no rounding happens.
	 */
	public int minBufferSize;
	/**
	 * stop joins this thread, so it has to reference the thread running startPlayback for stop to
	 * wait for the loop's cleanup.
	 */
	public Thread          playbackThread = null;
        
        public AudioManager    audioManager;
        /**
         * Music volume read at construction and again when playback starts; restoreVolume returns
         * the stream to it.
         */
        public int             savedVolume;
        public int             maxVolume;

	/**
	 * Only TABLET changes the output, in the second-stage preamble of encodeFrames; SMARTPHONE
	 * produces the same signal as MOBILE_PHONE.
	 */
	public int signalMode    = MOBILE_PHONE;
	private final static int MOBILE_PHONE = 0;
	private final static int SMARTPHONE   = 1;
	private final static int TABLET       = 2;
	// When set, the second channel follows the first instead of mirroring it.
	public static boolean invertPolarity = false;

	/**
	 * Model checks run first because invertPolarity, set here for two models, shapes every sample
	 * of toneBuffer and leadBuffer built below.
	 */
	public TonePlayer(final SwipeDecoder h) {
		host = h;
		// Models that need a different second header byte.
                if (Build.MODEL.equalsIgnoreCase("ME525+") ||
			Build.MODEL.equalsIgnoreCase("MB525") ||
			Build.MODEL.equalsIgnoreCase("ME722") ||
			Build.MODEL.equalsIgnoreCase("ME811") || 
			Build.MODEL.equalsIgnoreCase("K-Touch T789") || 
			Build.MODEL.equalsIgnoreCase("K-Touch S5t") || 
			Build.MODEL.equalsIgnoreCase("8085") || 
			Build.MODEL.equalsIgnoreCase("8720") || 
			Build.MODEL.equalsIgnoreCase("GT-I9508") ||
			Build.MODEL.equalsIgnoreCase("GT-I959") ||
			Build.MODEL.equalsIgnoreCase("8185") ||
			Build.MODEL.equalsIgnoreCase("GN136T") ||
			Build.MODEL.equalsIgnoreCase("Coolpad8198T") ||
			Build.MODEL.equalsIgnoreCase("Coolpad8908")) {
			headerBytes[1] = 1;
		} 
                else if (Build.MODEL.equalsIgnoreCase("MI 2")) {
			headerBytes[1] = 24;
		} 
                else if (Build.MODEL.equalsIgnoreCase("MI 2S")) {
			headerBytes[1] = 8;
		}
		// Models that skip the first encoding stage.
		if (Build.MODEL.equalsIgnoreCase("ZTE U887") || Build.MODEL.equalsIgnoreCase("ZTE U793") ||
				    Build.MODEL.equalsIgnoreCase("K-Touch C960t") || 
				    Build.MODEL.equalsIgnoreCase("K-Touch T760") ||
				    Build.MODEL.equalsIgnoreCase("K-free F8") ||
				    Build.MODEL.equalsIgnoreCase("P900") ||
				    Build.MODEL.equalsIgnoreCase("KAVA A8") ||
				    Build.MODEL.equalsIgnoreCase("HUAWEI Y310-T10") ||
				    Build.MODEL.equalsIgnoreCase("T586") ||
				    Build.MODEL.equalsIgnoreCase("Lenovo A298t") ||
				    Build.MODEL.equalsIgnoreCase("NOAIN A608") ||
				    Build.MODEL.equalsIgnoreCase("K-Touch T619+") ||
				    Build.MODEL.equalsIgnoreCase("HT-I619") ||
				    Build.MODEL.equalsIgnoreCase("NOAIN A902") ||
				    Build.MODEL.equalsIgnoreCase("TD818") ||
				    Build.MODEL.equalsIgnoreCase("T9105") ||
				    Build.MODEL.equalsIgnoreCase("CONOR TG99") ||
				    Build.MODEL.equalsIgnoreCase("ZTE U791") ||
				    Build.MODEL.equalsIgnoreCase("HS-T820") ||
				    Build.MODEL.equalsIgnoreCase("Haier_HT-I600") ||
				    Build.MODEL.equalsIgnoreCase("Lenovo A278t") ||
				    Build.MODEL.equalsIgnoreCase("DESAY TS808") ||
				    Build.MODEL.equalsIgnoreCase("K-Touch C666t") ||
				    Build.MODEL.equalsIgnoreCase("HS-T912")) {
			// These models send no nibble-expanded passes and instead two passes of the
			// two-frequency encoding, one for each starting level.
			firstStage = 0;
			secondStage = 3;
			signalMode = SMARTPHONE;
		} else if (   	   Build.MODEL.equalsIgnoreCase("8085") ||
				    Build.MODEL.equalsIgnoreCase("Coolpad8198T")) {
			firstStage = 0;
			secondStage = 3;
			signalMode = SMARTPHONE;
			invertPolarity = true;
		} else if (Build.MODEL.equalsIgnoreCase("TD9229")) {
			firstStage = 0;
			secondStage = 3;
			// TABLET only replaces 12 preamble symbols with midpoint silence in second-stage
			// frames.
			signalMode = TABLET;
		} else {
			// Only signalMode is reset here; the static stage modes keep the values they already
			// held, 3 and 0 on first use.
			signalMode = MOBILE_PHONE;
		}
      
		final int toneSamples = (int)Math.round(20000.0);
		int t = 0;
		toneBuffer = new byte[toneSamples << 1];
		for (int i = 0; i < toneSamples; i++) {
			// Math.round rounds .5 up, so frames 0-4 give 0, frames 5-14 give -1 and frames 15-24
			// give 0 again: a half run of 5, then runs of 10, a 20-frame period, 2400 Hz at 48000
			// Hz.
			int toneSampleValue = ((int)Math.round(i / 10.0) % 2 == 0) ? 0 : -1;
			// In 8-bit PCM byte 0 is the lowest level and -1 (0xFF) the highest; without
			// invertPolarity the right channel takes the opposite level.
			if (toneSampleValue == 0) {
				toneBuffer[t++] = 0;
				if (!invertPolarity)
					toneBuffer[t++] = -1;
				else
					toneBuffer[t++] = 0;
			} else {
				toneBuffer[t++] = -1;
				if (!invertPolarity)
					toneBuffer[t++] = 0;
				else
					toneBuffer[t++] = -1;
			}
		}
		smoothSamples(toneBuffer);
		// 57200 bytes: 1200 cycles of 40 bytes fill 48000, two header frames of 3600 bytes bring t
		// to 55200, and the idle pattern fills the last 2000.
		leadBuffer = new byte[57200];
		t = 0;
		for (int j = 0; j < 1200; j++) {
			if (t >= leadBuffer.length) break;
			for (int i = 0; i < 10; i++) {
				if (t >= leadBuffer.length) break;
				// The first two cycles use 0x40 and 0xC0, 64 below and above the midpoint 128, so
				// the signal starts at reduced amplitude.
				if (j < 2) {
					leadBuffer[t++] = (byte) ((byte) 0x40);
					leadBuffer[t++] = invertPolarity ? (byte) 0x40 : (byte) 0xC0;
				} else {
					leadBuffer[t++] = (byte) 0x00;
					leadBuffer[t++] = invertPolarity ? (byte) 0 : (byte) -1;
				}
			}
			for (int i = 0; i < 10; i++) {
				if (t >= leadBuffer.length) break;
				if (j < 2) {
					leadBuffer[t++] = (byte) 0xC0;
					leadBuffer[t++] = invertPolarity ? (byte) 0xC0 : (byte) 0x40;
				} else {
					leadBuffer[t++] = (byte) (byte) 0xFF;
					leadBuffer[t++] = invertPolarity ? (byte) -1 : (byte) 0;
				}
			}
		}
		// For the 2-byte header each call needs more than 3920 free bytes and writes 3600: 320
		// symbols of 10 bytes plus the 400-byte trailer. The two frames differ only in firstLevel,
		// which swaps the levels used for 0 and 1.
		t = encodeFrames(headerBytes, leadBuffer, t, false, true, invertPolarity);
		t = encodeFrames(headerBytes, leadBuffer, t, false, false, invertPolarity);
		while (t < leadBuffer.length) {
			for (int i = 0; i < 10; i++) {
				if (t >= leadBuffer.length) break;
				leadBuffer[t++] = 0;
				leadBuffer[t++] = invertPolarity ? (byte) 0 : (byte) -1;
			}
			for (int i = 0; i < 10; i++) {
				if (t >= leadBuffer.length) break;
				leadBuffer[t++] = (byte) (byte) 0xFF;
				leadBuffer[t++] = invertPolarity ? (byte) -1 : (byte) 0;
			}
		}
		smoothSamples(leadBuffer);

                // startPlayback refreshes savedVolume before raising the stream to maxVolume.
                audioManager    = (AudioManager)host.context.getSystemService(Context.AUDIO_SERVICE);
                maxVolume       = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                savedVolume     = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	/**
	 * Writes one frame of leadHeaderBytes into toneBuffer from byte t and returns the new
	 * position; if free space does not exceed the branch's estimate, it prints the shortfall and
	 * returns t with nothing written. The frame is 0xA5, a big-endian two-byte length, the
	 * payload, a Checksum.calculate byte and 0x5A; both encodings end with a 400-byte idle
	 * trailer.
	 */
	public final int encodeFrames(final byte[] leadHeaderBytes, final byte[] toneBuffer, int t, final boolean code16, final boolean firstLevel, final boolean invertPolarity) {
		if (leadHeaderBytes == null) return t;
		if (!code16) {
			byte[] buf = new byte[leadHeaderBytes.length + 5];
			buf[0] = (byte) 0xA5;
			buf[1] = (byte) ((leadHeaderBytes.length >> 8) & 0xFF);
			buf[2] = (byte) (leadHeaderBytes.length & 0xFF);
			
			System.arraycopy(leadHeaderBytes, 0, buf, 3, leadHeaderBytes.length);
			buf[buf.length - 2] = Checksum.calculate(buf, 1, buf.length - 2);
			buf[buf.length - 1] = (byte) 0x5A;
			host.isAvailable();
			// For payload length n the frame has n+5 bytes and this array (n+5)*2+5: two 0xBD
			// bytes, three zero bytes, then two expanded bytes per frame byte from index 5; for
			// n=2 that is 19 bytes.
			byte[] bufOfBytes = new byte[buf.length * 16/8 + 5];
			for (int i = 0; i < 2; i++) {
				bufOfBytes[i] = (byte) 0xBD;
			}
			for (int i = 0; i < buf.length; i++) {
				// Each nibble becomes one byte in which every bit turns into a pair, 1 into 10 and
				// 0 into 01; for example 0xA5 (1010 0101) becomes 0x99 then 0x66.
				byte messageByteNibble1 = 0;
				messageByteNibble1
					|= ((buf[i] & 0x80) != 0) ? (1 << 7) : (1 << 6);
				messageByteNibble1
					|= ((buf[i] & 0x40) != 0) ? (1 << 5) : (1 << 4);
				messageByteNibble1
					|= ((buf[i] & 0x20) != 0) ? (1 << 3) : (1 << 2);
				messageByteNibble1
					|= ((buf[i] & 0x10) != 0) ? (1 << 1) : (1 << 0);
				bufOfBytes[(i * 2) + 5] = (byte) (messageByteNibble1 & 0xFF);
				byte messageByteNibble2 = 0;
				messageByteNibble2
					|= ((buf[i] & 0x08) != 0) ? (1 << 7) : (1 << 6);
				messageByteNibble2
					|= ((buf[i] & 0x04) != 0) ? (1 << 5) : (1 << 4);
				messageByteNibble2
					|= ((buf[i] & 0x02) != 0) ? (1 << 3) : (1 << 2);
				messageByteNibble2
					|= ((buf[i] & 0x01) != 0) ? (1 << 1) : (1 << 0);
				bufOfBytes[(i * 2) + 5 + 1] = (byte) (messageByteNibble2 & 0xFF);
			}
			host.isAvailable();
			buf = bufOfBytes;
        
			// The estimate counts n+6 bytes instead of the n+5 actually framed, so it exceeds real
			// use by 320 bytes: for n=2, 3920 against 3600 written.
			if (toneBuffer.length - t > ((((leadHeaderBytes.length + 6) * 2 + 5) * 16 + 16) * 2 * 5 + 400)) {
				// 16 leading ones, then for each expanded byte a 0 start symbol, 8 data bits least
				// significant first, an even-parity symbol and 6 ones, 16 symbols per byte.
				for (int i = 0; i < 16; i++) {
					t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				}
				for (int i = 0; i < buf.length; i++) {
					t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
					int ones = 0;
					for (int j = 0, k = 1; j < 8; j++, k <<= 1) {
						int b = buf[i] & k;
						if (b != 0) ones++;
						t += writeSymbol(toneBuffer, t, b, firstLevel, invertPolarity);
					}
					int e = (ones % 2 == 0) ? 0 : 1;
					t += writeSymbol(toneBuffer, t, e, firstLevel, invertPolarity);
					for (int j = 0; j < 6; j++) {
						t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
					}
				}
			} else {
				// The printed number is how far the free space falls short of the estimate, 0 when
				// they are equal.
				System.out.println("*************************"
					+ (((((leadHeaderBytes.length + 6) * 2 + 5) * 16 + 16) * 2 * 5 + 400 - toneBuffer.length) + t));
				return t;
			}
		} else {
			// The estimate is (n+6)*960+980 bytes against (n+5)*960+970 written: 58 symbols
			// outside the frame bits, 120 bytes per frame bit and the trailer.
			if (toneBuffer.length - t > ((((leadHeaderBytes.length + 6) * 8) * 12 + 58) * 2 * 5 + 400)) {
					for (int j = 0; j < 3; j++) {
					t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				}
				for (int j = 0; j < 3; j++) {
					t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				}
				for (int j = 0; j < 3; j++) {
					t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				}
				// For TABLET the 12 symbols become 60 frames at 0x80, the midpoint, so the stretch
				// is silent but still 120 bytes long.
				if (signalMode == TABLET) {
					for (int j = 0; j < 12; j++) {
						for (int i = 0; i < 10; i += 2) {
							toneBuffer[t++] = (byte) (byte) 0x80;
							toneBuffer[t++] = (byte) (byte) 0x80;
						}
					}
				} else {
					for (int j = 0; j < 12; j++) {
						t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
					}
				}
				// These 25 symbols read 000111 0001111 000111 000111.
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				byte[] buf = new byte[leadHeaderBytes.length + 5];
				buf[0] = (byte) 0xA5;
				buf[1] = (byte) ((leadHeaderBytes.length >> 8) & 0xFF);
				buf[2] = (byte) (leadHeaderBytes.length & 0xFF);
				System.arraycopy(leadHeaderBytes, 0, buf, 3, leadHeaderBytes.length);
				buf[buf.length - 2] = Checksum.calculate(buf, 1, buf.length - 2);
				buf[buf.length - 1] = (byte) 0x5A;
				host.isAvailable();
				// Frame bits go most significant first; a 1 is 2 cycles of 15+15 frames (1600 Hz)
				// and a 0 is 3 cycles of 10+10 frames (2400 Hz), so every bit lasts 60 frames, 120
				// bytes, 1.25 ms at 48000 Hz.
				for (int i = 0; i < buf.length; i++) {
					for (int k = 1 << 7; k != 0; k >>= 1) {
						if ((buf[i] & k) != 0) {
							for (int j = 0; j < 2; j++) {
								for (int ii = 0; ii < 15; ii++) {
									toneBuffer[t++] = firstLevel ? (byte) 0 : (byte) -1;
									toneBuffer[t++] = invertPolarity ? (firstLevel ? (byte) 0 : (byte) -1) : (firstLevel ? (byte) -1 : (byte) 0);
								}
								for (int ii = 0; ii < 15; ii++) {
									toneBuffer[t++] = firstLevel ? (byte) -1 : (byte) 0;
									toneBuffer[t++] = invertPolarity ? (firstLevel ? (byte) -1 : (byte) 0) : (firstLevel ? (byte) 0 : (byte) -1);
								}
							}
						} else {
							for (int j = 0; j < 3; j++) {
								for (int ii = 0; ii < 10; ii++) {
									toneBuffer[t++] = firstLevel ? (byte) 0 : (byte) -1;
									toneBuffer[t++] = invertPolarity ? (firstLevel ? (byte) 0 : (byte) -1) : (firstLevel ? (byte) -1 : (byte) 0);
								}
								for (int ii = 0; ii < 10; ii++) {
									toneBuffer[t++] = firstLevel ? (byte) -1 : (byte) 0;
									toneBuffer[t++] = invertPolarity ? (firstLevel ? (byte) -1 : (byte) 0) : (firstLevel ? (byte) 0 : (byte) -1);
								}
							}
						}
					}
				}
				// Closing pattern 000111000111, 12 symbols.
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 0, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
				t += writeSymbol(toneBuffer, t, 1, firstLevel, invertPolarity);
			} else {
				System.out.println("***************************"
					+ (((((leadHeaderBytes.length + 6) * 8) * 12 + 58) * 2 * 5 + 400 - toneBuffer.length) + t));
				return t;
			}
		}
		
		// Trailer: up to 10 cycles of the idle square wave, 400 bytes, cut short where the buffer
		// ends.
		for (int i = 0; i < 10; i++) {
			if (t >= toneBuffer.length) break;
			for (int j = 0; j < 10; j++) {
				if (t >= toneBuffer.length) break;
				toneBuffer[t++] = 0;
				toneBuffer[t++] = invertPolarity ? (byte) 0 : (byte) -1;
			}
			for (int j = 0; j < 10; j++) {
				if (t >= toneBuffer.length) break;
				toneBuffer[t++] = (byte) (byte) 0xFF;
				toneBuffer[t++] = invertPolarity ? (byte) -1 : (byte) 0;
			}
		}
		return t;
	}
	/**
	 * Mutes the music stream and clears playing; the loop in startPlayback notices at its next
	 * check, after any write in progress, and its finally block restores savedVolume. The join
	 * waits at most 1000 ms for that; calls while not playing do nothing.
	 */
	public void stop() {
		synchronized(this) {
			try {
				if (!playing) {
					return;
				}
				// Mute the music stream before stopping
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				playing = false;
			} catch (final Exception ex) {
				ex.printStackTrace();
				return;
			}
			try {
				if (playbackThread.isAlive()) {
					playbackThread.join(1000);
				}
			} catch (final Exception ex) {
			}
		}
	}
        
        /**
         * Writes savedVolume back only when the current music volume differs.
         */
        public final void restoreVolume(){
            int currVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(currVol != savedVolume){
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }            
        }
        
	// Plays the lead buffer, then keeps writing pending payloads or the idle tone until stopped.
	public final void startPlayback() {
		try {
			// Twice the platform minimum for 48000 Hz 8-bit stereo, raised to at least 80000
			// bytes, two copies of toneBuffer.
			minBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
			minBufferSize <<= 1;
			if (minBufferSize < toneBuffer.length * 2) {
				minBufferSize = toneBuffer.length * 2;
			}
			track = new AudioTrack(AudioManager.STREAM_MUSIC,
									48000, AudioFormat.CHANNEL_OUT_STEREO,
									AudioFormat.ENCODING_PCM_8BIT, minBufferSize, AudioTrack.MODE_STREAM);
                       
			// Saved before raising the volume so restoreVolume, run on failure and after the loop,
			// returns the stream to its level from before playback.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != maxVolume) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			}

			// The 57200-byte lead buffer goes out ahead of any idle tone or payload.
			track.write(leadBuffer, 0, leadBuffer.length);
			track.flush();
			track.play();
		} catch (final Exception ex) {
			// On setup failure the track is released, volume restored and AUDIO_INIT_FAILED
			// reported; playing stays false, so stop does nothing.
			if (track != null) {
				track.release();
				track = null;
			}
			restoreVolume();
			host.isAvailable();
			host.reportError(SwipeError.AUDIO_INIT_FAILED);
			return;
		}
		playing = true;
		try {
			while (playing) {
				try {
					// Wait briefly for a pending payload before falling back to the idle tone.
					for (int i = 0; i < 5; i++) {
						if (!playing)
							return;
						if (pendingBuffer != null)
							break;
						// Right after a payload was written the loop does not sleep, so idle tone
						// is queued at once behind it; otherwise the wait lasts at most 5 × 40 =
						// 200 ms.
						if (!pendingSent) {
							Thread.sleep(40);
						}
					}
					bufferLock.lock();
					int n = -1;
					try {
						// A payload gets a new track whose buffer is exactly its length; the
						// previous track is released first.
						if (pendingBuffer != null) {
							track.release();
							track = new AudioTrack(AudioManager.STREAM_MUSIC,
										48000, AudioFormat.CHANNEL_OUT_STEREO,
										AudioFormat.ENCODING_PCM_8BIT, pendingBuffer.length, AudioTrack.MODE_STREAM);
							n = track.write(pendingBuffer, 0, pendingBuffer.length);
							pendingBuffer = null;
							pendingSent = true;
							track.flush();
							track.play();
						}	else {
							// Blocking write of 40000 bytes, about 417 ms of audio at 48000 Hz
							// stereo 8-bit, made while bufferLock is held.
							n = track.write(toneBuffer, 0, toneBuffer.length);
							pendingSent = false;
						}
					} catch (final Exception ex) {
						ex.printStackTrace();
						pendingBuffer = null;
						n = AudioTrack.ERROR_INVALID_OPERATION;
					}
					bufferLock.unlock();
					// Only these two error codes end the loop; an exception inside counts as the
					// first.
					if (n == AudioTrack.ERROR_INVALID_OPERATION || n == AudioTrack.ERROR_BAD_VALUE) {
						playing = false;
						host.reportError(SwipeError.AUDIO_WRITE_FAILED);
						break;
					}
					track.flush();
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		} finally {
			try {
				// Runs on every exit from the loop, including the early return in the wait loop
				// after stop.
				if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					track.pause();
				}
				track.release();
			} catch (final Exception ex) {
				System.err.println("unexcept audiotrack status!");
				ex.printStackTrace();
			}
			track = null;
                        restoreVolume();
		}
	}
	
	/**
	 * Each pass gets exactly the estimate encodeFrames checks plus 10 bytes, so its strict
	 * free-space test passes and no configured pass is skipped; what passes leave unused becomes
	 * idle padding. A later call before the loop takes the buffer replaces it.
	 */
	public void loadPayload(byte[] buf) {
		int size = 0;
		
		if (firstStage == 1 || firstStage == 2) {
			size += ((((buf.length + 6) * 2 + 5) * 16 + 16) * 2 * 5 + 400) + 10;
		} else if (firstStage == 3 || firstStage == 4) {
			size += (((buf.length + 6) * 2 + 5) * 16 + 16) * 2 * 5 + 400;
			size += size + 10;
		}
		if (secondStage == 1 || secondStage == 2) {
			size += ((buf.length + 6) * 8 * 12 + 58) * 2 * 5 + 400 + 10;
		} else if (secondStage == 3 || secondStage == 4) {
			size += (((buf.length + 6) * 8 * 12 + 58) * 2 * 5 + 400) * 2 + 10;
		}
		if (size < minBufferSize) {
			// Rounds up to the next multiple of 20 strictly above minBufferSize: 80000 becomes
			// 80020.
			size = (minBufferSize / 20 + 1) * 20;
		}
		byte[] toneBuf = new byte[size];
		
		int t = 0;
		if (firstStage == 1) {
			t = encodeFrames(buf, toneBuf, t, false, true, invertPolarity);
		} else if (firstStage == 2) {
			t = encodeFrames(buf, toneBuf, t, false, false, invertPolarity);
		} else if (firstStage == 3) {
			t = encodeFrames(buf, toneBuf, t, false, true, invertPolarity);
			t = encodeFrames(buf, toneBuf, t, false, false, invertPolarity);
		} else if (firstStage == 4) {
			t = encodeFrames(buf, toneBuf, t, false, false, invertPolarity);
			t = encodeFrames(buf, toneBuf, t, false, true, invertPolarity);
		}
		if (secondStage == 1) {
			t = encodeFrames(buf, toneBuf, t, true, true, invertPolarity);
		} else if (secondStage == 2) {
			t = encodeFrames(buf, toneBuf, t, true, false, invertPolarity);
		} else if (secondStage == 3) {
			t = encodeFrames(buf, toneBuf, t, true, true, invertPolarity);
			t = encodeFrames(buf, toneBuf, t, true, false, invertPolarity);
		} else if (secondStage == 4) {
			t = encodeFrames(buf, toneBuf, t, true, false, invertPolarity);
			t = encodeFrames(buf, toneBuf, t, true, true, invertPolarity);
		}
		// Pads with the idle pattern, ending mid-cycle when the remaining length is not a multiple
		// of 40.
		while (t < toneBuf.length) {
			for (int z = 0; z < 10; z++) {
				if (t >= toneBuf.length) break;
				toneBuf[t++] = 0;
				toneBuf[t++] = invertPolarity ? (byte) 0 : (byte) -1;
			}
			for (int z = 0; z < 10; z++) {
				if (t >= toneBuf.length) break;
				toneBuf[t++] = (byte) 0xFF;
				toneBuf[t++] = invertPolarity ? (byte) -1 : (byte) 0;
			}
		}
		smoothSamples(toneBuf);
		// Can wait here for a write in progress in the playback loop.
		bufferLock.lock();
		try {
			pendingBuffer = toneBuf;
		} finally {
			bufferLock.unlock();
		}
	}
	
	// Writes one symbol as five stereo sample pairs (10 bytes).
	public final int writeSymbol(byte[] buf, int t, int b, boolean firstLevel, boolean invertPolarity) {
		final byte b1;
		final byte b2;
		// firstLevel true maps 0 to a low left channel and any nonzero b to high, and false swaps
		// that; the right channel takes the opposite level, or the same one when invertPolarity is
		// set.
		if (firstLevel) {
			if (invertPolarity) {
				b1 = (byte) (b == 0 ? 0 : -1);
				b2 = (byte) (b == 0 ? 0 : -1);
			} else {
				b1 = (byte) (b == 0 ? 0 : -1);
				b2 = (byte) (b == 0 ? -1 : 0);
			}
		} else {
			if (invertPolarity) {
				b1 = (byte) (b == 0 ? -1 : 0);
				b2 = (byte) (b == 0 ? -1 : 0);
			} else {
				b1 = (byte) (b == 0 ? -1 : 0);
				b2 = (byte) (b == 0 ? 0 : -1);
			}
		}
		for (int i = 0; i < 10; i += 2) {				
			buf[t++] = b1;
			buf[t++] = b2;
		}
		// Always 10, so callers add it to t.
		return 10;
	}
	
	// Halves the amplitude around the midpoint wherever a channel changes level.
	public final void smoothSamples(final byte[] bufOfBytes) {
		// Only the first byte of each pair is compared with the previous pair's; at a change both
		// whole pairs move halfway to 128, so 0 becomes 64 and 0xFF becomes 191. The first pair is
		// always halved, the second pair and the pair after each change are not checked.
		for (int i = 0; i < bufOfBytes.length; i += 2) {
			if (i < 2) {
				bufOfBytes[0] = (byte) (((bufOfBytes[0] & 0xFF) + 128) / 2);
				bufOfBytes[1] = (byte) (((bufOfBytes[1] & 0xFF) + 128) / 2);
				i += 2;
				continue;
			}
			if (bufOfBytes[i] == bufOfBytes[i - 2]) continue;
			bufOfBytes[i - 2] = (byte) (((bufOfBytes[i - 2] & 0xFF) + 128) / 2);
			bufOfBytes[i] = (byte) (((bufOfBytes[i] & 0xFF) + 128) / 2);
			bufOfBytes[i - 1] = (byte) (((bufOfBytes[i - 1] & 0xFF) + 128) / 2);
			bufOfBytes[i + 1] = (byte) (((bufOfBytes[i + 1] & 0xFF) + 128) / 2);
			i += 2;
		}
	}
}
