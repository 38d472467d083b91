package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned Geo code; its text is the parsed result's display form. */
public final class GeoResultHandler extends ResultHandler {
    public GeoResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
