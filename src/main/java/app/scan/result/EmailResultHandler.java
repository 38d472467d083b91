package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned Email code; its text is the parsed result's display form. */
public final class EmailResultHandler extends ResultHandler {
    public EmailResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
