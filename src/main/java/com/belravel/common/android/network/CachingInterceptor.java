/*
 * Sits in an OkHttp chain and acts only on GET requests when an offline store is present; any
 * other request goes straight to the network. Max age rules are parsed lazily from the stored
 * config text and rebuilt only when that text changes. isLargeCache is passed unchanged to every
 * get and put of the store.
 */
package com.belravel.common.android.network;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps an offline copy of every successful GET body and answers from it:
 * - without asking the network while the copy is younger than the max age the network config
 *   gives for the url (CacheRule elements: Match is a piece of the url, MaxAge is in seconds);
 * - when the network fails or the server answers with a 5xx error.
 *
 * Network config example: &lt;NetworkConfig&gt;&lt;CacheRule Match="/config/" MaxAge="300"/&gt;&lt;/NetworkConfig&gt;
 */
public class CachingInterceptor implements Interceptor {
    private static final String TAG = CachingInterceptor.class.getSimpleName();

    private final NetworkConfigStorageHelper storageHelper;
    private final Cache offlineCache;
    private final boolean isLargeCache;

    private String parsedConfig;
    private List<Rule> rules = new ArrayList<Rule>();

    private static class Rule {
        final String match;
        final long maxAgeMillis;

        Rule(String match, long maxAgeMillis) {
            this.match = match;
            this.maxAgeMillis = maxAgeMillis;
        }
    }

    public CachingInterceptor(NetworkConfigStorageHelper storageHelper, Cache offlineCache, boolean isLargeCache) {
        this.storageHelper = storageHelper;
        this.offlineCache = offlineCache;
        this.isLargeCache = isLargeCache;
    }

    /**
     * Synchronized because the parsed rules are shared by every call through this interceptor, and
     * OkHttp may run calls on several threads at once.
     */
    private synchronized long maxAgeMillis(HttpUrl url) {
        // Without a config source no url has a max age, so the network is always tried first.
        if (storageHelper == null) {
            return 0;
        }
        String config = storageHelper.getNetworkConfig();
        // A null config keeps the old rules; an empty or blank one clears them.
        if (config != null && !config.equals(parsedConfig)) {
            parsedConfig = config;
            List<Rule> newRules = new ArrayList<Rule>();
            if (config.trim().length() > 0) {
                Node root = NodeFactory.nodeFromString(config);
                for (Node rule : root.getChildrenWithName("CacheRule")) {
                    // MaxAge="300" gives 300000 ms; a missing MaxAge gives 0, which never serves a
                    // copy without asking the network.
                    long seconds = rule.getIntAttributeWithName("MaxAge", 0);
                    newRules.add(new Rule(rule.getAttributeWithName("Match"), seconds * 1000L));
                }
            }
            rules = newRules;
        }
        String text = url.toString();
        // Rules are tried in document order, and the first whose Match occurs anywhere in the full
        // url text, query included, wins; an empty Match never matches.
        for (Rule rule : rules) {
            if (rule.match.length() > 0 && text.contains(rule.match)) {
                return rule.maxAgeMillis;
            }
        }
        return 0;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean cacheable = offlineCache != null && "GET".equals(request.method());
        if (!cacheable) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();

        long maxAge = maxAgeMillis(url);
        if (maxAge > 0) {
            long written = offlineCache.getTimestamp(url);
            // A copy written 200 s ago under a 300 s rule is served; one written 400 s ago goes to
            // the network. An unknown timestamp always goes to the network.
            if (written != Cache.TIME_UNKNOWN && System.currentTimeMillis() - written < maxAge) {
                Response cached = offlineCache.get(url, request, isLargeCache);
                if (cached != null) {
                    DLog.v(TAG, "Fresh offline copy for " + url);
                    return cached;
                }
            }
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Response cached = offlineCache.get(url, request, isLargeCache);
            if (cached != null) {
                DLog.v(TAG, "Network failed, offline copy for " + url);
                return cached;
            }
            // With no stored copy, the original I/O error reaches the caller.
            throw e;
        }

        if (response.isSuccessful()) {
            // The timestamp is written only when the body was stored, so the age refers to a copy
            // that exists.
            if (offlineCache.put(response, url, isLargeCache)) {
                offlineCache.putTimestamp(url, System.currentTimeMillis());
            }
        } else if (response.code() >= 500) {
            Response cached = offlineCache.get(url, request, isLargeCache);
            if (cached != null) {
                DLog.v(TAG, "Server error " + response.code() + ", offline copy for " + url);
                // The network response is closed before it is dropped, so its connection is
                // released.
                response.close();
                return cached;
            }
        }
        return response;
    }
}
