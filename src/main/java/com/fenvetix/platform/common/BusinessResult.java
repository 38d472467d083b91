package com.fenvetix.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands a result back to the business that started an activity. The data goes in the same form
 * the launch used (a "BUSINESS_BUNDLE_KEY" bundle holding "data"), and the activity is finished.
 */
public class BusinessResult {

    public static void send(Activity activity, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        Intent intent = new Intent();
        intent.putExtra("BUSINESS_BUNDLE_KEY", bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
