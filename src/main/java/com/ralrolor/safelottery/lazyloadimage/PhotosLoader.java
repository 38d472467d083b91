/*
 * Worker thread, one per ImageLoader, that waits on the shared request stack, loads each popped
 * request, caches it and posts the display to the view's Activity.
 */
package com.ralrolor.safelottery.lazyloadimage;

import android.app.Activity;
import android.graphics.Bitmap;

//作業Thread
class PhotosLoader extends Thread {
	final ImageLoader loader;
	PhotosLoader(ImageLoader l) {
		loader = l;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// 當有資料時處理，無資料時間隔
				if (loader.photosQueue.photoStack.size() == 0)
					synchronized (loader.photosQueue.photoStack) {
						loader.photosQueue.photoStack.wait();
					}
					
				// Checks again after waking, because a wakeup does not guarantee an entry to pop.
				if (loader.photosQueue.photoStack.size() != 0) {
					PhotoToLoad ptl;
					synchronized (loader.photosQueue.photoStack) {
						ptl = (PhotoToLoad) loader.photosQueue.photoStack.pop();
					}
					
					Bitmap bmp = loader.getBitmap(ptl.url);
					
					// With rounding on, only non-null bitmaps are cached, in rounded form;
					// otherwise a null result is cached too and later reads back as a miss.
					if (loader.roundedCorners) {
						if (bmp != null) {
							ImageLoader.memoryCache.cacheBitmap(ptl.url, ImageLoader.toRoundCorner(bmp));
						}
					} else
						ImageLoader.memoryCache.cacheBitmap(ptl.url, bmp);
					
					String tag = (String) loader.viewUrls.get(ptl.imageView);
					
					// Displays only if the view still wants this URL; the view's context must be
					// an Activity for the cast to succeed.
					if (tag != null && tag.equals(ptl.url)) {
						BitmapDisplayer bd = new BitmapDisplayer(loader, bmp,
								ptl.imageView);
						Activity a = (Activity) ptl.imageView.getContext();
						a.runOnUiThread(bd);
					}
				}
				if (Thread.interrupted())
					break;
			}
		} catch (InterruptedException e) {}
	}
}
