/*
 * FIFO of short[] sample buffers shared between threads. offer appends, poll removes the oldest
 * buffer or returns null when the queue is empty, and every method holds the instance monitor,
 * with the changing ones also holding lock.
 */
package app.swipe3;

import java.util.ArrayList;
import java.util.List;

final public class ShortBufferQueue {
	public Object lock;
	public List buffers;

	public ShortBufferQueue() {
		buffers = new ArrayList();
		lock = new Object();
	}

	public synchronized void offer(short[] b) {
		synchronized (lock) {
			buffers.add(b);
		}
	}

	public synchronized short[] poll() {
		synchronized (lock) {
			if (!this.buffers.isEmpty()) {
				return (short[]) this.buffers.remove(0);
			}
			return null;
		}
	}

	public synchronized void clear() {
		synchronized (lock) {
			this.buffers.clear();
		}
	}

	public synchronized int size() {
		return buffers != null ? buffers.size() : 0;
	}
}
