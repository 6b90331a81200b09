/*
 * Declares report calls for card impressions, clicks, off-screen moments, category choices and ad
 * impressions. It also declares builders for the type-minor strings that those report calls take
 * as typeMinor. Every argument but the content type, the flags, the position number and the
 * category list may be null.
 */
package com.belravel.nba.mobile.analytics.cardsredesign

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/**
 * Reports what happens to the cards of the redesigned home screen. Card views hold one (normally
 * RedesignAnalyticsManager) and the type-minor strings of their analytics come from it.
 */
interface RedesignAnalyticsReporter {

    /**
     * A card came on screen; a custom action, when given, replaces the default report.
     */
    fun reportCardImpressionEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        cardImpCustomAction: Runnable?
    )

    /**
     * Clicks take no carousel flag and no custom action, unlike impressions.
     */
    fun reportCardClickEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    )

    /**
     * The counterpart of reportCardImpressionEvent, with the same arguments except the custom
     * action.
     */
    fun reportCardOffScreenEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    )

    /**
     * The type-minor of a card item; a carousel position of -1 means the card is no carousel.
     */
    fun buildAnalyticsTypeMinor(
        contentType: Card.ContentType,
        analyticsId: String?,
        carouselPosition: Int,
        extraValues: String?
    ): String

    /**
     * The click builder also takes the item title, while the impression builder takes only the
     * analytics id.
     */
    fun buildAnalyticsTypeMinorForTopCategoryCardClick(
        analyticsId: String?,
        itemTitle: String?
    ): String

    fun buildAnalyticsTypeMinorForTopCategoryCardImp(
        analyticsId: String?
    ): String

    /**
     * The user chose the categories of the top categories card.
     */
    fun reportCurrSelectedCategories(
        categories: MutableList<TopCategoriesCardItem>,
        teamId: String?,
    )

    /**
     * The A14 card (two media items side by side) came on screen.
     */
    fun reportA14CardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        mediaItem1id: String?,
        mediaItem2id: String?,
        teamId: String?,
        analyticsId: String?
    )

    /**
     * Unlike the card impression, this takes a position string and a flag, and no custom action.
     */
    fun reportInlineAdCardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        position: String?,
        isDFPAd: Boolean
    )
}
