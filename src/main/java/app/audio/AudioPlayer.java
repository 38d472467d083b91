/*
 * Turns byte frames into square-wave patterns in 48 kHz stereo 8-bit PCM and plays them through an
 * AudioTrack on the music stream. The constructor picks per-model control bytes and flags, then
 * buildToneBuffer precomputes a start-up buffer. encodeFrame and sendFrame size a frame with
 * measureLength, fill it with writeTone, encodeBits and writeData (built from writeSymbol and
 * writePreamble), pad it with -128, run softenEdges and hand it over in pendingBuffer under lock.
 * startPlayback plays toneBuffer once, then loops taking pendingBuffer until stop clears playing
 * or a write fails. Volume is raised near maximum while playing and restored afterwards; the mode
 * fields and bassBoost are static, so every instance shares them.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioPlayer {
    /**
     * Supplies the Context used to reach AudioManager and receives onPlaybackChanged and
     * reportError calls; it must be non-null when the constructor runs.
     */
    public PlayerHost host = null;
    /**
     * stop joins this thread for up to one second after clearing playing.
     */
    public Thread playThread = null;
    /**
     * Volatile so the playback loop sees stop clear it without taking lock; set true only after
     * the first track starts without error.
     */
    public volatile boolean playing = false;
    /**
     * Guards the pendingBuffer handoff; the loop holds it across the whole track rebuild and
     * write, so a frame published meanwhile waits and is kept for the next round.
     */
    public Lock lock = new ReentrantLock();
    public AudioManager audioManager = null;
    /**
     * Replaced for every frame, sized to that frame; null once playback ends.
     */
    public AudioTrack audioTrack = null;

    public int maxVolume;
    /**
     * Stream volume from before playback raised it; restoreVolume writes it back.
     */
    public int savedVolume;
    /**
     * Twice the platform minimum for this output format, raised to at least 80000 bytes (twice
     * carrierBuffer's length); a built buffer shorter than this is enlarged to the next multiple
     * of 20 above it.
     */
    public int bufferSize;
    /**
     * Start-up signal: 200 tone cycles, then the wrapped controlBytes in writeData's encoding,
     * then silence.
     */
    public byte[] toneBuffer = null;
    /**
     * Next frame to play; set under lock by encodeFrame and sendFrame, cleared by the playback
     * loop after writing it.
     */
    public byte[] pendingBuffer = null;
    public byte[] carrierBuffer = null;
    /**
     * Payload that buildToneBuffer wraps into toneBuffer, so it must be final before that call.
     */
    public byte[] controlBytes;
    /**
     * 1 to 4 select one or two framed encodeBits passes in encodeFrame; 0 or any other value adds
     * none.
     */
    public static int primaryMode = 0;
    public static int secondaryMode = 0;
    /**
     * Any nonzero value adds a tone plus a writeData section.
     */
    public static int preambleMode = 1;
    /**
     * Steps below maximum volume used while playing.
     */
    public static int volumeOffset = 0;
    /**
     * When true, each new AudioTrack gets a BassBoost at strength 1000; if creating it fails,
     * playback goes on without it.
     */
    public static boolean useBassBoost = false;
    public static BassBoost bassBoost;
    /**
     * True right after the loop writes a frame, so its next wait spins without sleeping; reset
     * when a round finds no frame.
     */
    public static boolean bufferConsumed = false;

    public AudioPlayer(PlayerHost host) {
        controlBytes = new byte[] { (byte)0xf1, (byte)0x00 };
        this.host = host;
        // One model gets other control bytes and sizes toneBuffer as if secondaryMode were 1,
        // which only adds silence padding, since buildToneBuffer always writes the same tone and
        // data.
        if (android.os.Build.MODEL.equalsIgnoreCase("HUAWEI T8951")) {
            controlBytes[0] = (byte)0x3d;
            controlBytes[1] = (byte)0x01;
            buildToneBuffer(0, 1, 1);
        }
        else {
            buildToneBuffer(0, 0, 1);
        }
        audioManager = (AudioManager) host.context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // These checks only set static flags, so they also hold for other instances and for every
        // later track rebuild.
        if (android.os.Build.MODEL.equalsIgnoreCase("MI 2") || android.os.Build.MODEL.equalsIgnoreCase("MI 2S")
            || android.os.Build.MODEL.equalsIgnoreCase("MI 2A") || android.os.Build.MODEL.equalsIgnoreCase("ZTE V988")
            || android.os.Build.MODEL.equalsIgnoreCase("MOTOROLA XT910")
            || android.os.Build.MODEL.equalsIgnoreCase("HUAWEI P6-U06")
            || android.os.Build.MODEL.equalsIgnoreCase("HUAWEI MT1-U06")
            || android.os.Build.MODEL.equalsIgnoreCase("HUAWEI MT1-T00")
            || android.os.Build.MODEL.equalsIgnoreCase("HUAWEI G520-5000")
            || android.os.Build.MODEL.equalsIgnoreCase("HUAWEI D2-2010")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC Z560E")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC X920E")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T329T")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T329D")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T328W")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T327W")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T327T")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T327D")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T320E")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC S710D")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC T528T")
            || android.os.Build.MODEL.equalsIgnoreCase("HTC 606W")) {
            useBassBoost = true;
        }
        else if (android.os.Build.MODEL.equalsIgnoreCase("GT-I9152")) {
            volumeOffset = 1;
        }
    }

    public int encodeFrame(byte[] bytes) {
        // measureLength counts no tone; each 8000 is one 200-cycle tone (200 × 40 bytes), one per
        // enabled mode. bytes must not be null, since measureLength reads its length.
        int tones = (primaryMode >= 1 && primaryMode <= 4 ? 1 : 0) + (secondaryMode >= 1 && secondaryMode <= 4 ? 1 : 0) + (preambleMode != 0 ? 1 : 0);
        int bufferLen = 8000 * tones + measureLength(bytes, primaryMode, secondaryMode, preambleMode);
        // Example: primaryMode 1 alone with 7 bytes needs 8000 + 3610 = 11610 bytes; with
        // bufferSize 80000 the buffer becomes 80020.
        if (bufferLen < bufferSize) {
            bufferLen = (bufferSize / 20 + 1) * 20;
        }
        int pos = 0;
        byte[] content = new byte[bufferLen];
        // Modes 3 and 4 write the same data twice with opposite clock phase, in opposite order;
        // measureLength counts two passes for them.
        if (primaryMode == 1) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, false, true, false);
        }
        else if (primaryMode == 2) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, false, false, false);
        }
        else if (primaryMode == 3) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, false, true, false);
            pos = encodeBits(bytes, content, pos, false, false, false);
        }
        else if (primaryMode == 4) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, false, false, false);
            pos = encodeBits(bytes, content, pos, false, true, false);
        }

        // Same layout, but skip selects encodeBits' per-bit waveform form.
        if (secondaryMode == 1) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, true, true, false);
        }
        else if (secondaryMode == 2) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, true, false, false);
        }
        else if (secondaryMode == 3) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, true, true, false);
            pos = encodeBits(bytes, content, pos, true, false, false);
        }
        else if (secondaryMode == 4) {
            pos = writeTone(content, pos, 200);
            pos = encodeBits(bytes, content, pos, true, false, false);
            pos = encodeBits(bytes, content, pos, true, true, false);
        }

        if (preambleMode != 0) {
            pos = writeTone(content, pos, 200);
            // Here the raw bytes are encoded, not a wrapped packet.
            pos = writeData(bytes, content, pos);
        }

        while (pos < content.length) {
            // -128 is 128 unsigned, the 8-bit PCM midpoint, so the tail is silence.
            content[pos++] = -128;
        }

        softenEdges(content);
        // The finished buffer replaces any frame the loop has not yet taken.
        lock.lock();
        try {
            pendingBuffer = content;
        }
        finally {
            lock.unlock();
        }
        return bufferLen;
    }

    /**
     * The parameters shadow the static modes and only size toneBuffer through measureLength.
     */
    public final void buildToneBuffer(int primaryMode, int secondaryMode, int preambleMode) {
        int step = (int)Math.round(20000.0D);
        carrierBuffer = new byte[step << 1];
        byte[] carrier = carrierBuffer;

        for (int i = 0; i < step; ++i) {
            int pos = i << 1;
            // Math.round(i / 10.0) is 0 for i 0 to 4 and then changes every 10 pairs, so the wave
            // opens with a 5-pair half period, then alternates (0,-1) and (-1,0) every 10 pairs.
            if ((int)Math.round((double)i / 10.0D) % 2 == 0) {
                carrier[pos++] = 0;
                carrier[pos] = -1;
            }
            else {
                carrier[pos++] = -1;
                carrier[pos] = 0;
            }
        }

        softenEdges(carrier);
        // From here carrier is the wrapped control packet, 7 bytes for two control bytes, not
        // carrierBuffer.
        carrier = wrapPacket(controlBytes);
        // 48000 Hz with channel config 12 and encoding 3, the same format every AudioTrack here
        // uses.
        bufferSize = AudioTrack.getMinBufferSize(48000, 12, 3);
        bufferSize <<= 1;
        if (bufferSize < carrierBuffer.length * 2) {
            bufferSize = carrierBuffer.length * 2;
        }

        // For a 7-byte packet the preamble term is at most 56 × 40 + 5120 = 7360, so with the
        // floor of 80000 the buffer always ends up at the next multiple of 20 above bufferSize.
        step = measureLength(carrier, primaryMode, secondaryMode, preambleMode) + 8000 + 10;
        if (step < bufferSize) {
            step = (bufferSize / 20 + 1) * 20;
        }

        toneBuffer = new byte[step];
        step = 0;

        int i;
        int k;
        // The same 200 cycles writeTone would write, 8000 bytes, with the first two at half
        // amplitude.
        for (i = 0; i < 200 && step < toneBuffer.length; ++i) {
            for (k = 0; k < 10 && step < toneBuffer.length; ++k) {
                if (i < 2) {
                    toneBuffer[step++] = 64;
                    toneBuffer[step++] = -64;
                }
                else {
                    toneBuffer[step++] = 0;
                    toneBuffer[step++] = -1;
                }
            }

            for (k = 0; k < 10 && step < toneBuffer.length; ++k) {
                if (i < 2) {
                    toneBuffer[step++] = -64;
                    toneBuffer[step++] = 64;
                }
                else {
                    toneBuffer[step++] = -1;
                    toneBuffer[step++] = 0;
                }
            }
        }

        // writeData continues right after the tone; the rest is silence, softened before
        // startPlayback writes it.
        i = writeData(carrier, toneBuffer, step);

        while (true) {
            if (i >= toneBuffer.length) {
                softenEdges(toneBuffer);
                return;
            }

            toneBuffer[i] = -128;
            ++i;
        }
    }

    /**
     * Blocks until playing is cleared or a write fails. It first discards any previous track and
     * effect, plays toneBuffer on a new track, then serves frames.
     */
    public final void startPlayback() {
        try {
            if (audioTrack != null) {
                if (useBassBoost && bassBoost != null) {
                    bassBoost.release();
                    bassBoost = null;
                }

                audioTrack.stop();
                audioTrack.release();
            }

            // Stream 3 is the music stream, and mode 1 is stream mode.
            audioTrack = new AudioTrack(3, 48000, 12, 3, bufferSize, 1);
            int offset = volumeOffset;
            maxVolume = audioManager.getStreamMaxVolume(3);
            // Captured again just before the stream is raised, so restoreVolume returns to the
            // level from before this start. Example: maximum 15 with volumeOffset 1 plays at 14.
            savedVolume = audioManager.getStreamVolume(3);
            audioManager.setStreamVolume(3, maxVolume - offset, 0);
            if (useBassBoost) {
                try {
                    bassBoost = new BassBoost(0, audioTrack.getAudioSessionId());
                    bassBoost.setStrength((short) 1000);
                    bassBoost.setEnabled(true);
                }
                catch (Exception ignored) {
                }
            }

            audioTrack.play();
            audioTrack.write(toneBuffer, 0, toneBuffer.length);
            audioTrack.flush();
        }
        catch (Exception e) {
            try {
                if (useBassBoost && bassBoost != null) {
                    bassBoost.release();
                    bassBoost = null;
                }
                if (audioTrack != null) {
                    audioTrack.release();
                    audioTrack = null;
                }
                restoreVolume();
            }
            catch (Exception ignored) {
            }
            host.onPlaybackChanged();
            host.reportError(ErrorCode.audioTrackInitError);
            return;
        }

        playing = true;

        try {
            while (playing) {
                int result;

                try {
                    // wait up to five rounds for a pending frame
                    int spins = 0;

                    // When idle a round waits about 5 × 40 ms before taking the lock; after a
                    // write the five checks run back to back.
                    while (spins < 5) {
                        if (!playing) {
                            return;
                        }

                        if (pendingBuffer != null) {
                            break;
                        }

                        if (!bufferConsumed) {
                            Thread.sleep(40);
                        }

                        ++spins;
                    }

                    lock.lock();
                    // -1 means nothing was written and never ends the loop.
                    result = -1;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                try {
                    if (pendingBuffer == null) {
                        bufferConsumed = false;
                    }
                    else {
                        if (useBassBoost && bassBoost != null) {
                            bassBoost.release();
                            bassBoost = null;
                        }

                        // Each frame gets a new track whose buffer is exactly the frame's length;
                        // the effect is tied to the session id, so the old one is released first.
                        audioTrack.release();
                        audioTrack = new AudioTrack(3, 48000, 12, 3, pendingBuffer.length, 1);
                        if (useBassBoost) {
                            try {
                                bassBoost = new BassBoost(0, audioTrack.getAudioSessionId());
                                bassBoost.setStrength((short) 1000);
                                bassBoost.setEnabled(true);
                            }
                            catch (Exception ignored) {
                            }
                        }

                        audioTrack.play();
                        result = audioTrack.write(pendingBuffer, 0, pendingBuffer.length);
                        audioTrack.flush();
                        pendingBuffer = null;
                        bufferConsumed = true;
                    }
                }
                catch (Exception e) {
                    // A failed rebuild or write drops the frame and forces -3, which ends the loop
                    // below.
                    e.printStackTrace();
                    pendingBuffer = null;
                    result = AudioTrack.ERROR_INVALID_OPERATION;
                }

                try {
                    lock.unlock();
                    // -3 and -2: the track rejected the write, or could not be made (-3)
                    if (result != -3 && result != -2) {
                        continue;
                    }

                    // Reports audioTrackError once and leaves the loop, so the finally block runs.
                    playing = false;
                    host.reportError(ErrorCode.audioTrackError);
                    break;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finally {
            try {
                if (useBassBoost && bassBoost != null) {
                    bassBoost.release();
                    bassBoost = null;
                }

                // Play state 1 is PLAYSTATE_STOPPED; any other state is paused before release. The
                // volume is restored even if this cleanup throws.
                if (audioTrack.getPlayState() != 1) {
                    audioTrack.pause();
                }

                audioTrack.release();
            }
            catch (Exception e) {
                System.err.println("unexcept audiotrack status!");
                e.printStackTrace();
            }

            audioTrack = null;
            restoreVolume();
        }
    }

    /**
     * Appends one encoded pass at pos and returns the new position, or pos unchanged when bytes is
     * null or the room left is not strictly larger than the pass. skip picks the per-bit waveform
     * form over the framed form; sclk sets the left channel's phase, and sdata whether the right
     * channel follows it or is its complement.
     */
    public final int encodeBits(byte[] bytes, byte[] content, int pos, boolean skip, boolean sclk, boolean sdata) {
        int i;
        if (bytes == null) {
            return pos;
        }
        else if (!skip) {
            // tmp holds two -67 bytes, three zero bytes, then two expanded bytes per input byte.
            // Example: 0xA5 gives 153 for the high nibble and 102 for the low, each set bit as 10
            // and each clear bit as 01.
            byte[] tmp = new byte[5 + bytes.length * 2];
            for (i = 0; i < 2; ++i) {
                tmp[i] = -67;
            }

            for (i = 0; i < bytes.length; ++i) {
                // each nibble becomes one byte in which every bit is stored as a complementary pair
                int high = (bytes[i] & 128) != 0 ? 128 : 64;
                high |= (bytes[i] & 64) != 0 ? 32 : 16;
                high |= (bytes[i] & 32) != 0 ? 8 : 4;
                high |= (bytes[i] & 16) != 0 ? 2 : 1;
                tmp[i * 2 + 5] = (byte)(high & 255);
                int low = (bytes[i] & 8) != 0 ? 128 : 64;
                low |= (bytes[i] & 4) != 0 ? 32 : 16;
                low |= (bytes[i] & 2) != 0 ? 8 : 4;
                low |= (bytes[i] & 1) != 0 ? 2 : 1;
                tmp[i * 2 + 5 + 1] = (byte)(low & 255);
            }

            host.onPlaybackChanged();
            // One pass is 16 lead-in symbols plus 16 symbols per tmp byte at 10 bytes each, plus a
            // 400-byte tail; 7 input bytes need (19 × 16 + 16) × 10 + 400 = 3600, and
            // measureLength reserves 3610.
            if (content.length - pos <= ((tmp.length << 4) + 16) * 2 * 5 + 400) {
                System.out.println("*************************" + ((((tmp.length << 4) + 16) * 2 * 5 + 400) - content.length + pos));
                return pos;
            }
            else {
                for (i = 0; i < 16; ++i) {
                    pos += writeSymbol(content, pos, 1, sclk, sdata);
                }
                // Each tmp byte is a 0 start symbol, its 8 bits from the lowest, a bit that makes
                // the count of ones even, then six 1 symbols.
                for (i = 0; i < tmp.length; ++i) {
                    pos += writeSymbol(content, pos, 0, sclk, sdata);
                    int count = 0;
                    int mask = 1;

                    int data;
                    for(int j = 0; j < 8; mask <<= 1) {
                        data = tmp[i] & mask;
                        if (data != 0) {
                            ++count;
                        }
                        pos += writeSymbol(content, pos, data, sclk, sdata);
                        j++;
                    }
                    pos += writeSymbol(content, pos, (count % 2 == 0) ? 0 : 1, sclk, sdata);
                    for(int j = 0; j < 6; j++) {
                        pos += writeSymbol(content, pos, 1, sclk, sdata);
                    }
                }
                // Closing 400 bytes: 10 cycles of 10 pairs at one level and 10 at the other.
                for (i = 0; i < 10 && pos < content.length; ++i) {
                    int j = 0;
                    while (j < 10 && pos < content.length) {
                        content[pos++] = 0;
                        content[pos++] = (byte)(sdata ? 0 : -1);
                        ++j;
                    }

                    j = 0;
                    while (j < 10 && pos < content.length) {
                        content[pos++] = -1;
                        content[pos++] = (byte)(sdata ? -1 : 0);
                        ++j;
                    }
                }
                return pos;
            }
        }
        else if (content.length - pos <= (bytes.length * 8 * 12 + 60) * 2 * 5 + 400) {
            System.out.println("***************************" + ((bytes.length * 8 * 12 + 108) * 2 * 5 + 400 - content.length + pos));
            return pos;
        }
        else {
            // Fixed start: 1,1,1 0,0,0 1,1,1, then 120 bytes of silence, three 1 symbols and four
            // 0,0,0,1,1,1 groups.
            for(i = 0; i < 3; ++i) {
                pos += writeSymbol(content, pos, 1, sclk, sdata);
            }
            for(i = 0; i < 3; ++i) {
                pos += writeSymbol(content, pos, 0, sclk, sdata);
            }
            for(i = 0; i < 3; ++i) {
                pos += writeSymbol(content, pos, 1, sclk, sdata);
            }
            for(i = 0; i < 12; ++i) {
                for(int j = 0; j < 5; ++j) {
                    content[pos++] = -128;
                    content[pos++] = -128;
                }
            }
            for(i = 0; i < 3; ++i) {
                pos += writeSymbol(content, pos, 1, sclk, sdata);
            }
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            // Bits go from the highest down. Every bit fills 120 bytes: a 1 is two cycles of 15
            // pairs per half, a 0 three cycles of 10, so only frequency tells them apart.
            for(i = 0; i < bytes.length; ++i) {
                for(int j = 7; j >= 0; --j) {
                    if ((bytes[i] >> j & 1) != 0) {
                        for(int k = 0; k < 2; ++k) {
                            for(int l = 0; l < 15; ++l) {
                                int level = sclk ? 0 : -1;
                                content[pos++] = (byte)level;
                                content[pos++] = (byte)(sdata ? level : (level == 0 ? -1 : 0));
                            }
                            for(int l = 0; l < 15; ++l) {
                                int level = sclk ? -1 : 0;
                                content[pos++] = (byte)level;
                                content[pos++] = (byte)(sdata ? level : (level == 0 ? -1 : 0));
                            }
                        }
                    }
                    else {
                        for(int k = 0; k < 3; ++k) {
                            for(int l = 0; l < 10; ++l) {
                                int level = sclk ? 0 : -1;
                                content[pos++] = (byte)level;
                                content[pos++] = (byte)(sdata ? level : (level == 0 ? -1 : 0));
                            }
                            for(int l = 0; l < 10; ++l) {
                                int level = sclk ? -1 : 0;
                                content[pos++] = (byte)level;
                                content[pos++] = (byte)(sdata ? level : (level == 0 ? -1 : 0));
                            }
                        }
                    }
                }
            }
            // Closing marker of two 0,0,0,1,1,1 groups, then the same tail as the framed form.
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 0, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            pos += writeSymbol(content, pos, 1, sclk, sdata);
            for(i = 0; i < 10 && pos < content.length; ++i) {
                for(int j = 0; j < 10 && pos < content.length; ++j) {
                    content[pos++] = 0;
                    content[pos++] = (byte) (sdata ? 0 : -1);
                }
                for(int j = 0; j < 10 && pos < content.length; ++j) {
                    content[pos++] = -1;
                    content[pos++] = (byte) (sdata ? -1 : 0);
                }
            }
            return pos;
        }
    }

    /**
     * Mutes the stream before clearing playing, then waits up to one second for the loop, whose
     * finally block restores savedVolume. When not playing, only the effect is released.
     */
    public void stop() {
        synchronized(this) {
            try {
                if (useBassBoost && bassBoost != null) {
                    bassBoost.release();
                }

                if (playing) {
                    audioManager.setStreamVolume(3, 0, 0);
                    playing = false;
                    try {
                        if (playThread.isAlive()) {
                            playThread.join(1000);
                        }
                    }
                    catch (Exception ignored) {
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes type cycles of 40 bytes with no bounds check, so the caller reserves type × 40 bytes:
     * 200 cycles are the 8000 counted per tone. The first two cycles swing between 64 and 192
     * unsigned, half amplitude around 128; left and right are in opposite phase.
     */
    public final int writeTone(byte[] content, int pos, int type) {
        for(int i = 0; i < type; ++i) {
            for(int j = 0; j < 10; ++j) {
                if (i < 2) {
                    content[pos++] = 64;
                    content[pos++] = -64;
                } else {
                    content[pos++] = 0;
                    content[pos++] = -1;
                }
            }
            for(int j = 0; j < 10; ++j) {
                if (i < 2) {
                    content[pos++] = -64;
                    content[pos++] = 64;
                } else {
                    content[pos++] = -1;
                    content[pos++] = 0;
                }
            }
        }
        return pos;
    }

    // number of output bytes the selected encodings need for the given data
    public final int measureLength(byte[] bytes, int primaryMode, int secondaryMode, int preambleMode) {
        int len = 0;
        // Each pass reserves 10 bytes beyond what encodeBits writes, because it needs strictly
        // more room than the pass.
        if (primaryMode == 1 || primaryMode == 2) {
            len = ((bytes.length * 2 + 5) * 16 + 16) * 2 * 5 + 400 + len;
            len += 10;
        }
        else if (primaryMode == 3 || primaryMode == 4) {
            len = (len + ((bytes.length * 2 + 5) * 16 + 16) * 2 * 5 + 400) * 2;
            len += 10;
        }

        if (secondaryMode == 1 || secondaryMode == 2) {
            len = (bytes.length * 8 * 12 + 60) * 2 * 5 + 400 + len;
            len += 10;
        }
        else if (secondaryMode == 3 || secondaryMode == 4) {
            len += ((bytes.length * 8 * 12 + 60) * 2 * 5 + 400) * 2;
            len += 10;
        }

        // 28 bytes per 1 bit and 40 per 0 bit from writePreamble, plus writeData's 5120-byte tail;
        // 7 bytes with 20 ones need 20 × 28 + 36 × 40 + 5120 = 7120.
        if (preambleMode != 0) {
            int a = 0, b = 0;

            for(int i = 0; i < bytes.length; ++i) {
                for(int j = 0; j < 8; ++j) {
                    if ((byte) (bytes[i] >> j & 1) != 0) {
                        ++a;
                    } else {
                        ++b;
                    }
                }
            }
            len += (a * 14 + b * 20) * 2 + 5120;
        }

        return len;
    }

    /**
     * Writes one symbol and returns its 10 bytes, with no bounds check. With sclk the left byte is
     * 0 for a 0 and -1 for a 1, inverted without it; the right byte equals the left with sdata,
     * else its complement. Example: sclk true, sdata false, b 1 gives (-1, 0).
     */
    public final int writeSymbol(byte[] bytes, int pos, int b, boolean sclk, boolean sdata) {
        int rightLevel;
        int leftLevel;

        if (sclk) {
            if (sdata) {
                leftLevel = b == 0 ? 0 : -1;
                rightLevel = b == 0 ? 0 : -1;
            }
            else {
                leftLevel = b == 0 ? 0 : -1;
                rightLevel = b == 0 ? -1 : 0;
            }
        }
        else if (sdata) {
            leftLevel = b == 0 ? -1 : 0;
            rightLevel = b == 0 ? -1 : 0;
        }
        else {
            leftLevel = b == 0 ? -1 : 0;
            rightLevel = b == 0 ? 0 : -1;
        }

        // five stereo sample pairs
        for(int i = 0; i < 10; ++i) {
            bytes[i + pos] = (byte)leftLevel;
            ++i;
            bytes[i + pos] = (byte)rightLevel;
        }
        return 10;
    }

    /**
     * Encodes each byte from its lowest bit with writePreamble (clock phase true, right channel
     * inverted), then adds 128 full-swing cycles of 40 bytes, with no bounds checks.
     */
    public final int writeData(byte[] bytes, byte[] content, int pos) {
        if (bytes == null) {
            return pos;
        }
        else {
            for(int i = 0; i < bytes.length; ++i) {
                for(int j = 0; j < 8; ++j) {
                    pos += (byte)(bytes[i] >> j & 1) != 0 ? writePreamble(content, pos, 1, true, false) : writePreamble(content, pos, 0, true, false);
                }
            }

            for(int i = 0; i < 128; ++i) {
                for(int j = 0; j < 10; ++j) {
                    content[pos++] = 0;
                    content[pos++] = -1;
                }
                for(int j = 0; j < 10; ++j) {
                    content[pos++] = -1;
                    content[pos++] = 0;
                }
            }
            return pos;
        }
    }

    /**
     * The fields are static, so this changes modes for every instance; toneBuffer is not rebuilt.
     */
    public void setModes(int primaryMode, int secondaryMode, int preambleMode) {
        this.primaryMode = primaryMode;
        this.secondaryMode = secondaryMode;
        this.preambleMode = preambleMode;
        host.onPlaybackChanged();
    }

    /**
     * Modifies frame in place: frame[1] is rewritten for each variant and holds flags | 16 on
     * return, so frame needs at least two bytes. Each variant is wrapped separately and gets its
     * own header and CRC.
     */
    public void sendFrame(byte[] frame, boolean preambleOnly) {
        byte flags = frame[1];
        byte[] content;
        int pos;

        if (preambleOnly) {
            frame[1] = (byte)(flags | 64);
            byte[] packet = wrapPacket(frame);
            int length = 0 + measureLength(packet, 0, 0, 1) + 8000;
            content = new byte[length < bufferSize ? (bufferSize / 20 + 1) * 20 : length];
            pos = writeData(packet, content, writeTone(content, 0, 200));
        }
        else {
            // For flags 0 the variants are 48, 32, 0 (flags & -49 clears bits 16 and 32) and 16.
            frame[1] = (byte)(flags | 48);
            byte[] first = wrapPacket(frame);
            int length = 0 + measureLength(first, 0, 2, 0);

            frame[1] = (byte)(flags | 32);
            byte[] second = wrapPacket(frame);
            length += measureLength(second, 0, 1, 0);

            frame[1] = (byte)(flags & -49);
            byte[] third = wrapPacket(frame);
            length += measureLength(third, 1, 0, 0);

            frame[1] = (byte)(flags | 16);
            byte[] fourth = wrapPacket(frame);
            length += measureLength(fourth, 2, 0, 0) + 8000;

            content = new byte[length < bufferSize ? (bufferSize / 20 + 1) * 20 : length];

            // After one tone: first in skip form with sclk false, second in skip form with sclk
            // true, third framed with sclk true, fourth framed with sclk false; each measureLength
            // call above uses the matching mode.
            pos = encodeBits(fourth, content,
                    encodeBits(third, content,
                            encodeBits(second, content,
                                    encodeBits(first, content, writeTone(content, 0, 200), true, false, false),
                                    true, true, false),
                            false, true, false),
                    false, false, false);
        }

        while (pos < content.length) {
            content[pos++] = -128;
        }

        softenEdges(content);
        lock.lock();
        try {
            pendingBuffer = content;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Writes one bit as one square cycle and returns its size: 10 pairs then 10 inverted (40
     * bytes) for a 0, 7 and 7 (28 bytes) for a 1. The loops step i by two, so i < 20 means 10
     * pairs.
     */
    public final int writePreamble(byte[] bytes, int pos, int b, boolean sclk, boolean sdata) {
        int a = 0;
        int leftLevel = 0;
        int rightLevel;

        if (sclk) {
            if (sdata) {
                leftLevel = 0;
                rightLevel = 0;
            }
            else {
                leftLevel = 0;
                rightLevel = -1;
            }
        }
        else if (sdata) {
            leftLevel = -1;
            rightLevel = -1;
        }
        else {
            leftLevel = -1;
            rightLevel = 0;
        }

        if (b == 0) {
            for(int i = 0; i < 20; ++i, ++i) {
                bytes[pos++] = (byte)leftLevel;
                bytes[pos++] = (byte)rightLevel;
            }
            for(int i = 0; i < 20; ++i, ++i) {
                bytes[pos++] = (byte)(leftLevel == -1 ? 0 : -1);
                bytes[pos++] = (byte)(rightLevel == -1 ? 0 : -1);
            }
            a = 40;
        } else {
            for(int i = 0; i < 14; ++i, ++i) {
                bytes[pos++] = (byte)leftLevel;
                bytes[pos++] = (byte)rightLevel;
            }
            for(int i = 0; i < 14; ++i, ++i) {
                bytes[pos++] = (byte)(leftLevel == -1 ? 0 : -1);
                bytes[pos++] = (byte)(rightLevel == -1 ? 0 : -1);
            }
            a = 28;
        }

        return a;
    }

    public final void restoreVolume() {
        // Writes back only when the level differs, with no flags.
        if (audioManager.getStreamVolume(3) != savedVolume) {
            audioManager.setStreamVolume(3, savedVolume, 0);
        }
    }

    /**
     * Frames n bytes as n + 5: -91, a byte of 96 joined with bits 8 to 11 of n, the low byte of n,
     * the payload, a check byte from CrcTable.computeCrc called with 1 and result.length - 2, then
     * 90. n keeps only 12 bits, so 4096 bytes or more wrap. Two control bytes give header bytes 96
     * and 2.
     */
    public final byte[] wrapPacket(byte[] contents) {
        byte[] result = new byte[5 + contents.length];
        result[0] = -91;
        result[1] = (byte)(contents.length >> 8 & 15 | 96);
        result[2] = (byte)(contents.length & 255);
        System.arraycopy(contents, 0, result, 3, contents.length);
        result[result.length - 2] = CrcTable.computeCrc(result, 1, result.length - 2);
        result[result.length - 1] = 90;
        host.onPlaybackChanged();
        return result;
    }

    // halves the amplitude of samples around level changes
    public final void softenEdges(byte[] buffer) {
        // Needs an even length. The first pair is pulled halfway toward 128 (0 becomes 64, -1
        // becomes -65); where a pair's left byte differs from the one two bytes back, that pair
        // and the previous one are pulled halfway too.
        for(int i = 0; i < buffer.length; i += 2) {
            if (i >= 2) {
                if (buffer[i] == buffer[i - 2]) {
                    continue;
                }
                buffer[i - 2] = (byte)(((buffer[i - 2] & 255) + 128) / 2);
                buffer[i] = (byte)(((buffer[i] & 255) + 128) / 2);
                buffer[i - 1] = (byte)(((buffer[i - 1] & 255) + 128) / 2);
                ++i;
                buffer[i] = (byte)(((buffer[i] & 255) + 128) / 2);
            }
            else {
                buffer[0] = (byte)(((buffer[0] & 255) + 128) / 2);
                buffer[1] = (byte)(((buffer[1] & 255) + 128) / 2);
                ++i;
            }
            ++i;
        }
    }
}
