/*
 * Cordova web screen for the cashier; its title is always the cashier title string resource,
 * whatever the intent holds, and all content setup is passed straight to BaseCordovaWebActivity.
 */
package com.fenvetix.platform.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.activity.BaseCordovaWebActivity;

public class CommonCashierActivity extends BaseCordovaWebActivity {
    @Override
    protected final String getTitle(Intent intent) {
        return getString(StringIds.plat_string_cashier_title);
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
    }
}
