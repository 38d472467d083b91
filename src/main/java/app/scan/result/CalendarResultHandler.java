package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned Calendar code; its text is the parsed result's display form. */
public final class CalendarResultHandler extends ResultHandler {
    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
