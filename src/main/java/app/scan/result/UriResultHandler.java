package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned Uri code; its text is the parsed result's display form. */
public final class UriResultHandler extends ResultHandler {
    public UriResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
