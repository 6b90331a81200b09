/*
 * Runs one account server call from start to end: a subclass supplies the request and the parser,
 * and execute ties them together. execute calls buildRequest and sends the result through
 * ConnectionFactory with the body as UTF-8 bytes. It parses any reply bytes as XML and wraps node
 * and status in an SSOResponse. Only on status 200 does it ask handleSuccessfulResponse for the
 * resource. Subclasses set mRequestType in their constructors; it is reported by getRequestType
 * and in the log line.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the account (SSO) server. A subclass builds its request and reads the resource out
 * of a successful (200) reply; execute runs the request synchronously, so it must not be called
 * on the main thread.
 */
public abstract class AbstractSSORestMethod<T> {

    /** Header carrying the signed-in user's ticket. */
    public static final String HEADER_TICKET = "X-BelraVel-Ticket";

    private static final String XML_DECLARATION = "<?xml version=\"1.0\"?>";

    /**
     * Set by each subclass constructor; a subclass that never sets it leaves it null and logs
     * null.
     */
    protected AccountRequestType mRequestType;

    protected abstract Request buildRequest();

    protected abstract T handleSuccessfulResponse(SSOResponse response);

    public AccountRequestType getRequestType() {
        return mRequestType;
    }

    /**
     * XML content headers, plus the user's ticket when one is held.
     */
    protected Map<String, String> getDefaultHeaders() {
        // LinkedHashMap keeps the headers in the order they are put.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Content-Type", "application/xml");
        headers.put("Accept", "application/xml");
        String ticket = BelravelAccountManager.getCachedAccessTicket();
        // A missing or empty cached ticket adds no ticket header, so the request goes out as
        // signed out.
        if (ticket != null && ticket.length() > 0) {
            headers.put(HEADER_TICKET, ticket);
        }
        return headers;
    }

    /**
     * The base url of the account server followed by the path.
     */
    protected static String urlForPath(String path) {
        return BelravelAccountManager.YC_AUTH_BASE_URL + path;
    }

    /**
     * The node as an XML body, with the XML declaration in front.
     */
    protected static String toXmlBody(Node node) {
        return XML_DECLARATION + node.toNetworkString();
    }

    public SSORestMethodResult<T> execute() {
        Request request = buildRequest();
        // A request without a body sends null instead of bytes; a text body is always encoded as
        // UTF-8.
        Connection connection = ConnectionFactory.getConnection(request.url, request.method,
                request.body != null ? request.body.getBytes(Charset.forName("UTF-8")) : null,
                request.headers, request.parameters, false, false, false);

        Node node = null;
        // An empty body skips parsing and leaves node null.
        if (connection.data != null && connection.data.length > 0) {
            node = NodeFactory.nodeFromBytes(connection.data);
        }
        // Only a 200 reply gets an empty node in place of null; any other status with an empty or
        // unparseable body keeps a null node, so readers of SSOResponse must check for it.
        if (node == null && connection.code == 200) {
            // An empty successful reply still reads as an (empty) reply node.
            node = new Node();
        }
        SSOResponse response = new SSOResponse(node, connection.code);
        DLog.v("SSO|RestMethod", mRequestType + " " + request.url + " -> " + connection.code);

        T resource = null;
        // Any status other than 200, including other 2xx codes, leaves the resource null.
        if (connection.code == 200) {
            try {
                // A parser that throws a RuntimeException is logged and yields a null resource
                // with the 200 response still attached, so a null resource does not by itself mean
                // a failed status.
                resource = handleSuccessfulResponse(response);
            } catch (RuntimeException e) {
                DLog.e("Could not read the reply of " + request.url, e);
            }
        }
        return new SSORestMethodResult<T>(response, resource);
    }
}
