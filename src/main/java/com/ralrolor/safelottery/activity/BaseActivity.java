package com.ralrolor.safelottery.activity;

import android.app.Activity;

/**
 * Base of the lottery screens: a plain activity that each lottery screen extends.
 */
public class BaseActivity extends Activity {
}
