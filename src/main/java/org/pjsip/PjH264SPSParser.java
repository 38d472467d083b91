package org.pjsip;

/**
 * Reads the picture size from an H.264 sequence parameter set (ITU-T H.264, 7.3.2.1.1): the NAL unit
 * from its header byte on, without a start code. The size is the coded size less the frame
 * cropping, and is left in width and height.
 */
public class PjH264SPSParser {
    public static int width;
    public static int height;

    private static byte[] rbsp;
    private static int bitPos;

    /** False when the unit is no SPS or ends before the size fields. */
    public static synchronized boolean parseSPS(byte[] sps) {
        if (sps == null || sps.length < 4 || (sps[0] & 0x1F) != 7) {
            return false;
        }
        rbsp = unescape(sps);
        bitPos = 8; // the NAL header
        try {
            int profileIdc = bits(8);
            bits(16); // constraint flags, level_idc
            ue(); // seq_parameter_set_id
            int chromaFormatIdc = 1;
            boolean separateColourPlane = false;
            if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44
                    || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128
                    || profileIdc == 138 || profileIdc == 139 || profileIdc == 134 || profileIdc == 135) {
                chromaFormatIdc = ue();
                if (chromaFormatIdc == 3) {
                    separateColourPlane = bits(1) == 1;
                }
                ue(); // bit_depth_luma_minus8
                ue(); // bit_depth_chroma_minus8
                bits(1); // qpprime_y_zero_transform_bypass_flag
                if (bits(1) == 1) { // seq_scaling_matrix_present_flag
                    for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++) {
                        if (bits(1) == 1) {
                            skipScalingList(i < 6 ? 16 : 64);
                        }
                    }
                }
            }
            ue(); // log2_max_frame_num_minus4
            int picOrderCntType = ue();
            if (picOrderCntType == 0) {
                ue(); // log2_max_pic_order_cnt_lsb_minus4
            } else if (picOrderCntType == 1) {
                bits(1); // delta_pic_order_always_zero_flag
                ue(); // offset_for_non_ref_pic
                ue(); // offset_for_top_to_bottom_field
                for (int i = ue(); i > 0; i--) {
                    ue(); // offset_for_ref_frame
                }
            }
            ue(); // max_num_ref_frames
            bits(1); // gaps_in_frame_num_value_allowed_flag
            int widthInMbs = ue() + 1;
            int heightInMapUnits = ue() + 1;
            int frameMbsOnly = bits(1);
            if (frameMbsOnly == 0) {
                bits(1); // mb_adaptive_frame_field_flag
            }
            bits(1); // direct_8x8_inference_flag
            int cropLeft = 0, cropRight = 0, cropTop = 0, cropBottom = 0;
            if (bits(1) == 1) {
                cropLeft = ue();
                cropRight = ue();
                cropTop = ue();
                cropBottom = ue();
            }
            int cropUnitX = 1;
            int cropUnitY = 2 - frameMbsOnly;
            if (!separateColourPlane && chromaFormatIdc != 0) {
                cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
                cropUnitY *= chromaFormatIdc == 1 ? 2 : 1;
            }
            width = widthInMbs * 16 - cropUnitX * (cropLeft + cropRight);
            height = (2 - frameMbsOnly) * heightInMapUnits * 16 - cropUnitY * (cropTop + cropBottom);
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /** Drops the emulation prevention byte of each 00 00 03. */
    private static byte[] unescape(byte[] nal) {
        byte[] out = new byte[nal.length];
        int n = 0;
        int zeros = 0;
        for (byte b : nal) {
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out[n++] = b;
        }
        return java.util.Arrays.copyOf(out, n);
    }

    private static int bits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, bitPos++) {
            value = (value << 1) | ((rbsp[bitPos >> 3] >> (7 - (bitPos & 7))) & 1);
        }
        return value;
    }

    /** Exp-Golomb ue(v); a signed se(v) is skipped the same way. */
    private static int ue() {
        int leadingZeros = 0;
        while (bits(1) == 0) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + bits(leadingZeros);
    }

    private static void skipScalingList(int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int code = ue();
                int delta = (code & 1) == 1 ? (code + 1) / 2 : -(code / 2);
                nextScale = (lastScale + delta + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }
}
