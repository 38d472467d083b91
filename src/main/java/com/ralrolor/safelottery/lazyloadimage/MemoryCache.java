/*
 * Maps URLs to soft references, so the garbage collector may clear bitmaps and lookups must handle
 * null.
 */
package com.ralrolor.safelottery.lazyloadimage;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	HashMap bitmaps = new HashMap();

	public final void cacheBitmap(String url, Bitmap bitmap) {
		bitmaps.put(url, new SoftReference(bitmap));
	}

}
