/*
 * Finishes an activity with RESULT_OK, passing a Bundle or String result under the "result_bundle"
 * extra of one shared static Intent.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityResultHelper {

    public static Intent resultIntent = new Intent();

    public static void finishWithResult(Activity activity, Object result) {
        // The static intent is reused across calls, so the previous extra is removed first; a
        // result of any other type leaves it with no extra.
        resultIntent.removeExtra("result_bundle");
        if (result instanceof Bundle)
            resultIntent.putExtra("result_bundle", (Bundle) result);
        else if (result instanceof String)
            resultIntent.putExtra("result_bundle", String.valueOf(result));

        // A null result still sets RESULT_OK but with no data intent.
        activity.setResult(Activity.RESULT_OK, result == null ? null : resultIntent);
        activity.finish();
    }
}
