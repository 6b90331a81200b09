/*
 * A single-method callback, so a lambda can serve as the listener that takes a list's inline ads.
 */
package com.belravel.nba.mobile.home;

import com.belravel.common.android.ads.AdsData;

/**
 * Told when the inline ads of a home list have been received.
 */
public interface InlineAdListener {
    void onInlineAdsReceived(AdsData.InlineAds inlineAds);
}
