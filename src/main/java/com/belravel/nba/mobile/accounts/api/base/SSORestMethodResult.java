/*
 * Returned by execute so that a caller gets the raw reply and the parsed resource together.
 */
package com.belravel.nba.mobile.accounts.api.base;

/**
 * Outcome of one SSO request: the server's reply and, when the reply was a success, the
 * resource read from it (null otherwise).
 */
public class SSORestMethodResult<T> {

    private final SSOResponse ssoResponse;
    private final T resource;

    public SSORestMethodResult(SSOResponse ssoResponse, T resource) {
        this.ssoResponse = ssoResponse;
        // Null both when the status was not 200 and when reading a 200 reply threw; check
        // getSSOResponse to tell the two apart.
        this.resource = resource;
    }

    public SSOResponse getSSOResponse() {
        return ssoResponse;
    }

    public T getResource() {
        return resource;
    }
}
