/* Stand-in for the Twitter kit (not served by any registry): a plain stand-in: Twitter sign-in can't be had here, so no session is ever active and a login attempt fails. */
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) { this.logLevel = logLevel; }

    public int getLogLevel() { return logLevel; }
}
