/*
 * Keeps a first-in, first-out list of short arrays that is guarded both by the instance monitor
 * and by a separate lock object. poll returns null when the list is empty, and size reads the list
 * without the inner lock.
 */
package com.newland.mobjack;

import java.util.ArrayList;
import java.util.List;

public final class ShortArrayQueue {

	public List queue = new ArrayList();
	public Object lock = new Object();

	public synchronized void push(short[] buffer) {
		synchronized (lock) {
			queue.add(buffer);
		}
	}

	public synchronized short[] poll() {
		short[] buffer = null;
		synchronized (lock) {
			if (!queue.isEmpty()) {
				buffer = (short[]) queue.remove(0);
			}
		}
		return buffer;
	}

	public synchronized void clear() {
		synchronized (lock) {
			queue.clear();
		}
	}

	public synchronized int size() {
		if (queue != null) {
			return queue.size();
		} else {
			return 0;
		}
	}
}
