/*
 * A web activity built on the Cordova base activity, whose title comes from the launching intent.
 */
package com.fenvetix.android.activity.business.web;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.platform.activity.BaseCordovaWebActivity;

public class WebActivity extends BaseCordovaWebActivity {

    @Override
    protected final String getTitle(Intent intent) {
        // Returns null when the intent lacks the extra.
        return intent.getStringExtra("BUSINESS_TITLE_KEY");
    }

    @Override
    public final void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
    }
}
