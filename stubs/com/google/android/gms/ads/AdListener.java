/* Stand-in for Google Play services ads (not served by any registry): a plain stand-in: no ad server is reachable, so every load reports no fill to its listener. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
    public void onAdClicked() {}
}
