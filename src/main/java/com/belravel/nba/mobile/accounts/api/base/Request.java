/*
 * Holds, unchanged, the parts of one request that AbstractSSORestMethod.execute passes on to
 * ConnectionFactory.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.network.ConnectionFactory;

import java.util.Map;

/**
 * One request to the account server: method, full url, headers, query parameters and an
 * optional body (XML text).
 */
public class Request {

    public final ConnectionFactory.RequestMethod method;
    public final String url;
    public final Map<String, String> headers;
    /**
     * Passed to the connection apart from the url; the shown methods pass null here and put their
     * query parameters into the url instead.
     */
    public final Map<String, String> parameters;
    /**
     * Null for a request without a body; execute encodes any text as UTF-8.
     */
    public final String body;

    public Request(ConnectionFactory.RequestMethod method, String url, Map<String, String> headers,
                   Map<String, String> parameters, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.parameters = parameters;
        this.body = body;
    }
}
