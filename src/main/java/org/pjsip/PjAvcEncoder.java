package org.pjsip;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps one MediaCodec AVC encoder and returns Annex B output. SPS/PPS are captured from the
 * output and prepended to IDR frames that lack them. Methods are not synchronized, so calls must
 * not overlap.
 */
public class PjAvcEncoder {
    public static final String TAG = "PjAvcEncoder";
    public static final String MIME_AVC = "video/avc";
    public static final String BRAND_ZTE = "ZTE";
    public static final String BRAND_XIAOMI = "Xiaomi";
    public static final String MODEL_ZTE_NUBIA_N918 = "N918St";

    public static final int NALU_TYPE_SPS = 7;
    public static final int NALU_TYPE_PPS = 8;
    public static final int NALU_TYPE_INTRA = 5; // Intra NALU - Code Slice - IDR

    public static final int DEFAULT_WIDTH = 320;
    public static final int DEFAULT_HEIGHT = 240;
    public static final int DEFAULT_BIT_RATE = 512000;
    public static final int DEFAULT_FRAME_RATE = 15;
    public static final int DEFAULT_KEYFRAME_INTERVAL = 1;

    public MediaCodec mEncoder;
    public int colorFormat;
    public static final String HARDWARE_QCOM = "qcom";

    public byte[] mNaluLeading;
    public byte[] mSps;
    public byte[] mPps;

    public long mEncCurrentTime, mEncLastTime;
    public long mEncInputIndex, mEncOutputIndex;
    public List<Long> mPendingIndex;
    public boolean mIsFirstFrame;

    /**
     * Constructor of PjAvcEncoder
     */
    public PjAvcEncoder() {
        mEncoder = null;
        mNaluLeading = new byte[4];
        mSps = null;
        mPps = null;
        mEncInputIndex = mEncOutputIndex = 0;
        mPendingIndex = new ArrayList<Long>();
    }

