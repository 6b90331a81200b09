/*
 * Keeps three disk LRU stores in subfolders of one directory: HTTP response bodies, bodies of
 * large responses, and one long timestamp per URL. Every store is keyed by the MD5 hex digest of
 * the full URL string, so query parameters are part of the key. put saves only the body bytes of
 * GET responses, and get wraps those bytes in a new 200 OK response. putTimestamp and getTimestamp
 * store and read an 8-byte value under the same URL key, kept apart from the bodies. Failures are
 * logged and reported as null, false or TIME_UNKNOWN instead of being thrown, except by
 * initialize.
 */
package com.belravel.common.android.network;

import com.belravel.common.android.util.DLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class Cache {
    /**
     * Returned by getTimestamp when a URL has no entry or its entry cannot be read.
     */
    static final int TIME_UNKNOWN = -1;

    /**
     * The timestamp store has a fixed 1,048,576-byte limit, because each of its entries holds only
     * one 8-byte long.
     */
    private static final int TIMESTAMP_CACHE_SIZE = 1024 * 1024;
    private static final int VERSION = 1;
    /**
     * Each key holds a single value file, and INDEX addresses that file in every read and write.
     */
    private static final int ENTRY_COUNT = 1;
    private static final int INDEX = 0;
    private static final String TAG = Cache.class.getSimpleName();

    /**
     * Any of these fields may be null, and the methods that check for null skip that store.
     */
    private DiskLruCache responseCache;
    private DiskLruCache timestampCache;
    private DiskLruCache largeCache;

    /**
     * maxSize limits the "responses" store and largeMaxSize limits the "largecache" store; the
     * timestamp store always gets the fixed 1 MiB limit.
     */
    public Cache(File directory, long maxSize, long largeMaxSize) {
        responseCache = DiskLruCache.create(FileSystem.SYSTEM, new File(directory, "responses"),
                VERSION, ENTRY_COUNT, maxSize);
        timestampCache = DiskLruCache.create(FileSystem.SYSTEM, new File(directory, "timestamps"),
                VERSION, ENTRY_COUNT, TIMESTAMP_CACHE_SIZE);
        largeCache = DiskLruCache.create(FileSystem.SYSTEM, new File(directory, "largecache"),
                VERSION, ENTRY_COUNT, largeMaxSize);
        printStats();
    }

    /**
     * MD5 gives 16 bytes, so every key is a 32-character lowercase hex string, which is valid as a
     * disk entry name for any URL.
     */
    private static String key(HttpUrl url) {
        return ByteString.encodeUtf8(url.toString()).md5().hex();
    }

    private void printStats() {
        DLog.d(TAG, String.format(Locale.getDefault(), "Small cache:%s", getUsage(responseCache)));
        DLog.d(TAG, String.format(Locale.getDefault(), "Large cache:%s", getUsage(largeCache)));
        DLog.d(TAG, String.format(Locale.getDefault(), "Timestamp cache:%s", getUsage(timestampCache)));
    }

    /**
     * Integer math rounds the percentage down, e.g. 256 used of 1024 gives "25% used (256 of 1024
     * bytes)"; a null store or any exception from the stats calls gives an empty string.
     */
    private String getUsage(DiskLruCache cache) {
        try {
            return (cache != null) ? String.format(Locale.getDefault(),
                    "%d%% used (%d of %d bytes)",
                    (100 * cache.size()) / cache.getMaxSize(),
                    cache.size(), cache.getMaxSize()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sums the limits of all three stores, e.g. 10,000,000 + 50,000,000 + 1,048,576 = 61,048,576
     * bytes when both body stores are present.
     */
    long getMaxSize() {
        int size = TIMESTAMP_CACHE_SIZE;
        if (responseCache != null) {
            size += responseCache.getMaxSize();
        }
        if (largeCache != null) {
            size += largeCache.getMaxSize();
        }
        return size;
    }

    /**
     * Only the small response store's folder is reported; the other two are its siblings under the
     * same parent.
     */
    String getDirectory() {
        if (responseCache != null) {
            return responseCache.getDirectory().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Opens the stores in order, and the first IOException propagates, so the stores after the
     * failing one are left unopened.
     */
    public void initialize() throws IOException {
        if (responseCache != null) {
            responseCache.initialize();
        }
        if (timestampCache != null) {
            timestampCache.initialize();
        }
        if (largeCache != null) {
            largeCache.initialize();
        }
    }

    /**
     * Returns null on a miss or on any read error, so callers treat both the same way.
     */
    public Response get(HttpUrl url, Request request, boolean isLargeCache) {
        String key = key(url);
        DiskLruCache.Snapshot snapshot;
        DLog.v(TAG, String.format(Locale.getDefault(), "Get thread:%d response %s",
                Thread.currentThread().getId(), url.toString()));
        try {
            // The flag picks the store, so an entry saved with isLargeCache true is found only
            // when it is read with true again.
            snapshot = (isLargeCache ? largeCache : responseCache).get(key);
        } catch (IOException e) {
            DLog.e(TAG, "Exception opening cache for read:" + e.getMessage());
            return null;
        }

        if (snapshot == null) {
            return null;
        }

        // Original headers and status are not stored, so the rebuilt response always says HTTP/1.1
        // 200 OK and has no headers.
        Response.Builder builder = new Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .request(request);
        // readByteString loads the whole body into memory, so the snapshot can be closed in
        // finally without cutting off the returned body.
        try (BufferedSource source = Okio.buffer(snapshot.getSource(INDEX))) {
            builder.body(ResponseBody.create(MediaType.parse("application/octet-stream"), source.readByteString()));
        } catch (Exception e) {
            DLog.e(TAG, "Error reading response from cache:" + e.getMessage());
            return null;
        } finally {
            closeQuietly(snapshot);
        }
        return builder.build();
    }

    /**
     * Returns false without writing for a missing body or any method other than GET.
     */
    public boolean put(Response response, HttpUrl url, boolean isLargeCache) {
        if ((response.body() == null) || !"GET".equals(response.request().method())) {
            return false;
        }
        String key = key(url);

        DiskLruCache.Editor editor;
        DLog.v(TAG, String.format(Locale.getDefault(), "Put thread:%d key:%s response %s",
                Thread.currentThread().getId(), key, url.toString()));
        try {
            // DiskLruCache returns null instead of an editor while another edit of the same key is
            // still open.
            editor = (isLargeCache ? largeCache : responseCache).edit(key);
            if (editor == null) {
                DLog.e(TAG, "Error opening cache for write(commonly due to concurrent same key write)");
                return false;
            }
        } catch (IOException e) {
            DLog.e(TAG, "Exception opening cache for write:" + e.getMessage());
            return false;
        }

        try (BufferedSink sink = Okio.buffer(editor.newSink(INDEX))) {
            BufferedSource source = response.body().source();
            // Requesting Long.MAX_VALUE buffers the whole body, and snapshot copies the buffer
            // without consuming it, so the caller can still read the response body afterward.
            source.request(Long.MAX_VALUE);
            sink.write(source.getBuffer().snapshot());
            sink.flush();
            // Commit comes only after the flush succeeds; on any failure abortQuietly discards the
            // partial write and leaves any earlier entry in place.
            editor.commit();
        } catch (Exception e) {
            DLog.e(TAG, "Error writing response to cache:" + e.getMessage());
            abortQuietly(editor);
            return false;
        }
        return true;
    }

    /**
     * Null URLs are ignored, and all failures are only logged, so the caller never learns whether
     * the timestamp was stored.
     */
    public void putTimestamp(HttpUrl url, long timestamp) {
        if (url == null) {
            return;
        }
        String key = key(url);

        DiskLruCache.Editor editor;
        DLog.v(TAG, String.format(Locale.getDefault(), "Put thread:%d key:%s timestamp %s",
                Thread.currentThread().getId(), key, url.toString()));
        try {
            editor = timestampCache.edit(key);
            if (editor == null) {
                DLog.e(TAG, "Error opening cache for write ts(commonly due to concurrent same key write)");
                return;
            }
        } catch (IOException e) {
            DLog.e(TAG, "Exception opening cache for write ts:" + e.getMessage());
            return;
        }

        try (BufferedSink sink = Okio.buffer(editor.newSink(INDEX))) {
            // Okio writes the long as 8 big-endian bytes, which is the format readLong in
            // getTimestamp expects.
            sink.writeLong(timestamp);
            sink.flush();
            editor.commit();
        } catch (Exception e) {
            DLog.e(TAG, "Error writing timestamp to cache ts:" + e.getMessage());
            abortQuietly(editor);
        }
    }

    /**
     * Reads the value saved by putTimestamp for the same URL and returns TIME_UNKNOWN on a miss or
     * a read failure.
     */
    public long getTimestamp(HttpUrl url) {
        String key = key(url);
        DiskLruCache.Snapshot snapshot;
        DLog.v(TAG, String.format(Locale.getDefault(), "Thread:%d Get timestamp %s:",
                Thread.currentThread().getId(), url.toString()));
        try {
            snapshot = timestampCache.get(key);
        } catch (IOException e) {
            DLog.e(TAG, "Exception opening cache for read ts:" + e.getMessage());
            return TIME_UNKNOWN;
        }
        if (snapshot == null) {
            return TIME_UNKNOWN;
        }
        long timestamp;
        try (BufferedSource source = Okio.buffer(snapshot.getSource(INDEX))) {
            // An entry shorter than 8 bytes makes readLong throw, and the catch below turns that
            // into TIME_UNKNOWN.
            timestamp = source.readLong();
        } catch (Exception e) {
            DLog.e(TAG, "Error reading timestamp from cache ts:" + e.getMessage());
            return TIME_UNKNOWN;
        } finally {
            closeQuietly(snapshot);
        }
        return timestamp;
    }


    /**
     * Discards an unfinished edit and ignores any error from doing so, since it only runs on paths
     * that already report failure.
     */
    private void abortQuietly(DiskLruCache.Editor editor) {
        if (editor != null) {
            try {
                editor.abort();
            } catch (Exception ignored) {
            }
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
