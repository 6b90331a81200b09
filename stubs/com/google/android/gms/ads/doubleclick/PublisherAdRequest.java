/* Stand-in for Google Play services ads (not served by any registry): a plain stand-in: no ad server is reachable, so every load reports no fill to its listener. */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public final class PublisherAdRequest extends AdRequest {
    private PublisherAdRequest(Builder builder) { super(builder); }

    public static final class Builder extends AdRequest.Builder {
        @Override
        public Builder addTestDevice(String id) { super.addTestDevice(id); return this; }

        @Override
        public Builder addNetworkExtras(com.google.android.gms.ads.mediation.admob.AdMobExtras extras) {
            super.addNetworkExtras(extras);
            return this;
        }

        /**
         * The key and value are dropped; the library's builder keeps them as targeting.
         */
        public Builder addCustomTargeting(String key, String value) { return this; }

        @Override
        public PublisherAdRequest build() { return new PublisherAdRequest(this); }
    }
}
