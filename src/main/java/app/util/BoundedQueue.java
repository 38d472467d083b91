/*
 * Holds items in a FIFO guarded by the object's monitor: producers block while the size has
 * reached capacity and consumers block while it is empty, each side waking one waiter with notify
 * after changing the queue.
 */
package app.util;

import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue<T> {
	public Queue<T> items = new LinkedList<T>();
	public int capacity = Integer.MAX_VALUE;

	/**
	 * The timeout applies to each wait on its own, so a wake-up after 200 ms of a 500 ms timeout
	 * with the queue still full starts a fresh 500 ms wait. After an interrupt it returns false if
	 * still full, otherwise it adds the item.
	 */
	public synchronized boolean offerWithTimeout(T item, long timeout) {
		while (items.size() >= capacity) {
			try {
				long ct = System.currentTimeMillis();
				wait(timeout);
				long tm = System.currentTimeMillis() - ct;
				if (tm >= timeout) {
					return false;
				}
			} catch (InterruptedException e) {
				if (items.size() >= capacity) {
					return false;
				}
			}
		}
		items.offer(item);
		notify();
		return true;
	}

	public synchronized int size() {
		return items.size();
	}

	/**
	 * With the default capacity of Integer.MAX_VALUE the queue is never full, so this adds at
	 * once.
	 */
	public boolean offer(T item) {
		return this.offerWithTimeout(item, Long.MAX_VALUE);
	}

	/**
	 * Mirrors offerWithTimeout: null means one wait lasted the timeout, or an interrupt came, with
	 * the queue still empty.
	 */
	public synchronized T pollWithTimeout(long timeout) {
		while (items.size() <= 0) {
			try {
				long ct = System.currentTimeMillis();
				wait(timeout);
				long tm = System.currentTimeMillis() - ct;
				if (tm >= timeout) {
					return null;
				}
			} catch (InterruptedException e) {
				if (items.size() <= 0) {
					return null;
				}
			}
		}
		T item = items.poll();
		notify();
		return item;
	}

	public synchronized void clear() {

		items.clear();
	}

}
