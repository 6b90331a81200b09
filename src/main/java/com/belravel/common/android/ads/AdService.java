/*
 * Fetches ad feeds from the ad server with a blocking OkHttp call and parses them into AdsData,
 * stored in a static map keyed by "major|minor" page name. The public observables wrap the
 * blocking getAdsData, so the network work runs wherever the subscriber subscribes. getAdsData
 * prefers a fresh answer and falls back to the stored one on failure, or returns the stored one
 * directly with STATIC_ADS. A per-page view counter drives banner and full page rotation, and
 * loadService fetches the app-wide APP page to cache the preroll config. All shared state is
 * static and held in concurrent maps or a volatile field, because requests run off the main
 * thread.
 */
package com.belravel.common.android.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Client of the ad server. Ads are asked for per page (the analytics major and minor names of the
 * screen) from AD_SERVER_BASE_URL + "/ads", with the app id, app version, ad server version and
 * page as query parameters; the answer is an {@link AdsData} feed. The last answer for every page
 * is kept in the ads map, so a page still shows its ads when a later request fails, and with
 * STATIC_ADS the map answers without asking the server again.
 */
public class AdService {

    private static final String TAG = "ADS";

    /**
     * While this is empty, every request returns null without touching the network.
     */
    public static String AD_SERVER_BASE_URL;
    public static String AD_SERVER_VERSION = "1.5";
    /**
     * Empty or null parameter values are left out of the query rather than sent blank.
     */
    public static String PARAM_VALUE_APP_ID;
    public static String PARAM_VALUE_APP_VERSION;

    /** Serve the first answer for a page for the rest of the session. */
    public static boolean STATIC_ADS = false;
    /** Page views a banner stays before the next banner of the page is shown. */
    public static int FREQUENCY_FACTOR = 1;
    /** Whether screens refresh their ads after a location (venue) update. */
    public static boolean LOCATION_ADS_ENABLED = false;

    /**
     * These are pseudo page names: APP carries the app-wide config, and INLINE the ads of card
     * lists, which also send their path.
     */
    private static final String PAGE_APP = "APP";
    private static final String PAGE_INLINE = "INLINE";

    /**
     * Told when the user taps a video, audio or YouTube ad.
     */
    public interface AdMediaListener {
        void onMediaAdClicked(AdsData.Ad ad);
    }

    private static Context appContext;
    private static final Map<String, AdsData> adsMap = new ConcurrentHashMap<>();
    /**
     * Counts how many times getAdsDataObservable has served each page key, for ad rotation.
     */
    private static final Map<String, Integer> pageViews = new ConcurrentHashMap<>();
    /**
     * Volatile so a config written by the loader thread is seen by subscriber threads. It is null
     * until loaded and again after resetAdsMap.
     */
    private static volatile PrerollConfig prerollConfig;

