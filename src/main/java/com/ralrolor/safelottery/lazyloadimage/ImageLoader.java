/*
 * Loads images into ImageViews off the UI thread with two cache levels. displayImage records the
 * URL each view now wants and serves a hit from the shared soft-reference memory cache at once. On
 * a miss it queues a request, starts the worker thread on first use and shows the placeholder. The
 * worker calls getBitmap, which reads a file named after the URL's hash code or downloads into
 * that file, then decodes it downsampled toward requiredSize. Results are shown only if the view
 * still maps to the same URL, so reused views never show a stale image.
 */
package com.ralrolor.safelottery.lazyloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	/**
	 * Static, so every ImageLoader instance shares one in-memory cache.
	 */
	static MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	/**
	 * Holds the last URL requested for each view; weak keys let discarded views drop out, and the
	 * worker checks it to skip stale results.
	 */
	Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
	PhotosQueue photosQueue = new PhotosQueue(this);
	PhotosLoader photosLoader;
	
	int			stubResId 	= 0;
	Drawable 	stubDrawable;
	int 			stubMode   	= 0; //0:stubResId 1:stubDrawable
	Handler		callbackHandler;
	boolean		roundedCorners; // Rounded corners
	private int requiredSize;

	public ImageLoader(Context context) {
		photosLoader = new PhotosLoader(ImageLoader.this);
		// Below normal priority, so downloads and decoding yield to normal-priority threads such
		// as the UI thread.
		photosLoader.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(context);

		roundedCorners = false; // default false
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		// Screens with density 1.0 or less target 35 pixels, others 65; decodeFile downsamples
		// toward this size.
		if (dm.density <= 1.0f)
			requiredSize = 35;
		else
			requiredSize = 65;
	}

	public final void displayImage(String url, ImageView imageView) {
		// 將url對應到imageView
		viewUrls.put(imageView, url);

		// 檢查是否已在memory cache
		Bitmap bitmap;
		// A cached SoftReference may already be cleared, so get() can return null and the request
		// is handled as a miss.
		if (!memoryCache.bitmaps.containsKey(url))
			bitmap = null;
		else
			bitmap = (Bitmap) ((SoftReference) memoryCache.bitmaps.get(url)).get();
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			 // 移除現存的imageView
			try {
				// Removes older pending requests for this same view, compared by identity, so each
				// view has at most one queued load; an exception from this unlocked sweep is
				// ignored and the new request is still queued.
				Iterator it = photosQueue.photoStack.iterator();
				while (it.hasNext()) {
					if (((PhotoToLoad) it.next()).imageView == imageView)
						it.remove();
				}
			} catch (Exception e) {
			}
			PhotoToLoad p = new PhotoToLoad(ImageLoader.this, url, imageView);
			synchronized (photosQueue.photoStack) {
				photosQueue.photoStack.push(p);
				photosQueue.photoStack.notifyAll();
			}

			// start thread if it's not started yet
			if (photosLoader.getState() == Thread.State.NEW)
				photosLoader.start();

			imageView.setImageResource(stubResId);
		}
	}

	Bitmap getBitmap(String url) {
		File f = new File(fileCache.cacheDir, String.valueOf(url.hashCode()));

		// 試圖從file cache查找
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;

		// 從WEB檢索
		try {
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			// Connect and read each time out after 60 seconds; any failure below ends in a null
			// result.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			try {
				InputStream is = conn.getInputStream();
				try {
					OutputStream os = new FileOutputStream(f);
					try {
						Utils.copyStream(is, os);
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			bitmap = decodeFile(f);
			
			return bitmap;
		} catch (MalformedURLException ex) {
			return null;
		} catch (Exception ex) {
			return null;
		}
	}

	// decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				closeQuietly(fis);
			}

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Halves while both halved sides stay at least requiredSize: 400x300 with 65 goes
				// to 200x150, then 100x75, then stops because 50 is under 65, so scale is 4.
				if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			try {
				return BitmapFactory.decodeStream(fis, null, o2);
			} finally {
				closeQuietly(fis);
			}
		} catch (FileNotFoundException e) {
		}
		// A missing file returns null, which getBitmap treats as a cache miss and then downloads.
		return null;
	}

	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (Exception e) {
		}
	}

	//Rounded corners
	public static Bitmap toRoundCorner(Bitmap oldbitmap) {
		Bitmap bitmap = Bitmap.createBitmap(oldbitmap.getWidth(), oldbitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, oldbitmap.getWidth(), oldbitmap
				.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears to transparent, draws an opaque rounded rectangle with 5-pixel radii, then SRC_IN
		// keeps the source bitmap only where that rectangle has alpha, leaving the corners
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, 5.0f, 5.0f, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(oldbitmap, rect, rect, paint);

		return bitmap;
	}

}
