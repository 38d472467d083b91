/*
 * Runnable that calls startPlayback on the given TonePlayer, so playback runs on its own thread.
 */
package app.swipe2;

public class ReaderRunner implements Runnable {

    public final TonePlayer worker;

    public ReaderRunner(TonePlayer worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.startPlayback();
    }
}
