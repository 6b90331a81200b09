/* Stand-in for the Twitter kit (not served by any registry): a plain stand-in: Twitter sign-in can't be had here, so no session is ever active and a login attempt fails. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Context context;
    final TwitterAuthConfig authConfig;

    private TwitterConfig(Builder b) {
        this.context = b.context;
        this.authConfig = b.authConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) { this.context = context.getApplicationContext(); }

        /**
         * The logger and debug flag are dropped here, unlike the kit, which uses both.
         */
        public Builder logger(DefaultLogger logger) { return this; }

        public Builder twitterAuthConfig(TwitterAuthConfig config) { this.authConfig = config; return this; }

        public Builder debug(boolean debug) { return this; }

        public TwitterConfig build() { return new TwitterConfig(this); }
    }
}
