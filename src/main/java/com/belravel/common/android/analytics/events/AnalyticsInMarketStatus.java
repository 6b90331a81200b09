/*
 * Carries one market mode fixed at construction and offers a boolean view of it.
 */
package com.belravel.common.android.analytics.events;

import com.belravel.common.android.util.config.BaseConfig;

/**
 * Posted on the RxBus whenever the home market status of the user is set.
 */
public class AnalyticsInMarketStatus {

    public final BaseConfig.MarketMode marketMode;

    public AnalyticsInMarketStatus(BaseConfig.MarketMode marketMode) {
        this.marketMode = marketMode;
    }

    public boolean isInMarket() {
        // Enum identity test; a null mode or any other mode counts as not in market.
        return marketMode == BaseConfig.MarketMode.IN_MARKET;
    }
}
