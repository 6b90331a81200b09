/* Stand-in for the Twitter kit (not served by any registry): a plain stand-in: Twitter sign-in can't be had here, so no session is ever active and a login attempt fails. */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() { return consumerKey; }

    public String getConsumerSecret() { return consumerSecret; }
}