    /**
     * Open the encoder
     *
     * @param width         expected output width, 0 for default
     * @param height        expected output height, 0 for default
     * @param fps           frame rate, 0 for default
     * @param maxFps        not used
     * @param avgBitrate    average bitrate, 0 for default
     * @return whether open success
     */
    public boolean open(int width, int height, int fps, int maxFps, int avgBitrate) {
        // Reopening releases the previous codec. mSps and mPps are not cleared and carry over.
        close();

        // Leading NALU start code 0x00000001
        mNaluLeading[0] = 0;
        mNaluLeading[1] = 0;
        mNaluLeading[2] = 0;
        mNaluLeading[3] = 1;

        // The first frame after open() becomes timestamp zero.
        mEncInputIndex = mEncOutputIndex = 0; // Reset
        mIsFirstFrame = true;
        mPendingIndex.clear();

        if (width == 0) {
            width = DEFAULT_WIDTH;
        }
        if (height == 0) {
            height = DEFAULT_HEIGHT;
        }

        int bit_rate = avgBitrate;
        if (bit_rate == 0) {
            bit_rate = DEFAULT_BIT_RATE;
        }

        int frame_rate = fps;
        if (fps == 0) frame_rate = DEFAULT_FRAME_RATE;

        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String hardware = android.os.Build.HARDWARE;

        Log.e(TAG, "Mobile brand: " + brand + ", model: " + model);
        // On qcom hardware the bitrate is multiplied by 8; the default 512000 becomes 4096000.
        if (hardware.compareToIgnoreCase(HARDWARE_QCOM) == 0) {
            bit_rate *= 8;
        }

        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_AVC);
        } catch (IOException e) {
            e.printStackTrace();
            mEncoder = null;
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mEncoder = null;
            return false;
        }

        MediaFormat format = MediaFormat.createVideoFormat(MIME_AVC, width, height);
        // Must follow codec creation because it reads mEncoder's codec info.
        colorFormat = getSupportedColorFormat();

        // Set some properties. Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        String debug = "MediaCodec: enoder: initialized to video size: " + width + "x" + height + ", avg_bps: " + bit_rate;

        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);

        format.setInteger(MediaFormat.KEY_BIT_RATE, bit_rate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate);
        // KEY_I_FRAME_INTERVAL is in seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        try {
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The failed codec is released and nulled, so encodeOneFrame returns null until a
            // later open() succeeds.
            mEncoder.release();
            mEncoder = null;
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mEncoder.release();
            mEncoder = null;
            return false;
        }

        try {
            mEncoder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mEncoder.release();
            mEncoder = null;
            return false;
        }

        return true;
    }

    /**
     * Close the encoder
     */
    public void close() {
        // If stop() throws, the codec is still released and mEncoder is cleared.
        if (mEncoder != null) try {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEncoder.release();
            mEncoder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extract SPS&PPS from an encoded frame and prepend them to key frames
     */
    private byte[] handleEncodedFrame(byte[] frame) {
        // Boundaries are taken at pos, the first byte of the 3-byte match. With a 4-byte start
        // code the copied SPS/PPS therefore keeps one trailing zero. An output holding only SPS
        // and PPS returns null; they are only stored.
        if (frame.length <= 4)
            return null;

        byte[] spsFrame = null;
        int spsPos = 0;
        int ppsPos = 0;
        boolean hasSps = false;
        boolean hasPps = false;
        byte[] sps = null;
        byte[] pps = null;
        byte[] sense = null;

        // accept h.264 data with 3 or 4 bytes delimiter
        int currentNalType = 0;
        int pos = 0; // Start searching from index 0
        while (pos < frame.length - 4) {
            int head;
            // Look for 0x000001 or 0x00000001 pattern
            if (frame[pos] == 0 && frame[pos + 1] == 0 && frame[pos + 2] == 1) {
                head = pos + 3;
            } else {
                pos++;
                continue;
            }

            // Keeps the type of the last NALU examined, which the key-frame check below reads.
            currentNalType = frame[head] & 0x1F;
            if (currentNalType == NALU_TYPE_SPS) {
                spsPos = head;
                pos = head + 1;
                hasSps = true;
                continue;

            } else if (currentNalType == NALU_TYPE_PPS) {
                if (hasSps) {
                    sps = Arrays.copyOfRange(frame, spsPos, pos);
                }

                ppsPos = head;
                pos = head + 1;
                hasPps = true;
                continue;

            } else {
                if (hasPps)   {
                    pps = Arrays.copyOfRange(frame, ppsPos, pos);
                    if (pos < frame.length)
                        sense = Arrays.copyOfRange(frame, pos, frame.length);

                } else {
                    sense = frame;
                }
                break;
            }
        }

        if (hasSps) {
            if (sps == null)
                sps = Arrays.copyOfRange(frame, spsPos, frame.length);
        }
        if (hasPps) {
            if (pps == null)
                pps = Arrays.copyOfRange(frame, ppsPos, frame.length);
        }

        if (sps != null) {
            // Stored parameter sets always begin with a fresh 00 00 00 01.
            mSps = new byte[sps.length + mNaluLeading.length];
            System.arraycopy(mNaluLeading, 0, mSps, 0, mNaluLeading.length);
            System.arraycopy(sps, 0, mSps, mNaluLeading.length, sps.length);
        }
        if (pps != null) {
            mPps = new byte[pps.length + mNaluLeading.length];
            System.arraycopy(mNaluLeading, 0, mPps, 0, mNaluLeading.length);
            System.arraycopy(pps, 0, mPps, mNaluLeading.length, pps.length);
        }

        /*
         * The receipt of key frames
         * Store SPS and PPS in front of key frames
        */
        if (currentNalType == NALU_TYPE_INTRA && !hasSps && sense != null) {
            // mSps and mPps must already hold parameter sets from an earlier output. Result
            // layout: start code + SPS, start code + PPS, then the IDR with its own start code.
            spsFrame = new byte[mSps.length + mPps.length + sense.length];
            System.arraycopy(mSps, 0, spsFrame, 0, mSps.length);
            System.arraycopy(mPps, 0, spsFrame, mSps.length, mPps.length);
            System.arraycopy(sense, 0, spsFrame, mSps.length + mPps.length, sense.length);
        } else {
            spsFrame = sense;
        }

        return spsFrame;
    }

    /**
     * Encode a frame
     *
     * @param input    the raw input frame
     * @param pts_msec the frame time (not used)
     * @param forceIDR set whether to force key frame
     * @return the output data
     */
    public byte[] encodeOneFrame(byte[] input, long pts_msec, boolean forceIDR) {
        if (mEncoder == null)
            return null;

        byte[] swappedFrame = null;
        String debug;
        try {
            // A sync frame is requested only on API 23 or later; below that forceIDR has no
            // effect.
            if (forceIDR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                debug = "intra: MediaCodec: enoder: force Intra-frame! forceIntra=" + (forceIDR ? "true" : "false");

                // Request a sync frame/Intra-frame
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                mEncoder.setParameters(params);
            }

            /* data input */
            int resInputIndex = mEncoder.dequeueInputBuffer(40 * 1000);
            // The timeout is in microseconds, so 40*1000 waits 40 ms; on timeout the frame is
            // dropped.
            if (resInputIndex >= 0) {
                // get the index of the input buffer associated with the operation
                // put 40ms frame to the input buffer
                ByteBuffer buffer = mEncoder.getInputBuffer(resInputIndex);

                buffer.clear();
                int size = input.length;
                // Oversized input is truncated to the buffer, so the queued size matches the bytes
                // written.
                if (buffer.remaining() < input.length)
                    size = buffer.remaining();

                try {
                    buffer.put(input, 0, size);
                } catch(BufferOverflowException e) {
                    e.printStackTrace();
                    debug = "MediaCodec: enoder: BufferOverflowException! frame size=" + input.length
                            + ", buffer size=" + buffer.remaining();
                } catch (ReadOnlyBufferException e) {
                    e.printStackTrace();
                }

                if (mIsFirstFrame) {
                    mIsFirstFrame = false;
                    // Use system time as first timestamp
                    mEncCurrentTime = System.currentTimeMillis();
                    mEncLastTime = mEncCurrentTime;
                    // Initialize
                    mEncInputIndex = 0;
                } else {
                    mEncCurrentTime = System.currentTimeMillis();
                    // Elapsed milliseconds since the first frame times 90; 40 ms gives 3600. A
                    // wall clock stepping backwards gives a negative value.
                    mEncInputIndex = (mEncCurrentTime - mEncLastTime) * 90; /* (1 / 90000) sec per tick = 90 tick per msec */
                }

                mEncoder.queueInputBuffer(resInputIndex, 0, size, mEncInputIndex, 0);
                // One timestamp is recorded per queued input; each call takes at most one output
                // against it.
                mPendingIndex.add(mEncInputIndex);

            }
            /* When no input buffer is available the input frame is dropped */

            /* data output */
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            if (mPendingIndex.size() > 0) {
                mEncOutputIndex = mPendingIndex.get(0);
                // The dequeue does not wait; output that is not ready yet is taken on a later call.
                int resOutputIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
                if (resOutputIndex >= 0) {
                    // Remove from pending list
                    mPendingIndex.remove(0);

                    ByteBuffer outBuffer = mEncoder.getOutputBuffer(resOutputIndex);

                    // Allocate a new byte array for returning the output buffer
                    byte[] output = new byte[bufferInfo.size];
                    outBuffer.get(output);

                    // Notify the encoder about the released buffer so that it can be reused later
                    mEncoder.releaseOutputBuffer(resOutputIndex, false);

                    swappedFrame = handleEncodedFrame(output);
                }
            }
        } catch (Throwable t) {
            // Any Throwable is printed and the call returns whatever was produced, usually null.
            t.printStackTrace();
        }

        return swappedFrame;
    }

    /**
     * Same choice as the decoder but without the 411 option. Requires mEncoder to be set, and
     * stores the result in colorFormat.
     */
    public int getSupportedColorFormat() {
        MediaCodecInfo.CodecCapabilities capabilities =
                mEncoder.getCodecInfo().getCapabilitiesForType(MIME_AVC);

        boolean foundAvcPlanar = false;
        boolean foundAvcSemiPlanar = false;

        String debug = "MediaCodec: supported color format: ";
        for (int cf : capabilities.colorFormats) {
            debug += cf + "\t";
            if(cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                foundAvcPlanar = true;
            else if(cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                foundAvcSemiPlanar = true;
        }

        if(foundAvcSemiPlanar)
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        else if(foundAvcPlanar)
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        else {
            // Make an assumption in this case!
            colorFormat =  MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        }

        return colorFormat;
    }
}
