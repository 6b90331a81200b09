/*
 * Keeps downloaded image bytes in memory per url and makes sure each url has at most one thread
 * fetching it. retrieve answers from the byte map when it can; otherwise it queues a Record for
 * the caller and starts a thread only when none is running for that url. When the thread ends,
 * finished stores the bytes and removes the url's download and waiting list under the lock. It
 * then notifies every queued listener outside the lock with one shared decoded bitmap. All three
 * maps are guarded by the store's monitor.
 */
package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One store of downloaded image bytes keyed by url, with at most one download per url at a time
 * and the listeners of that url told when it ends. The static caches (ThumbnailCache,
 * WallpaperCache) each keep one store of their own.
 */
class UrlImageStore {

    /**
     * A caller waiting on a download: which listener to call, with which object, and where to post
     * it.
     */
    private static class Record {
        final String url;
        final ImageCache.ImageCacheListener listener;
        final Object object;
        final Handler handler;

        Record(Handler handler, String url, ImageCache.ImageCacheListener listener, Object object) {
            this.handler = handler;
            this.url = url;
            this.listener = listener;
            this.object = object;
        }
    }

    private final String name;
    /**
     * Raw bytes are kept rather than bitmaps; bytes() hands them out as stored and each decode
     * resamples them with the current maxImageSize.
     */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Map<String, ArrayList<Record>> records = new HashMap<String, ArrayList<Record>>();
    /**
     * A url present here has a thread in flight, so a second caller only joins the waiting list
     * instead of starting another download.
     */
    private final Map<String, Thread> downloads = new HashMap<String, Thread>();
    /** Longest side, in pixels, a decoded bitmap aims for; 0 decodes at full size. */
    private int maxImageSize;

    UrlImageStore(String name, int maxImageSize) {
        this.name = name;
        this.maxImageSize = maxImageSize;
    }

    synchronized void setMaxImageSize(int size) {
        maxImageSize = size;
    }

    /**
     * Only stored bytes are dropped; downloads in flight and their waiting listeners are left as
     * they are.
     */
    synchronized void clear() {
        images.clear();
    }

    synchronized boolean contains(String url) {
        return url != null && images.containsKey(url);
    }

    synchronized byte[] bytes(String url) {
        return url == null ? null : images.get(url);
    }

    synchronized Bitmap bitmap(String url) {
        return decode(bytes(url));
    }

    /**
     * Calls the listener with the image of the url: at once on this thread when it is stored,
     * otherwise once its download ends (posted to the handler, or on the download thread without
     * one), with a null bitmap when the download failed. A null or empty url is ignored.
     */
    synchronized void retrieve(Handler handler, final String url, ImageCache.ImageCacheListener listener, Object object) {
        if (url == null || url.length() == 0 || listener == null) {
            return;
        }
        if (images.containsKey(url)) {
            // Runs on the caller's thread while the store's lock is held; the handler is not used
            // for a cached image.
            listener.onImageRetreived(url, bitmap(url), object);
            return;
        }

        ArrayList<Record> waiting = records.get(url);
        if (waiting == null) {
            waiting = new ArrayList<Record>();
            records.put(url, waiting);
        }
        waiting.add(new Record(handler, url, listener, object));

        if (!downloads.containsKey(url)) {
            Thread download = new Thread() {
                @Override
                public void run() {
                    Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                            null, null, null, false, true, false);
                    // Any status other than 200 counts as a failure and is passed on as null data.
                    finished(url, connection.code == 200 ? connection.data : null);
                }
            };
            downloads.put(url, download);
            download.start();
        }
    }

    private void finished(String url, byte[] data) {
        ArrayList<Record> waiting;
        Bitmap bitmap;
        // Bookkeeping happens under the lock, so a retrieve arriving now either finds the bytes or
        // starts a new download. Listeners are called after the lock is released, so slow
        // callbacks do not block other callers.
        synchronized (this) {
            if (data != null) {
                images.put(url, data);
            } else {
                DLog.v(name, "Could not download " + url);
            }
            downloads.remove(url);
            waiting = records.remove(url);
            // Decoded once and shared by every waiting listener; null data gives a null bitmap.
            bitmap = decode(data);
        }
        if (waiting == null) return;

        final Bitmap result = bitmap;
        for (final Record record : waiting) {
            if (record.handler == null) {
                record.listener.onImageRetreived(record.url, result, record.object);
            } else {
                record.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        record.listener.onImageRetreived(record.url, result, record.object);
                    }
                });
            }
        }
    }

    private Bitmap decode(byte[] data) {
        if (data == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxImageSize > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                int longest = Math.max(bounds.outWidth, bounds.outHeight);
                // Example: a 1200x800 image with maxImageSize 300 gives ceil(1200/300) = 4 and
                // decodes at about 300x200. Bounds that could not be read come back as -1, which
                // gives sample size 1.
                options.inSampleSize = Math.max(1, (int) Math.ceil(longest / (double) maxImageSize));
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            DLog.e(name, "Out of memory decoding an image", e);
            return null;
        }
    }
}
