/* Stand-in for the Twitter kit (not served by any registry): a plain stand-in: Twitter sign-in can't be had here, so no session is ever active and a login attempt fails. */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) { this.data = data; }
}
