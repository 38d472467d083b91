/*
 * Start/stop contract for objects that run their sample work on their own thread.
 */
package app.swipe2;

public interface SampleSource {
    void start();

    void stop();
}
