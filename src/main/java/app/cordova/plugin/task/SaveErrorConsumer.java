/*
 * RxJava error consumer that ignores the Throwable and reports the fixed message 保存失败 to the
 * stored CallbackContext.
 */
package app.cordova.plugin.task;

import com.fenvetix.platform.core.cordova.CallbackContext;

import io.reactivex.functions.Consumer;

public final class SaveErrorConsumer implements Consumer<Throwable> {
    public final CallbackContext callback;

    public SaveErrorConsumer(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        this.callback.error("保存失败");
    }
}
