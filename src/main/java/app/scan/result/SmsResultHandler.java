package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned Sms code; its text is the parsed result's display form. */
public final class SmsResultHandler extends ResultHandler {
    public SmsResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
