/*
 * When run, sends an argument-free success to the callback held by its OpenAppConsumer.
 */
package app.cordova.plugin.task;

public class SuccessNotifier implements Runnable {

    public final OpenAppConsumer task;

    public SuccessNotifier(OpenAppConsumer task) {
        this.task = task;
    }

    @Override public void run() {
        task.callback.success();
    }
}
