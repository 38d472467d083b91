/*
 * FIFO of sample blocks shared by producer and consumer threads. push appends a block, and poll
 * removes the oldest block or returns null when empty, so consumers poll rather than wait. Each
 * method locks the queue itself, and all but size also lock the inner lock object.
 */
package app.swipe2;

import java.util.ArrayList;
import java.util.List;

public final class SampleQueue {

    public List samples = null;
    public Object lock = null;

    public SampleQueue() {
        samples = new ArrayList();
        lock = new Object();
    }

    public synchronized void push(short[] p) {

        synchronized (lock) {
            samples.add(p);
        }
    }

    public synchronized short[] poll() {

        short sample[] = null;

        synchronized (lock) {

            if (!samples.isEmpty())
                sample = (short[]) samples.remove(0);
        }

        return sample;
    }

    public synchronized void clear() {

        synchronized (lock) {
            samples.clear();
        }
    }

    /**
     * Takes only the queue's own lock, so the count is just a snapshot.
     */
    public synchronized int size() {

        if (samples != null)
            return samples.size();
        else
            return 0;
    }
}
