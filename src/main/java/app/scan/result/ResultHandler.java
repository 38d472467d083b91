package app.scan.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * A decoded code with its parsed content. The subclasses stand for the parsed types.
 */
public abstract class ResultHandler {
    public final Activity activity;
    public final ParsedResult parsedResult;

    public ResultHandler(Activity activity, ParsedResult parsedResult) {
        this.activity = activity;
        this.parsedResult = parsedResult;
    }

    /** The parsed content as text, without carriage returns. */
    public CharSequence getDisplayContents() {
        return parsedResult.getDisplayResult().replace("\r", "");
    }
}
