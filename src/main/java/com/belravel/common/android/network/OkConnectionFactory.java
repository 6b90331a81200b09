/*
 * Builds and shares up to three OkHttpClient singletons: a plain one that follows redirects, one
 * backed by the internal HTTP cache, and one backed by the external cache. The two cached clients
 * each add a CachingInterceptor with the storage helper, the offline Cache and a flag for large
 * responses. Both init overloads start an asynchronous network-config download that posts its
 * result to the "NETWORK_BUS" RxBus, then set the caches, then point the Picasso singleton at the
 * large cached client. Each cached client reads the static cache fields only once, at its first
 * build, so caches must be set before the first getter call to take effect.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OkConnectionFactory {
    static final int CUSTOM_ERROR_CODE = 800;

    /**
     * These fields are read when a cached client is first built; setting them later does not
     * change a client that already exists.
     */
    private static okhttp3.Cache externalCache;
    private static okhttp3.Cache internalCache;
    private static com.belravel.common.android.network.Cache offlineCache;
    private static NetworkConfigStorageHelper storageHelper;

    /**
     * Volatile lets the double-checked locking in the getters publish each fully built client to
     * other threads.
     */
    private volatile static OkHttpClient sInstance;
    private volatile static OkHttpClient sInternalCacheInstance;
    private volatile static OkHttpClient sLargeCacheInstance;

    private static String networkConfigUrl;
    private static final String TAG = OkConnectionFactory.class.getSimpleName();

    private static OkHttpClient getOkHttpClient() {
        if (sInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClient.Builder().
                            followRedirects(true).
                            followSslRedirects(true).
                            build();
                }
            }
        }
        return sInstance;
    }

    /**
     * - Network Configuration - Sets the url the network config is fetched from
     * - Cache Configuration - sets up the external, internal and offline caches
     * - Picasso - Set up singleton picasso instance
     *
     * @param context          - application context
     * @param networkConfigUrl - url to perform fetch of network config
     */
    public static void init(Context context, String networkConfigUrl) {
        // TextUtils.isEmpty rejects both null and "", although the message names only null.
        if (TextUtils.isEmpty(networkConfigUrl)) {
            throw new IllegalArgumentException("networkConfigUrl cannot be null!");
        }
        OkConnectionFactory.networkConfigUrl = networkConfigUrl;
        // The config download uses only the plain client, so it can start before the storage
        // helper and caches below are set.
        setupNetworkConfig();

        storageHelper = SharedPreferenceStorageHelper.getInstance(context);
        CacheUtils.configureExternalCache(context);
        CacheUtils.configureInternalCache(context);
        CacheUtils.configureOfflineCache(context);
        // Runs after the caches are configured, so Picasso gets the large cached client whenever
        // an external cache was set.
        configurePicasso(context);
    }

    /**
     * Setup all caches from an external source
     *
     * @param context       - application context (can be null to not configure picasso)
     * @param storageHelper - storage helper passed to the caching interceptors
     * @param externalCache - cache used by the large cached client
     * @param internalCache - cache used by the cached client
     * @param offlineCache  - cache used to serve responses through the caching interceptors
     */
    public static void init(Context context, NetworkConfigStorageHelper storageHelper, okhttp3.Cache externalCache, okhttp3.Cache internalCache,
                            com.belravel.common.android.network.Cache offlineCache) {
        setupNetworkConfig();
        OkConnectionFactory.storageHelper = storageHelper;

        setExternalCache(externalCache);
        setInternalCache(internalCache);
        setOfflineCache(offlineCache);

        // A null context skips Picasso setup and leaves any existing Picasso singleton untouched.
        if (context != null) {
            configurePicasso(context);
        }
    }

    static void setInternalCache(okhttp3.Cache internalCache) {
        OkConnectionFactory.internalCache = internalCache;
        if (internalCache != null) {
            DLog.v(TAG, "Setting internal cache at: " + internalCache.directory() + " max size(bytes):" + internalCache.maxSize());
        }
    }

    static void setExternalCache(okhttp3.Cache externalCache) {
        OkConnectionFactory.externalCache = externalCache;
        if (externalCache != null) {
            DLog.v(TAG, "Setting external cache at: " + externalCache.directory() + " max size(bytes):" + externalCache.maxSize());
        }
    }

    /**
     * If initialize fails, the field is reset to null, so any cached client built later gets a
     * null offline cache in its interceptor.
     */
    static void setOfflineCache(com.belravel.common.android.network.Cache offlineCache) {
        OkConnectionFactory.offlineCache = offlineCache;

        if (offlineCache != null) {
            DLog.v(TAG, "Setting offline cache at: " + offlineCache.getDirectory() + " max size(bytes):" + offlineCache.getMaxSize());
            try {
                offlineCache.initialize();
            } catch (IOException e) {
                DLog.e(TAG, "Error initializing offline cache:" + e.getMessage());
                OkConnectionFactory.offlineCache = null;
            }
        }
    }

    /**
     * Without an internal cache it returns the plain client and stores nothing, so a call after
     * the cache is set still builds the cached client.
     */
    public static OkHttpClient getCachedClient() {
        if (internalCache == null) {
            DLog.w(TAG, "Internal cache not set! Returning uncached OkHttpClient");
            return getOkHttpClient();
        } else if (sInternalCacheInstance == null) {
            synchronized (OkConnectionFactory.class) {
                if (sInternalCacheInstance == null) {
                    sInternalCacheInstance = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .cache(internalCache)
                            .addInterceptor(new CachingInterceptor(storageHelper, offlineCache, false))
                            .build();
                }
            }
        }
        return sInternalCacheInstance;
    }

    public static OkHttpClient getLargeCachedClient() {
        if (externalCache == null) {
            DLog.w(TAG, "External cache not set! Returning uncached OkHttpClient");
            return getOkHttpClient();
        } else if (sLargeCacheInstance == null) {
            synchronized (OkConnectionFactory.class) {
                // The true flag marks this interceptor for the large store, while the internally
                // cached client passes false.
                if (sLargeCacheInstance == null) {
                    sLargeCacheInstance = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .cache(externalCache)
                            .addInterceptor(new CachingInterceptor(storageHelper, offlineCache, true))
                            .build();
                }
            }
        }
        return sLargeCacheInstance;
    }

    /**
     * Sets the Picasso singleton to download through the large cached client.
     *
     * @param context - The application context
     */
    private static void configurePicasso(Context context) {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(getLargeCachedClient()))
                    .build());
        } catch (IllegalStateException e) {
            Log.w(TAG, "Attempting to set Picasso singleton multiple times");
        }
    }

    /**
     * Builds a new Picasso on every call, separate from the singleton set in configurePicasso.
     */
    public static Picasso getUncachedPicasso(Context context) {
        return new Picasso.Builder(context).build();
    }

    /**
     * The download runs on the io scheduler and the event is posted on the main thread; the error
     * branch runs only for exceptions thrown outside the try in fetchNetworkConfig.
     */
    private static void setupNetworkConfig() {
        fetchNetworkConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body ->
                                RxBus.getNamedInstance("NETWORK_BUS")
                                        .post(new NetworkConfigDownloadedEvent(body)),
                        error -> DLog.w(TAG, "Error downloading network config")
                );
    }

    private static Observable<String> fetchNetworkConfig() {
        // fromCallable defers the request until subscription, so networkConfigUrl is read at that
        // moment, not when the Observable is created.
        return Observable.fromCallable(() -> {
            OkHttpClient okHttpClient = getOkHttpClient();
            String url = ConnectionFactory.addQueryParameters(networkConfigUrl, ConnectionFactory.DEFAULT_PARAMETERS);
            Request request = new Request.Builder().url(url).headers(Headers.of(ConnectionFactory.DEFAULT_HEADERS)).build();
            try (Response response = okHttpClient.newCall(request).execute()) {
                // An unsuccessful status, a missing body or any exception yields "", which is
                // still emitted and posted as the config body.
                if (!response.isSuccessful() || response.body() == null) {
                    return "";
                }
                return response.body().string();
            } catch (Exception e) {
                DLog.e(TAG, "Could not fetch network config");
                return "";
            }
        });
    }

}
