// Stand-in for the bank-card OCR SDK's recognition kernel (native, not served here). A recogniser is
// not rebuilt: the kernel keeps its region of interest, finds no card edge and reads no digits, and
// answers every frame with RECOGNITION_FAILED.
package com.dalbelia.bankcard;

public class BankCardAPI {
    public static final int RECOGNITION_FAILED = -1;
    public static final int NOT_INITIALISED = -2;

    private boolean initialised;
    private int[] roi;

    public int WTInitCardKernal(String path, int mode) {
        initialised = true;
        return 0;
    }

    public void WTUnInitCardKernal() {
        initialised = false;
    }

    public void WTSetROI(int[] roi, int previewWidth, int previewHeight) {
        this.roi = roi.clone();
    }

    /** Leaves the four edge flags at 0 and the digits empty. */
    public int RecognizeNV21(byte[] frame, int width, int height, int[] edges, char[] digits, int maxDigits,
            int[] pictureSize, int[] picture) {
        if (!initialised || roi == null) {
            return NOT_INITIALISED;
        }
        return RECOGNITION_FAILED;
    }
}
