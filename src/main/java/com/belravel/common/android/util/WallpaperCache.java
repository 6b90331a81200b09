/*
 * Static front for a UrlImageStore with max size 0, so decoded bitmaps keep full resolution, and
 * cachedBytesForUrl returns the downloaded bytes unchanged.
 */
package com.belravel.common.android.util;

import android.os.Handler;

/**
 * Cache of full resolution images (wallpapers, photos to save) keyed by url. The original bytes
 * are kept, so they can be written to a file as downloaded.
 */
public class WallpaperCache {

    private static final UrlImageStore store = new UrlImageStore("WallpaperCache", 0);

    private WallpaperCache() {
    }

    /**
     * Calls the listener with the image of the url: at once when it is cached, otherwise when its
     * download ends, posted to the handler (or on the download thread when the handler is null).
     * The bitmap is null when the download failed.
     */
    public static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object) {
        store.retrieve(handler, url, listener, object);
    }

    /**
     * @return the downloaded bytes of the url, or null when it is not cached
     */
    public static byte[] cachedBytesForUrl(String url) {
        return store.bytes(url);
    }

    public static void clearCache() {
        // Drops only stored bytes; downloads in flight still store their result when they end.
        store.clear();
    }
}
