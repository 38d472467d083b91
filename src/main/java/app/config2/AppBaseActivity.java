/*
 * Base activity over CordovaActivity2 whose onDestroy only calls the superclass.
 */
package app.config2;

import app.cordova.CordovaActivity2;

public class AppBaseActivity extends CordovaActivity2 {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
