/*
 * RxJava consumer that passes each received File to a new OpenSystemAppPlugin.MediaScanHelper
 * scan. The scan is given a SuccessNotifier whose run reports success to this consumer's callback.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.OpenSystemAppPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import io.reactivex.functions.Consumer;

import java.io.File;

public final class OpenAppConsumer implements Consumer {

    public final CallbackContext callback;

    public OpenAppConsumer(CallbackContext callback) {
        this.callback = callback;
    }

    @Override public void accept(Object file) throws Exception {
        new OpenSystemAppPlugin.MediaScanHelper().scan((File)file, new SuccessNotifier(this));
    }
}
