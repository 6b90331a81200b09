package com.belravel.common.android.util;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A link inside the app, such as yc://feature/NEWS?id=123 or yc://action/JS_ALERT?title=Hi.
 * The part after yc:// is the type (feature or action), then the name, then the query.
 * Plain web links are kept too; isYCLink tells the two apart.
 */
public class YCUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SCHEME = "yc://";
    public static final String TYPE_FEATURE = "feature";
    public static final String TYPE_ACTION = "action";

    private final String url;
    private String type = "";
    private String name = "";
    private String query = "";
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

    public YCUrl(String url) {
        // Null becomes "" and surrounding spaces are removed, so the other methods can use url
        // without checks.
        this.url = (url == null) ? "" : url.trim();
        parse();
    }

    private void parse() {
        String rest = url;
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        // Only a fragment inside the query is cut; a '#' in a link without '?' stays in the path.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        if (isYCLink()) {
            String path = rest.substring(SCHEME.length());
            String[] parts = path.split("/");
            if (parts.length > 0) {
                type = parts[0];
            }
            if (parts.length > 1) {
                name = parts[1];
            }
        }
        if (query.length() > 0) {
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // A pair without '=' becomes a key with value "", so ?debug gives debug mapped to
                // "".
                String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
                String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
                // The first value of a repeated key wins: a=1&a=2 keeps 1.
                if (!parameters.containsKey(key)) {
                    parameters.put(key, value);
                }
            }
        }
    }

    private static String decode(String value) {
        try {
            // URLDecoder also turns '+' into a space; a malformed escape such as %zz makes it
            // throw, and the raw text is kept.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** True for yc:// links. */
    public boolean isYCLink() {
        return url.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    public boolean isFeature() {
        return TYPE_FEATURE.equalsIgnoreCase(type);
    }

    public boolean isAction() {
        return TYPE_ACTION.equalsIgnoreCase(type);
    }

    /** "feature" or "action" for yc:// links, "" otherwise. */
    public String getType() {
        return type;
    }

    /** The feature or action name, e.g. NEWS, in upper case; "" for web links. */
    public String getFeature() {
        // Only the name is upper-cased; getType returns the type as written.
        return name.toUpperCase(Locale.US);
    }

    /** Value of a query parameter, null when the link does not carry it. */
    public String getQueryParameter(String key) {
        return parameters.get(key);
    }

    public String getQueryParameterIgnoreCase(String key) {
        if (key == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public Map<String, String> getQueryParameters() {
        // Returns the field itself, so changes made by the caller show up in later
        // getQueryParameter calls.
        return parameters;
    }

    /**
     * The query as written in the link, without the '?'.
     *
     * @deprecated read single values with getQueryParameter
     */
    @Deprecated
    public String getRequestQueryString() {
        return query;
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
