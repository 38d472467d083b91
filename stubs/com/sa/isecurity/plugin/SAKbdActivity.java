// Stand-in for the secure keyboard SDK's keyboard screen. The keyboard is drawn and read by the SDK's
// native library, which can't be had: the screen shows nothing and takes no input.
package com.sa.isecurity.plugin;

import android.app.Activity;

public class SAKbdActivity extends Activity {
}
