/*
 * Abstract base for the app's activities; it adds nothing to BaseActivity.
 */
package com.fenvetix.android.activity;

import com.fenvetix.platform.activity.BaseActivity;

public abstract class AppBaseActivity extends BaseActivity {
}
