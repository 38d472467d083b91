package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/** Handles a scanned AddressBook code; its text is the parsed result's display form. */
public final class AddressBookResultHandler extends ResultHandler {
    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
