package com.fenvetix.android.activity.business.scan.twodimencode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A QR code in a picture picked from the album is read, and a link is typed as URI. */
    @Test
    public void decodesQrCodeFromPickedPicture() throws Exception {
        String text = "https://pay.example/qr?id=42";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CaptureActivity activity = Robolectric.buildActivity(TwoDimenScanActivity.class).get();

        Result result = activity.decodeWithZxing("picked.png", bitmap);

        assertEquals(text, result.getText());
        assertEquals(ParsedResultType.URI, activity.getResultType(result));
        assertNull(activity.decodeWithZxing("", bitmap));
    }
}
