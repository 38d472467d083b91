package app.swipe;

/**
 * Stops the session of the given controller.
 */
public class ControllerStopTask implements Runnable {
    public final SwipeController controller;

    public ControllerStopTask(SwipeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Stops the session on whichever thread runs this task.
        controller.session.stop();
    }
}
