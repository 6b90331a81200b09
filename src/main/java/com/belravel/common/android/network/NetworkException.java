/*
 * Unchecked exception whose message is "Error : " followed by the response code, with the given
 * exception as its cause.
 */
package com.belravel.common.android.network;

public class NetworkException extends RuntimeException {
    public static final String TAG = NetworkException.class.getSimpleName();

    public NetworkException(int responseCode, Exception exception) {
        super("Error : "+responseCode, exception);
    }
}
