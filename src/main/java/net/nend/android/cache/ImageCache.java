/*
 * Keeps decoded bitmaps in a process-wide LRU cache keyed by URL and sized to an eighth of the
 * heap limit. get drops entries whose bitmap was recycled, and put stores a bitmap only when no
 * usable one is cached.
 */
package net.nend.android.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.NonNull;

public class ImageCache {
    // An eighth of the max memory, in kilobytes.
    private final static int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    @NonNull
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counted in kilobytes to match cacheSize; e.g. a 100×100 ARGB_8888 bitmap has 40000
            // bytes and counts as 39.
            return bitmap.getByteCount() / 1024;
        }
    };

    public static Bitmap get(@NonNull String url) {
        Bitmap bitmap = bitmapCache.get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmapCache.remove(url);
            return null;
        }
        return bitmap;
    }

    public static void put(@NonNull String url, @NonNull Bitmap bitmap) {
        Bitmap bitmapFromCache = get(url);
        if (bitmapFromCache == null || bitmapFromCache.isRecycled()) {
            bitmapCache.put(url, bitmap);
        }
    }
}
