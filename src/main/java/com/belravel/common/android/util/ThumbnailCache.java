/*
 * Static front for one UrlImageStore whose bitmaps start with a 300 pixel longest-side target, so
 * decodes are subsampled to roughly that size while the stored bytes stay whole. Every call
 * delegates to the store, which shares one download per url among callers and decodes a fresh
 * bitmap on each cached read.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Cache of small images (logos, thumbnails, icons) keyed by url, kept apart from the full size
 * images of ImageCache. Bitmaps are decoded from the stored bytes, scaled down to at most the
 * max image size.
 */
public class ThumbnailCache {

    private static final UrlImageStore store = new UrlImageStore("ThumbnailCache", 300);

    private ThumbnailCache() {
    }

    /**
     * @param size longest side, in pixels, of the decoded thumbnails
     */
    public static void setMaxImageSize(int size) {
        // Affects only later decodes; bitmaps already handed out keep their size.
        store.setMaxImageSize(size);
    }

    /**
     * Calls the listener with the image of the url: at once when it is cached, otherwise when its
     * download ends, posted to the handler (or on the download thread when the handler is null).
     * The bitmap is null when the download failed.
     */
    public static void retreiveImage(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object) {
        store.retrieve(handler, url, listener, object);
    }

    public static boolean containsImageForUrl(String url) {
        return store.contains(url);
    }

    /**
     * @return the cached image of the url, or null when it is not cached
     */
    public static Bitmap cachedImageForUrl(String url) {
        // Decodes the stored bytes again on every call; no bitmap is kept.
        return store.bitmap(url);
    }
}
