/*
 * Runnable that reports success, with no value, on the CallbackContext held by the given
 * SaveBytesConsumer.
 */
package app.cordova.plugin.task;

public class NotifySuccessTask implements Runnable {
    public final SaveBytesConsumer task;

    public NotifySuccessTask(SaveBytesConsumer task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.callback.success();
    }
}
