package app.audio;

/**
 * Decode-thread state of the audio reader: SwiperController starts a SignalProcessorTask on
 * thread while running is false, and clears stopped when it starts a new detection.
 */
public final class SignalProcessor {
    public PlayerHost host;
    public SampleQueue queue;
    public volatile boolean running;
    public volatile boolean stopped;
    public Thread thread;

    public SignalProcessor(PlayerHost host, SampleQueue queue) {
        this.host = host;
        this.queue = queue;
    }

    /**
     * Lets the task's loop end and waits at most 30 ms for its thread.
     */
    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            try {
                if (thread != null && thread.isAlive()) {
                    thread.join(30L);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
