/*
 * Declares the single callback a list uses to receive its inline ads.
 */
package com.belravel.nba.mobile.home.fragment;

import com.belravel.common.android.ads.AdsData;

/**
 * A list that mixes inline ads into its items. It receives the ads from the screen that hosts it.
 */
public interface InlineAdConsumer {
    void setAdData(AdsData.InlineAds inlineAds);
}
