/*
 * Uses BaseActivity's login gate and lifecycle but adds no content of its own.
 */
package com.fenvetix.platform.activity;

import android.os.Bundle;

public class AddQuickCardActivity extends BaseActivity {
    @Override
    public final void onCreateContent(Bundle savedInstanceState) {

    }
}
