/*
 * Holds the LIFO request stack, which also serves as the lock and wait monitor.
 */
package com.ralrolor.safelottery.lazyloadimage;

import java.util.Stack;

//對列
class PhotosQueue {
	final ImageLoader loader;
	Stack photoStack;

	PhotosQueue(ImageLoader l) {
		loader = l;
		photoStack = new Stack();
	}
}