    /**
     * Keeps the context and loads the app-wide ad settings (the video preroll) in the background,
     * trying again up to retries more times when the server does not answer.
     */
    public static void loadService(Context context, final int retries) {
        // A null context keeps any context stored earlier. Only the application context is kept,
        // not the activity passed in.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int attempt = 0;
                // The do-while makes one attempt even with retries 0. With retries 2, up to three
                // requests run back to back with no pause between them.
                do {
                    AdsData data = requestAds(PAGE_APP, "", null);
                    if (data != null) {
                        // Stored under the same key getAdsData uses ("APP|"), so later APP
                        // requests can fall back to it.
                        adsMap.put(key(PAGE_APP, ""), data);
                        if (data.config != null && data.config.preroll != null) {
                            prerollConfig = data.config.preroll;
                        }
                        return;
                    }
                    attempt++;
                } while (attempt <= retries);
            }
        }, "AdService load").start();
    }

    /**
     * Forgets every stored answer, so the next request for each page goes to the server again
     * (for example after the app id or server changed).
     */
    public static void resetAdsMap() {
        adsMap.clear();
        // View counts restart too, so rotation begins again at the first banner.
        pageViews.clear();
        prerollConfig = null;
    }

    /**
     * The major.minor part of AD_SERVER_VERSION as a number: "1.5" and "1.5.2" give 1.5. An
     * unreadable version gives 0.
     */
    public static float majorVersionFloat() {
        if (TextUtils.isEmpty(AD_SERVER_VERSION)) {
            return 0f;
        }
        // Keeps at most the first two dot-separated parts: "2" gives 2.0, "1.10" gives 1.1 because
        // it is read as a decimal, and a non-numeric part gives 0.
        String[] parts = AD_SERVER_VERSION.trim().split("\\.");
        String value = parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Emits the ads of the page once, or null when the page has none and nothing is stored. The
     * banner and full page indexes move on with every call for the same page.
     */
    public static Observable<AdsData> getAdsDataObservable(final String resMajor, final String resMinor) {
        return Observable.fromCallable(new Callable<AdsData>() {
            @Override
            public AdsData call() {
                // Blocks on the network on whatever thread the subscription runs.
                AdsData data = getAdsData(resMajor, resMinor, null);
                if (data != null) {
                    // Only a served answer counts as a view, so a failed load with nothing stored
                    // does not move the rotation.
                    int views = countView(key(resMajor, resMinor));
                    // A factor below 1 is treated as 1. With factor 3, views 0 to 2 give
                    // bannerIndex 0 and views 3 to 5 give 1, while fullPageIndex moves on with
                    // every view.
                    int factor = FREQUENCY_FACTOR > 0 ? FREQUENCY_FACTOR : 1;
                    data.bannerIndex = views / factor;
                    data.fullPageIndex = views;
                }
                return data;
            }
        });
    }

    /**
     * Emits the inline ads of the page when it has some, and otherwise completes without a value.
     */
    public static Observable<AdsData.InlineAds> getInlineAdsObservable(final String resMajor, final String resMinor) {
        return Observable.create(new Observable.OnSubscribe<AdsData.InlineAds>() {
            @Override
            public void call(Subscriber<? super AdsData.InlineAds> subscriber) {
                AdsData data = getAdsData(resMajor, resMinor, null);
                // Unsubscription is checked before each signal, so a subscriber that left during
                // the blocking request gets nothing. An empty inline list is never emitted.
                if (data != null && data.inlineAds != null && !data.inlineAds.isEmpty() && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(data.inlineAds);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The inline ads for a card list loaded from the given path, or null when there are none.
     * Blocks on the network, so callers run it off the main thread.
     */
    public static AdsData.InlineAds getInlineAdsData(String path) {
        // The path is both the minor page name, giving each card list its own stored answer, and
        // the path query parameter. A null path becomes "" in the key and is left out of the
        // query.
        AdsData data = getAdsData(PAGE_INLINE, path == null ? "" : path, path);
        if (data == null || data.inlineAds == null || data.inlineAds.isEmpty()) {
            return null;
        }
        return data.inlineAds;
    }

    /**
     * Emits the watermark ad of a game page when there is one, and otherwise only completes.
     */
    public static Observable<AdsData.Ad> getGameWatermarkAdObservable(final String resMajor, final String resMinor) {
        return Observable.create(new Observable.OnSubscribe<AdsData.Ad>() {
            @Override
            public void call(Subscriber<? super AdsData.Ad> subscriber) {
                AdsData data = getAdsData(resMajor, resMinor, null);
                // A watermark for which isBlank is true is treated as absent.
                if (data != null && data.watermark != null && !data.watermark.isBlank() && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(data.watermark);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Emits the app's preroll settings and completes. When the ad server has none (or cannot be
     * reached) it emits a default config that shows no prerolls, so playback never waits.
     */
    public static Observable<PrerollConfig> getPrerollConfigObservable() {
        return Observable.fromCallable(new Callable<PrerollConfig>() {
            @Override
            public PrerollConfig call() {
                // Reads the volatile once, so the check and the return use the same value.
                PrerollConfig config = prerollConfig;
                if (config == null) {
                    // A request is made only while no config is known. Once found, the config is
                    // kept until resetAdsMap.
                    AdsData data = getAdsData(PAGE_APP, "", null);
                    if (data != null && data.config != null && data.config.preroll != null) {
                        config = data.config.preroll;
                        prerollConfig = config;
                    }
                }
                // When no config is known, each call builds a new default that is not cached, so
                // the next call asks the server again.
                return config != null ? config : new PrerollConfig();
            }
        });
    }

    // ------------------------------------------------------------------ internals

    private static String key(String resMajor, String resMinor) {
        // Null and empty names give the same key, so ("Scores", null) and ("Scores", "") share the
        // entry "Scores|".
        return (resMajor == null ? "" : resMajor) + "|" + (resMinor == null ? "" : resMinor);
    }

    /**
     * Returns the count from before this view, so the first view of a page is 0.
     */
    private static int countView(String key) {
        Integer count = pageViews.get(key);
        int value = count == null ? 0 : count;
        pageViews.put(key, value + 1);
        return value;
    }

    /**
     * The stored answer with STATIC_ADS, otherwise a fresh one; when the request fails the stored
     * answer, if any, stands in.
     */
    private static AdsData getAdsData(String resMajor, String resMinor, String path) {
        String k = key(resMajor, resMinor);
        AdsData stored = adsMap.get(k);
        // The stored answer wins only once one exists, so the first request for a page still goes
        // to the server.
        if (STATIC_ADS && stored != null) {
            return stored;
        }
        AdsData fresh = requestAds(resMajor, resMinor, path);
        // Only a successful answer replaces the stored one, so a failure never erases the last
        // good ads.
        if (fresh != null) {
            adsMap.put(k, fresh);
            return fresh;
        }
        return stored;
    }

    private static AdsData requestAds(String resMajor, String resMinor, String path) {
        if (TextUtils.isEmpty(AD_SERVER_BASE_URL)) {
            return null;
        }
        try {
            // appendPath adds "ads" as a segment after any path already in the base url.
            Uri.Builder builder = Uri.parse(AD_SERVER_BASE_URL).buildUpon().appendPath("ads");
            appendParam(builder, "app_id", PARAM_VALUE_APP_ID);
            appendParam(builder, "app_version", PARAM_VALUE_APP_VERSION);
            appendParam(builder, "version", AD_SERVER_VERSION);
            appendParam(builder, "res_major", resMajor);
            appendParam(builder, "res_minor", resMinor);
            appendParam(builder, "path", path);
            appendParam(builder, "platform", "android");
            String url = builder.build().toString();
            DLog.v(TAG, "Requesting ads: " + url);
            Request request = new Request.Builder().url(url).get().build();
            Response response = OkConnectionFactory.getCachedClient().newCall(request).execute();
            try {
                // A non-2xx answer is handled like a network failure and returns null, so
                // getAdsData falls back to the stored answer.
                if (!response.isSuccessful() || response.body() == null) {
                    DLog.v(TAG, "Ad request failed with code " + response.code());
                    return null;
                }
                // The whole body is read into memory before parsing, and a null root gives null
                // data.
                Node root = NodeFactory.nodeFromBytes(response.body().bytes());
                return root == null ? null : new AdsData(root);
            } finally {
                // The finally block closes the response on every path, including the early return.
                response.close();
            }
        } catch (Exception e) {
            DLog.v(TAG, "Ad request error: " + e);
            return null;
        }
    }

    private static void appendParam(Uri.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }
}
