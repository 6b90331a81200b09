/*
 * A read-only card interface that lets view holders bind full cards and item wrappers through the
 * same getters. hasCardHeader is a boxed Boolean, so an implementation can return null.
 */
package com.belravel.nba.mobile.home.cards;

import java.util.HashMap;

/**
 * The view of a card that a view holder binds: a full {@link Card}, or a light wrapper that a
 * carousel or grid builds around one item of its parent card.
 */
public interface ShadowCard {
    Layout getLayout();

    Card.Parameters getParameters();

    Object getData();

    Style getStyle();

    Boolean hasCardHeader();

    Card.CardType getCardType();

    Card.ContentType getContentType();

    int getStartingColumnIndex();

    String getAnalyticsId();

    HashMap<String, String> getAdditionalCardData();

    /**
     * Index of the item inside its carousel, or -1 for a card that is not part of one.
     */
    int getCarouselPosition();

    String getResolvedPreset();
}
