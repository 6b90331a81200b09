/* Stand-in for Google Play services ads (not served by any registry): a plain stand-in: no ad server is reachable, so every load reports no fill to its listener. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    private final List<String> testDevices;
    private final List<Bundle> networkExtras;

    protected AdRequest(Builder builder) {
        this.testDevices = builder.testDevices;
        this.networkExtras = builder.networkExtras;
    }

    public List<String> getTestDevices() { return testDevices; }

    public List<Bundle> getNetworkExtras() { return networkExtras; }

    public static class Builder {
        final List<String> testDevices = new ArrayList<>();
        final List<Bundle> networkExtras = new ArrayList<>();

        public Builder addTestDevice(String id) { testDevices.add(id); return this; }

        public Builder addNetworkExtras(com.google.android.gms.ads.mediation.admob.AdMobExtras extras) {
            networkExtras.add(extras.getExtras());
            return this;
        }

        public AdRequest build() { return new AdRequest(this); }
    }
}
