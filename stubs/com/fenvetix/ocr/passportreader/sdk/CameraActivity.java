// Stand-in for the OCR SDK's ID-card camera screen (it scans a card with the SDK's licensed native
// recogniser, which can't be had). It recognises nothing: it closes at once and hands back no result.
package com.fenvetix.ocr.passportreader.sdk;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
