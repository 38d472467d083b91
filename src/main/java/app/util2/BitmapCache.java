/*
 * Process-wide bitmap cache keyed by file path, sized in kilobytes, that evicts the least recently
 * used entries.
 */
package app.util2;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class  BitmapCache {

    // 缓存大小为最大内存的1/8，单位KB
    public static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024) / 8) {
        /**
         * lrucache通过这个方法计算每个bitmap的大小
         */
        @Override
        public int sizeOf(String filePath, Bitmap bm) {
            // The size is reported in KB to match the capacity unit; a 4000-byte bitmap counts as
            // 3 after integer division.
            return bm.getAllocationByteCount() / 1024;
        }
    };

    /**
     * 把bitmap放入缓存中备用
     */
    public static void cacheBitmap(String filePath, Bitmap bm) {
        // An existing entry for the path is kept, not replaced, and the get also marks that entry
        // as recently used.
        if (bitmapCache.get((filePath)) == null) {
            bitmapCache.put(filePath, bm);
        }
    }
}
