/*
 * Builds each request in a fixed order: the query from defaults, caller parameters and location,
 * then headers from DEFAULT_HEADERS and the caller, then a body only for methods that carry one.
 * The call runs synchronously on the calling thread through OkConnectionFactory's cached client or
 * a lazily made plain client. A Connection is always returned rather than thrown; failures leave
 * the exception and a local code in it. The two default maps are shared synchronized maps that
 * every request copies before use.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous requests for the data screens. Every request gets DEFAULT_HEADERS; the flags of
 * getConnection choose whether DEFAULT_PARAMETERS are added to the query, whether the cached
 * client (with its offline copy) is used, and whether the device location is reported.
 */
public class ConnectionFactory {
    private static final String TAG = "ConnectionFactory";

    public enum RequestMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    public static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    public static final int DEFAULT_READ_TIMEOUT = 20000;

    /** Query parameters added to every request that asks for the defaults. */
    public static final Map<String, String> DEFAULT_PARAMETERS = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Headers sent with every request. */
    public static final Map<String, String> DEFAULT_HEADERS = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public static boolean PRINT_URLS = false;
    /** When off, the os_version parameter is left out of the defaults sent. */
    public static boolean USE_OS_PARAM = true;

    /**
     * Created on first use under the class lock; volatile, so other threads see the finished
     * client.
     */
    private static volatile OkHttpClient plainClient;

