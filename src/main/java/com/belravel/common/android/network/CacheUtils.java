/*
 * Builds the three caches and hands each one to OkConnectionFactory through its setters; every
 * call builds a new cache object.
 */
package com.belravel.common.android.network;

import android.content.Context;

import java.io.File;

/**
 * Creates the HTTP caches OkConnectionFactory hands to its clients: an external (large, for
 * images) and an internal HTTP cache, and the offline store the caching interceptors fall back on.
 */
class CacheUtils {
    /**
     * Sizes are byte limits: 10L * 1024 * 1024 is 10485760 bytes, and the 50 variants are 52428800
     * bytes.
     */
    static final long INTERNAL_CACHE_SIZE = 10L * 1024 * 1024;
    static final long EXTERNAL_CACHE_SIZE = 50L * 1024 * 1024;
    static final long OFFLINE_CACHE_SIZE = 10L * 1024 * 1024;
    static final long OFFLINE_LARGE_CACHE_SIZE = 50L * 1024 * 1024;

    /**
     * Falls back to the internal cache directory when external storage gives null or throws.
     */
    private static File externalBase(Context context) {
        File external = null;
        try {
            external = context.getExternalCacheDir();
        } catch (Exception ignored) {
        }
        return (external != null) ? external : context.getCacheDir();
    }

    static void configureExternalCache(Context context) {
        OkConnectionFactory.setExternalCache(new okhttp3.Cache(new File(externalBase(context), "http_large"), EXTERNAL_CACHE_SIZE));
    }

    static void configureInternalCache(Context context) {
        OkConnectionFactory.setInternalCache(new okhttp3.Cache(new File(context.getCacheDir(), "http"), INTERNAL_CACHE_SIZE));
    }

    static void configureOfflineCache(Context context) {
        // The offline store lives under the files directory, which the system does not clear the
        // way it may clear cache directories, and it takes both the normal and the large limit.
        OkConnectionFactory.setOfflineCache(new Cache(new File(context.getFilesDir(), "offline"), OFFLINE_CACHE_SIZE, OFFLINE_LARGE_CACHE_SIZE));
    }
}
