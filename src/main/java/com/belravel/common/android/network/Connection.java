/*
 * Plain holder that ConnectionFactory fills for each request, plus helpers that turn a result into
 * the texts of an error popup.
 */
package com.belravel.common.android.network;

/**
 * Result of one request made through ConnectionFactory: the HTTP status (or one of the local
 * codes below when no response came back), the body bytes and any exception.
 */
public class Connection {
    /** No network connection was available. */
    public static final int CODE_NO_NETWORK = 103;
    /** The request failed before a response arrived (bad url, timeout, I/O error). */
    public static final int CODE_CONNECTION_ERROR = 101;

    public String url;
    /**
     * -1 until a response code or a local code is set, so a Connection that was never filled in
     * reads as below 100.
     */
    public int code = -1;
    public byte[] data;
    public boolean dataValid = false;
    public Exception exception;
    public java.util.Map<String, String> headers = new java.util.HashMap<String, String>();

    public Connection() {
    }

    public Connection(String url) {
        this.url = url;
    }

    /**
     * Code 200 with null data gives false; code 304 gives false whatever the data.
     */
    public boolean successfulResponse() {
        return code >= 200 && code < 300 && data != null;
    }

    public static String errorPopupTitle(Connection connection) {
        if (connection != null && connection.code == CODE_NO_NETWORK) {
            return "No Network Connection";
        }
        return "Server Error";
    }

    public static String errorPopupMessage(Connection connection) {
        if (connection == null) {
            return "There was a problem contacting the server.  Please try again later.";
        }
        if (connection.code == CODE_NO_NETWORK) {
            return "A network connection is required.  Please check your connection and try again.";
        }
        // Below 100 covers -1, a request never made or never answered; the local codes are 100 or
        // above, so 101 gets the last message, with "error 101".
        if (connection.code < 100) {
            return "There was a problem contacting the server.  Please check your network connection and try again.";
        }
        return "There was a problem contacting the server (error " + connection.code + ").  Please try again later.";
    }

    @Override
    public String toString() {
        return "Connection[" + code + " " + url + " " + (data == null ? "no data" : data.length + " bytes") + "]";
    }
}
