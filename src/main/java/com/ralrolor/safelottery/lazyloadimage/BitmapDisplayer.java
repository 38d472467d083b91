/*
 * Runs on the UI thread to put a loaded bitmap, or a placeholder when loading failed, into the
 * target view, then may notify a handler.
 */
package com.ralrolor.safelottery.lazyloadimage;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

// display image on UI
class BitmapDisplayer implements Runnable {
	final ImageLoader loader;
	Bitmap bitmap;
	ImageView imageView;

	public BitmapDisplayer(ImageLoader imgLoader, Bitmap b, ImageView i) {
		loader = imgLoader;
		bitmap = b;
		imageView = i;
	}

	@Override
	public void run() {
		// A null bitmap means the load failed; stubMode 0 shows the resource id, any other value
		// the drawable.
		if (bitmap != null) {
			if (loader.roundedCorners) {
				if (bitmap != null)
					imageView.setImageBitmap(ImageLoader.toRoundCorner(bitmap));
			} else
				imageView.setImageBitmap(bitmap);
		}
		else if(loader.stubMode==0)
			imageView.setImageResource(loader.stubResId);
		else
			imageView.setImageDrawable(loader.stubDrawable);
				
		// In drawable mode the handler gets a what=0 message after every display, whether or not
		// the image loaded.
		if (loader.stubMode == 1) {
			if (loader.callbackHandler != null) {
				Message message = new Message();
				message.what = 0;
				loader.callbackHandler.sendMessage(message);
			}
		}
	}
}
