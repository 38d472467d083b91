package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned Wifi code; its text is the parsed result's display form. */
public final class WifiResultHandler extends ResultHandler {
    public WifiResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
