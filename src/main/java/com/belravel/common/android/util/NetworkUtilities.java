/*
 * Extracts one query parameter by splitting on ampersands and URL-decoding both name and value as
 * UTF-8.
 */
package com.belravel.common.android.util;

import java.net.URL;
import java.net.URLDecoder;

/**
 * Small helpers for urls.
 */
public class NetworkUtilities {

    /**
     * The decoded value of a query parameter of the url; null when the url is null or lacks it.
     */
    public static String getQueryParameterValue(URL url, String name) {
        if (url == null || name == null) {
            return null;
        }
        return getQueryParameterValue(url.getQuery(), name);
    }

    /**
     * The decoded value of a parameter in a query string ("a=1&b=2"); null when it is absent.
     */
    public static String getQueryParameterValue(String query, String name) {
        if (query == null || name == null) {
            return null;
        }
        // The first pair whose decoded key matches wins. For example, in "q=a+b&q=c" the name q
        // gives "a b", and a bare "flag" gives an empty value.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equals(decode(key))) {
                return eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            }
        }
        return null;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
