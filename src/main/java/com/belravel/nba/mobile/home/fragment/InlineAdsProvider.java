/*
 * Pairs with InlineAdConsumer: a list registers to be handed the ads and unregisters when it stops
 * being shown.
 */
package com.belravel.nba.mobile.home.fragment;

/**
 * A screen (activity or parent fragment) that loads the inline ads once and hands them to the
 * lists it hosts, which register here while they are shown.
 */
public interface InlineAdsProvider {
    void registerInlineAdsConsumer(InlineAdConsumer consumer);

    void unregisterInlineAdsConsumer(InlineAdConsumer consumer);
}
