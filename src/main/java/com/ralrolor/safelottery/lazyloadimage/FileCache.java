/*
 * Picks the folder for downloaded image files: a fixed subfolder of external storage when it is
 * mounted, otherwise the app's internal cache directory, created if absent.
 */
package com.ralrolor.safelottery.lazyloadimage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {
	File cacheDir;

	public FileCache(Context context) {
		// Find the dir to save cached images
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"zch/icon/");
		else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
	}
}