    private static OkHttpClient getPlainClient() {
        if (plainClient == null) {
            synchronized (ConnectionFactory.class) {
                if (plainClient == null) {
                    plainClient = new OkHttpClient.Builder()
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return plainClient;
    }

    public static Connection getConnectionNoParameters(String url) {
        // Sends a GET with no default parameters and no location, through the cached client.
        return getConnection(url, RequestMethod.GET, null, null, null, false, true, false);
    }

    public static Connection getConnection(String url, RequestMethod method, byte[] body,
                                           Map<String, String> headers, Map<String, String> parameters,
                                           boolean useDefaultParameters) {
        return getConnection(url, method, body, headers, parameters, useDefaultParameters, true, false);
    }

    public static Connection getConnection(String url, RequestMethod method, byte[] body,
                                           Map<String, String> headers, Map<String, String> parameters,
                                           boolean useDefaultParameters, boolean useCache, boolean reportGeo) {
        return getConnection(url, method, body, headers, parameters, useDefaultParameters, useCache, reportGeo,
                DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public static Connection getConnection(String url, RequestMethod method, byte[] body,
                                           Map<String, String> headers, Map<String, String> parameters,
                                           boolean useDefaultParameters, boolean useCache, boolean reportGeo,
                                           int connectTimeout, int readTimeout) {
        Connection connection = new Connection(url);
        // A null or empty url returns at once without any network call.
        if (url == null || url.length() == 0) {
            connection.code = Connection.CODE_CONNECTION_ERROR;
            connection.exception = new IllegalArgumentException("Empty url");
            return connection;
        }

        // The query is built from the defaults, then the caller's parameters, then the location.
        Map<String, String> query = new LinkedHashMap<String, String>();
        // Each later putAll replaces earlier values, so a caller's parameter overrides a default
        // of the same name, and the location overrides both.
        if (useDefaultParameters) {
            query.putAll(defaultParameters());
        }
        if (parameters != null) {
            // Passing DEFAULT_PARAMETERS itself goes through defaultParameters, so USE_OS_PARAM is
            // still applied.
            query.putAll(parameters == DEFAULT_PARAMETERS ? defaultParameters() : copy(parameters));
        }
        if (reportGeo) {
            query.putAll(getGeoParameters());
        }
        String fullUrl = addQueryParameters(url, query);
        // The stored url is the full one sent, so errors and logs show the real query.
        connection.url = fullUrl;

        if (PRINT_URLS) {
            DLog.v(TAG, method + " " + fullUrl);
        }

        try {
            Request.Builder builder = new Request.Builder().url(fullUrl);
            // Defaults are set first, from a copy taken under lock; builder.header replaces
            // earlier values, so a caller header of the same name wins.
            for (Map.Entry<String, String> header : copy(DEFAULT_HEADERS).entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            String contentType = null;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() == null || header.getValue() == null) {
                        continue;
                    }
                    if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                        // The last Content-Type the caller gives becomes the body's media type;
                        // without one a body is sent as application/xml.
                        contentType = header.getValue();
                    }
                    builder.header(header.getKey(), header.getValue());
                }
            }

            RequestMethod requestMethod = (method == null) ? RequestMethod.GET : method;
            RequestBody requestBody = null;
            // POST and PUT always carry a body, empty when none is given; DELETE carries one only
            // when given; GET and HEAD never do, as OkHttp rejects a body on them.
            if (requestMethod == RequestMethod.POST || requestMethod == RequestMethod.PUT
                    || (requestMethod == RequestMethod.DELETE && body != null)) {
                MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/xml");
                requestBody = RequestBody.create(mediaType, body != null ? body : new byte[0]);
            }
            builder.method(requestMethod.name(), requestBody);

            OkHttpClient client = useCache ? OkConnectionFactory.getCachedClient() : getPlainClient();
            // Timeouts other than the defaults get a derived client from newBuilder, which shares
            // the base client's connection pool and cache, for this call only.
            if (connectTimeout != DEFAULT_CONNECT_TIMEOUT || readTimeout != DEFAULT_READ_TIMEOUT) {
                client = client.newBuilder()
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .build();
            }

            // try-with-resources closes the response once its body is read, releasing the
            // connection.
            try (Response response = client.newCall(builder.build()).execute()) {
                connection.code = response.code();
                for (String name : response.headers().names()) {
                    // One entry per header name; for a repeated header, response.header gives the
                    // last value.
                    connection.headers.put(name, response.header(name));
                }
                if (response.body() != null) {
                    connection.data = response.body().bytes();
                }
                // Set once the body is read: true only for a 2xx code with a body.
                connection.dataValid = connection.successfulResponse();
            }
        } catch (IOException e) {
            connection.exception = e;
            // An I/O error is reported as no network only when the device shows no connected
            // network; an unknown state counts as connected.
            connection.code = networkAvailable() ? Connection.CODE_CONNECTION_ERROR : Connection.CODE_NO_NETWORK;
            DLog.v(TAG, "Error connecting to " + fullUrl + ": " + e);
        } catch (Exception e) {
            connection.exception = e;
            connection.code = Connection.CODE_CONNECTION_ERROR;
            DLog.v(TAG, "Error connecting to " + fullUrl + ": " + e);
        }
        return connection;
    }

    private static Map<String, String> defaultParameters() {
        Map<String, String> result = copy(DEFAULT_PARAMETERS);
        if (!USE_OS_PARAM) {
            // Removes only os_version and only from the copy, so DEFAULT_PARAMETERS itself is
            // untouched.
            result.remove("os_version");
        }
        return result;
    }

    /** A copy taken while holding the map's lock (the default maps are changed at start-up). */
    private static Map<String, String> copy(Map<String, String> map) {
        synchronized (map) {
            return new LinkedHashMap<String, String>(map);
        }
    }

    private static boolean networkAvailable() {
        try {
            Context context = BaseConfig.getContext();
            if (context == null) {
                // Returns true whenever the state cannot be read, so failures default to
                // CODE_CONNECTION_ERROR.
                return true;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The device's best known location as query parameters; empty while no location is known.
     */
    public static Map<String, String> getGeoParameters() {
        Map<String, String> result = new HashMap<String, String>();
        if (BaseConfig.hasBestLocation()) {
            // Locale.US keeps a dot as the decimal mark: 40.44 gives "40.440000", and an accuracy
            // of 12.34 gives "12.3".
            result.put("lat", String.format(Locale.US, "%.6f", BaseConfig.BEST_LAT));
            result.put("long", String.format(Locale.US, "%.6f", BaseConfig.BEST_LONG));
            result.put("acc", String.format(Locale.US, "%.1f", BaseConfig.BEST_ACC));
        }
        return result;
    }

    /**
     * Adds each parameter to the url's query. A name the url already carries keeps the url's value.
     */
    public static String addQueryParameters(String url, Map<String, String> parameters) {
        if (url == null || parameters == null || parameters.isEmpty()) {
            return url;
        }
        // Copied under the map's lock before iterating, so a synchronized map can be passed while
        // other threads change it.
        parameters = copy(parameters);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                // A url ending /a?id=1 given id=2 and v=3 ends /a?id=1&v=3; null names are skipped
                // and null values are sent as empty.
                if (parameter.getKey() == null || httpUrl.queryParameter(parameter.getKey()) != null) {
                    continue;
                }
                builder.addQueryParameter(parameter.getKey(), parameter.getValue() == null ? "" : parameter.getValue());
            }
            return builder.build().toString();
        }
        // Urls that HttpUrl cannot parse get the parameters appended by hand, URL-encoded as
        // UTF-8, with ? before the first unless the url has one and & before the rest; existing
        // names are not checked here.
        StringBuilder builder = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (parameter.getKey() == null) {
                continue;
            }
            builder.append(hasQuery ? '&' : '?');
            hasQuery = true;
            builder.append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into +; an encoding failure yields an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The same url over https. Loopback addresses (a local stand-in server) are left as they are.
     */
    public static String urlToHttps(String url) {
        if (url == null || !url.startsWith("http://")) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && isLoopback(httpUrl.host())) {
            return url;
        }
        return "https://" + url.substring("http://".length());
    }

    private static boolean isLoopback(String host) {
        // The 127. prefix covers the whole IPv4 loopback range, and the IPv6 host is accepted with
        // or without brackets.
        return "localhost".equalsIgnoreCase(host) || host.startsWith("127.") || "::1".equals(host) || "[::1]".equals(host);
    }
}
