/*
 * RxJava error consumer: it ignores the throwable it receives and sends the callback a fixed
 * save-failed error message.
 */
package app.cordova.plugin.task;

import com.fenvetix.platform.core.cordova.CallbackContext;

import io.reactivex.functions.Consumer;

public final class SaveFailureConsumer implements Consumer {

    public final CallbackContext callback;

    public SaveFailureConsumer(CallbackContext callback) {
        this.callback = callback;
    }

    @Override public void accept(Object throwable) throws Exception {
        callback.error("保存失败");
    }
}
