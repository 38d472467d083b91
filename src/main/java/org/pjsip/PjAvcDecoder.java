/*
 * Wraps an Android MediaCodec H.264 decoder that turns Annex-B encoded frames into raw YUV bytes.
 * open() only creates the codec and picks a starting color format. The first decodeOneFrame call
 * that carries both SPS and PPS parses the SPS for the picture size, then configures and starts
 * the codec. Later calls pass frame data through doDecode, which empties ready output before
 * queueing new input. The instance shares mDecoder, mIsDecoderRunning, mSps/mPps and colorFormat
 * across these calls, and open, close and decodeOneFrame are synchronized on it.
 */
package org.pjsip;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class PjAvcDecoder {
    public static final String TAG = "PjAvcDecoder";
    public static final String MIME_AVC = "video/avc";

    /**
     * NAL unit type values as read from the low five bits of a NAL header byte.
     */
    public static final int NALU_TYPE_SPS = 7;
    public static final int NALU_TYPE_PPS = 8;

    public static final String MODEL_XIAOMI_4LTE = "MI 4LTE";
    public static final String MODEL_SAMSUNG_NOTE3 = "SM-N9008V";

    /**
     * Null until open() succeeds, and set back to null by close().
     */
    public MediaCodec mDecoder;
    public MediaCodecInfo avcMediaCodecInfo;
    public int colorFormat;
    /**
     * Set only after configure() and start() succeed inside decodeOneFrame; it gates both decoding
     * and the stop() call in close().
     */
    public boolean mIsDecoderRunning;
    public int vidWidth, vidHeight;
    /**
     * Parameter-set payloads without a start code; doDecode adds 0x00000001 before each when it
     * re-sends them.
     */
    public byte[] mSps, mPps;
    /**
     * Cleared by open() and set once a frame arrives with SPS and PPS followed by another NAL
     * unit; no frame is decoded before that.
     */
    public boolean mGetFirstIdrFrame;
    public String mMobileModel;
    public boolean directSubmit; // Supports direct (zero-copy) submit
    public boolean adaptivePlayback; // Supports adaptive playback

    /**
     * Looks up a codec description only to learn whether it supports direct submit and adaptive
     * playback; open() creates its codec by MIME type, not by this name.
     */
    public PjAvcDecoder() {
        mDecoder = null;
        mIsDecoderRunning = false;
        vidWidth = 0;
        vidHeight = 0;
        mSps = null;
        mPps = null;

        avcMediaCodecInfo = findAvcDecoder();
        if (avcMediaCodecInfo != null) {
            String debug = "Selected AVC decoder: " + avcMediaCodecInfo.getName();
        } else {
            Log.w(TAG, "No AVC decoder found");
        }

        if (avcMediaCodecInfo != null) {
            // adaptivePlayback later decides whether configure() gets maximum-size keys.
            directSubmit = MediaCodecHelper.decoderCanDirectSubmit(avcMediaCodecInfo.getName());
            adaptivePlayback = MediaCodecHelper.decoderSupportsAdaptivePlayback(avcMediaCodecInfo.getName());
            if (directSubmit) {
                String debug = "Decoder " + avcMediaCodecInfo.getName() + " will use direct submit";
            }
        }
    }

    /**
     * Calls close() first so reopening releases the previous codec and forgets its parameter sets.
     * Returns false if codec creation throws. The codec is not configured here, because its size
     * comes from the SPS that decodeOneFrame parses.
     */
    public synchronized boolean open(int videoWidth, int videoHeight) {
        close();
        try {
            mMobileModel = android.os.Build.MODEL;
            Log.e(TAG, "Mobile model: " + mMobileModel);

            String hardware = "HARDWARE:" + android.os.Build.HARDWARE;

            // The codec must exist before getSupportedColorFormat, which reads its codec info.
            mDecoder = MediaCodec.createDecoderByType(MIME_AVC);
            mGetFirstIdrFrame = false;

            // By default get color format
            colorFormat = getSupportedColorFormat();

        } catch (IOException e) {
            e.printStackTrace();
            close();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }

    /**
     * stop() is called only on a started codec and has its own catch, so a failing stop still lets
     * release() run. If release() itself throws, the outer catch leaves mDecoder set.
     */
    public synchronized void close() {
        if (mDecoder != null) try {
            if (mIsDecoderRunning) {
                try {
                    mDecoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIsDecoderRunning = false;
            }
            mDecoder.release();
            mDecoder = null;
            vidWidth = 0;
            vidHeight = 0;

            // Reset mSps and mPps
            mSps = null;
            mPps = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for input of 4 bytes or fewer, before the codec is running, and when no output
     * was ready. Because doDecode empties output before queueing, a returned image comes from an
     * earlier call's input.
     */
    public synchronized byte[] decodeOneFrame(byte[] h264frame) {

        if (h264frame.length <= 4)
            return null;

        int head = 0;
        int spsPos = 0;
        int ppsPos = 0;
        boolean hasSps = false;
        boolean hasPps = false;
        byte[] sps = null;
        byte[] pps = null;
        byte[] sense = null;

        byte[] decoded = null;
        // accept h.264 data with 3 or 4 bytes delimiter
        int just_found_idr = 0;

        {
            int pos = 0; // Start searching from index 0
            // Stopping 4 bytes short keeps pos+2 and head inside the array. A 4-byte start code
            // matches one byte later, on its second zero.
            while (pos < h264frame.length - 4) {
                // Look for 0x000001 or 0x00000001 pattern
                if (h264frame[pos] == 0 && h264frame[pos + 1] == 0 && h264frame[pos + 2] == 1) {
                    head = pos + 3;
                } else {
                    pos++;
                    continue;
                }

                // For example, header 0x67 & 0x1F = 7 (SPS), 0x68 gives 8 (PPS) and 0x65 gives 5.
                int currentNaluType = h264frame[head] & 0x1F;
                if (currentNaluType == NALU_TYPE_SPS) {
                    spsPos = head;
                    // pos+4 equals head+1, which skips the 3-byte start code and the header byte.
                    pos += 4;
                    hasSps = true;
                    continue;
                } else if (currentNaluType == NALU_TYPE_PPS) {
                    if (hasSps) {
                        // The SPS ends at the last non-zero byte before the start code
                        int end = pos;
                        while ((h264frame[end] == 0) && (end > 0))
                            end--;
                        sps = Arrays.copyOfRange(h264frame, spsPos, end + 1);
                    }

                    ppsPos = head;
                    pos += 4;
                    hasPps = true;
                    continue;
                } else {
                    // Any other NAL type ends the scan. After a PPS, the PPS is cut at its last
                    // non-zero byte, and the rest of the buffer (this unit's start code onward)
                    // becomes the payload. Without a PPS, the whole frame is the payload.
                    if (hasPps) {
                        // Find the end of PPS: move back over the zero bytes before the start code
                        while ((h264frame[pos] == 0) && (pos > 0))
                            pos--;

                        // The pre-increment turns the inclusive end into the exclusive bound that
                        // copyOfRange needs.
                        pps = Arrays.copyOfRange(h264frame, ppsPos, ++pos); // pos now points just past the last byte of the PPS

                        // A non-zero value makes doDecode re-send the stored SPS and PPS ahead of
                        // this payload.
                        just_found_idr = head;
                        if (just_found_idr < h264frame.length) {
                            sense = Arrays.copyOfRange(h264frame, pos, h264frame.length);
                            if (!mGetFirstIdrFrame) {
                                mGetFirstIdrFrame = true;
                            }
                        }
                    } else {
                        sense = h264frame;
                    }
                    break;
                }
            }

            // When the buffer ends inside an SPS or PPS with no later unit, that parameter set
            // runs to the end of the array.
            if (hasSps) {
                if (sps == null)
                    sps = Arrays.copyOfRange(h264frame, spsPos, h264frame.length);
            }
            if (hasPps) {
                if (pps == null)
                    pps = Arrays.copyOfRange(h264frame, ppsPos, h264frame.length);
            }

            // If decoder is not running yet (not configured)
            if (!mIsDecoderRunning) {
                // If we have found both SPS and PPS, we can start (configure) the decoder
                if (sps != null && pps != null) {
                    // Save SPS and PPS in decoder
                    this.mSps = sps;
                    this.mPps = pps;

                    // Width and height are read from static fields of the parser, so they must be
                    // taken right after a successful parse.
                    if (PjH264SPSParser.parseSPS(this.mSps)) {
                        vidWidth = PjH264SPSParser.width;
                        vidHeight = PjH264SPSParser.height;
                        if (mDecoder != null) {
                            String debug = "MediaCodec: decoder: start MediaCodec with width:" + vidWidth
                                    + ", height:" + vidHeight;

                            // csd-0 and csd-1 hand the SPS and PPS to the codec as codec-specific
                            // data before any frame is queued.
                            MediaFormat format = MediaFormat.createVideoFormat(MIME_AVC, vidWidth, vidHeight);
                            format.setByteBuffer("csd-0", ByteBuffer.wrap(this.mSps));
                            format.setByteBuffer("csd-1", ByteBuffer.wrap(this.mPps));

                            // Allow resolution changes up to 1080p when adaptive playback is supported
                            if (adaptivePlayback) {
                                format.setInteger(MediaFormat.KEY_MAX_WIDTH, 1920);
                                format.setInteger(MediaFormat.KEY_MAX_HEIGHT, 1080);
                            }

                            // Request the highest operating rate if the API level is >= 23
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                // 0x7fff is a large value that asks for the highest operating rate
                                // the codec allows.
                                format.setInteger(MediaFormat.KEY_OPERATING_RATE, 0x7fff);
                            }

                            // This replaces a 411-planar or flexible choice from
                            // getSupportedColorFormat with semi-planar before configure.
                            fixColorFormatForSomeModel();
                            String colorDebug = "MediaCodec: color format set to: " + colorFormat;
                            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

                            // If configure or start throws, mIsDecoderRunning stays false, and the
                            // next frame with SPS and PPS tries again.
                            try {
                                mDecoder.configure(format, null, null, 0);
                                mDecoder.start();
                                mIsDecoderRunning = true;

                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (sps != null && pps != null &&
                    (!Arrays.equals(sps, this.mSps) || !Arrays.equals(pps, this.mPps))) {
                // Save new SPS and PPS
                this.mSps = sps;
                // The running codec is not reconfigured; the new sets are only kept for
                // re-sending, so vidWidth and vidHeight keep their first parsed values.
                this.mPps = pps;
            }

            // All three conditions are needed: a started codec, a payload, and the first
            // parameter-set frame already seen.
            if (mIsDecoderRunning && sense != null && mGetFirstIdrFrame) {
                decoded = doDecode(sense, just_found_idr > 0);
            }
        }

        return decoded;
    }

    /**
     * 预先发现支持的解码器
     * @return 找到的解码器信息
     */
    private MediaCodecInfo findAvcDecoder() {
        MediaCodecInfo info = MediaCodecHelper.findProbableSafeDecoder(MIME_AVC, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        if (info == null) info = MediaCodecHelper.findFirstDecoder(MIME_AVC);
        return info;
    }

    /**
     * Loops with a zero timeout, taking every ready output buffer. On INFO_TRY_AGAIN_LATER it
     * queues the optional parameter sets and the frame, then leaves the loop. Other status codes
     * just loop again. Any Throwable is printed, and whatever was decoded so far is returned.
     */
    private byte[] doDecode(byte[] frame, boolean resendSpsPps) {
        byte[] decoded = null;

        try {
            int resIndex;
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            while (true) {
                resIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0); // no delay, so return immediately
                if (resIndex >= 0) {
                    String debug = "MediaCodec: decoder: dequeue outputBuffer index=" + resIndex;
                    ByteBuffer outputBuffer = mDecoder.getOutputBuffer(resIndex);

                    // When several buffers are ready, each copy replaces the previous one, so only
                    // the last image is returned.
                    decoded = new byte[bufferInfo.size];
                    outputBuffer.get(decoded);
                    mDecoder.releaseOutputBuffer(resIndex, false);

                    // colorFormat is refreshed after each buffer so a caller reading it after the
                    // call sees the layout of the returned bytes.
                    colorFormat = mDecoder.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    fixColorFormatForSomeModel();

                    // Keep checking (loop) for more decoded data or output format changed
                    continue;

                } else if (resIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // handle format change
                    MediaFormat newFormat;
                    newFormat = mDecoder.getOutputFormat();
                    if (newFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                        colorFormat = newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        fixColorFormatForSomeModel();
                        String debug = "MediaCodec: decoder: changed to color format=" + colorFormat;
                    }
                    // Got new output format, so keep scanning for more decoded data
                    continue;

                } else if (resIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

                    if (resendSpsPps) {
                        // Send SPS and PPS again with the I frame
                        int resInputIndex = mDecoder.dequeueInputBuffer(-1);
                        String debug = "MediaCodec: decoder: dequeue inputBuffer index=" + resInputIndex;

                        if (resInputIndex >= 0) {
                            ByteBuffer inputBuffer = mDecoder.getInputBuffer(resInputIndex);

                            // Prepend SPS and PPS again with the I frame
                            byte[] prepend = new byte[this.mSps.length + this.mPps.length + 8];
                            // Add leading NALU '0x00000001'
                            byte[] naluLeading = {0x00, 0x00, 0x00, 0x01};
                            System.arraycopy(naluLeading, 0, prepend, 0, naluLeading.length);
                            System.arraycopy(this.mSps, 0, prepend, naluLeading.length + 0, this.mSps.length);
                            System.arraycopy(naluLeading, 0, prepend, naluLeading.length + 0 + this.mSps.length, naluLeading.length);
                            System.arraycopy(this.mPps, 0, prepend, naluLeading.length * 2 + 0 + this.mSps.length, this.mPps.length);

                            inputBuffer.clear();
                            inputBuffer.put(prepend);
                            mDecoder.queueInputBuffer(resInputIndex, 0, prepend.length, 0, 10);
                        }
                    }

                    int resInputIndex = mDecoder.dequeueInputBuffer(-1);
                    String debug = "MediaCodec: decoder: dequeue inputBuffer index=" + resInputIndex;
                    if (resInputIndex >= 0) {
                        ByteBuffer inputBuffer = mDecoder.getInputBuffer(resInputIndex);

                        inputBuffer.clear();
                        // If the frame is larger than the input buffer, put() throws, the outer
                        // catch prints it, and the frame is not queued.
                        inputBuffer.put(frame);
                        mDecoder.queueInputBuffer(resInputIndex, 0, frame.length, 0, resendSpsPps ? 1 : 0);
                    }

                    // All decoded frames have been cleared, we can stop checking
                    break;
                }

            }/* End of while (true) */

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return decoded;
    }

    /**
     * Copies the Y plane, then sends the first byte of each following pair to the plane after Y
     * and the second byte to the last plane. For a 4x2 frame, Y is bytes 0-7; bytes 8 and 10 go to
     * the first chroma plane and bytes 9 and 11 to the second. The frame must be width*height*3/2
     * bytes.
     */
    public byte[] swapNV21ToI420(byte[] frame, int width, int height) {
        byte[] converted = new byte[frame.length];

        ByteBuffer bufferY = ByteBuffer.wrap(converted, 0, width * height);
        ByteBuffer bufferU = ByteBuffer.wrap(converted, width * height, width * height / 4);
        ByteBuffer bufferV = ByteBuffer.wrap(converted, (width * height) + (width * height / 4), width * height / 4);

        bufferY.put(frame, 0, width * height); // Y plane
        for (int i = (width * height); i < frame.length; i += 2) {
            bufferU.put(frame[i]);
            bufferV.put(frame[i + 1]);
        }

        return converted;
    }

    /**
     * Keeps Y and exchanges the two quarter-size chroma planes. For a 4x4 frame, the 4-byte planes
     * at offsets 16 and 20 trade places.
     */
    private byte[] swapYV12toI420(byte[] yv12bytes, int width, int height) {
        byte[] converted = new byte[yv12bytes.length];

        System.arraycopy(yv12bytes, 0, converted, 0, width * height);

        // Swap the U and V planes
        System.arraycopy(yv12bytes, width * height, converted, (width * height) + (width * height / 4), width * height / 4);
        System.arraycopy(yv12bytes, width * height + width * height / 4, converted, (width * height), width * height / 4);

        return converted;
    }

    /**
     * Called after every colorFormat update in the decode path, so configure and callers see only
     * one of these two values.
     */
    private void fixColorFormatForSomeModel() {
        // Anything other than planar or semi-planar YUV420 falls back to semi-planar
        if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                && colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * Requires open() to have created mDecoder. Preference runs semi-planar, then planar, then 411
     * planar, then flexible, whatever order the codec lists them in. The choice is also stored in
     * colorFormat.
     */
    public int getSupportedColorFormat() {
        MediaCodecInfo.CodecCapabilities capabilities =
                mDecoder.getCodecInfo().getCapabilitiesForType(MIME_AVC);

        boolean foundAvcPlanar = false;
        boolean foundAvcSemiPlanar = false;
        boolean foundYuv411Planar = false;

        String debug = "MediaCodec: supported color format: ";
        // The debug string collects every listed format, while the flags record only the three
        // checked ones.
        for (int cf : capabilities.colorFormats) {
            debug += cf + "\t";
            if(cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar)
                foundYuv411Planar = true;
            else if(cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                foundAvcSemiPlanar = true;
            else if(cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                foundAvcPlanar = true;
        }

        if(foundAvcSemiPlanar)
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        else if(foundAvcPlanar)
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        else if(foundYuv411Planar)
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar;
        else {
            // Make an assumption in this case!
            colorFormat =  MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        }

        return colorFormat;
    }

}
