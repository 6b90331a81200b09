/*
 * Forwards card analytics (impressions, clicks, off-screen, top-category choices, inline ads) to
 * AnalyticsManager and builds the pipe-separated typeMinor strings those calls carry. It holds no
 * state. For impressions and off-screen events, an isRedesignCarouselCard flag picks between two
 * families of AnalyticsManager calls: the CardView variants for cards outside the carousel and the
 * plain Card variants for carousel cards.
 */
package com.belravel.nba.mobile.analytics.cardsredesign

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

object RedesignAnalyticsManager : RedesignAnalyticsReporter {
    /**
     * A non-null cardImpCustomAction takes precedence: it runs instead of any AnalyticsManager
     * call, so the flag and other arguments are then ignored.
     */
    override fun reportCardImpressionEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        cardImpCustomAction: Runnable?
    ) {
        when {
            cardImpCustomAction != null -> cardImpCustomAction.run()
            // Cards outside the carousel report through the CardView on-screen event, and carousel
            // cards fall through to registerCardOnScreenEvent.
            !isRedesignCarouselCard -> AnalyticsManager.registerCardViewOnScreenEvent(
                resourceMajor,
                resourceMinor,
                typeMinor,
                teamId
            )
            else -> AnalyticsManager.registerCardOnScreenEvent(
                resourceMajor,
                resourceMinor,
                typeMinor,
                teamId
            )
        }
    }

    override fun reportCardClickEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    ) = AnalyticsManager.registerCardViewClickEvent(
        resourceMajor,
        resourceMinor,
        typeMinor,
        teamId
    )

    override fun reportCardOffScreenEvent(
        isRedesignCarouselCard: Boolean,
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?
    ) {
        // Same split as impressions, false goes to the CardView off-screen event and true to the
        // plain card off-screen event.
        when (isRedesignCarouselCard) {
            false -> AnalyticsManager.registerCardViewOffScreenEvent(
                resourceMajor,
                resourceMinor,
                typeMinor,
                teamId
            )
            else -> AnalyticsManager.registerCardOffScreenEvent(
                resourceMajor,
                resourceMinor,
                typeMinor,
                teamId
            )
        }
    }

    /**
     * A position of -1 drops the last segment. For item "42" and analyticsId "a" this gives
     * "<contentType>|42|a" at -1 and "<contentType>|42|a|3" at position 3. Null ids appear as the
     * text "null".
     */
    override fun buildAnalyticsTypeMinor(
        contentType: Card.ContentType,
        analyticsId: String?,
        carouselPosition: Int,
        itemId: String?
    ): String = when (carouselPosition) {
        -1 -> "$contentType|$itemId|$analyticsId"
        else -> "$contentType|$itemId|$analyticsId|$carouselPosition"
    }

    /**
     * The title goes first with an empty middle field. Title "Scores" and id "x" give "Scores||x".
     */
    override fun buildAnalyticsTypeMinorForTopCategoryCardClick(
        analyticsId: String?,
        itemTitle: String?
    ): String = "$itemTitle||$analyticsId"

    /**
     * Fixed text "TopCategory" stands in the title slot, keeping the same three-field shape as the
     * click form.
     */
    override fun buildAnalyticsTypeMinorForTopCategoryCardImp(
        analyticsId: String?
    ): String = "TopCategory||$analyticsId"

    override fun reportCurrSelectedCategories(
        categories: MutableList<TopCategoriesCardItem>,
        teamId: String?,
    ) {
        var preferredCategoryTitles = ""

        // Joins titles with "|" and adds no separator after the last one, so ["A","B","C"] becomes
        // "A|B|C". An empty list leaves an empty string, which is still reported.
        for ((i, item) in categories.withIndex()) {
            preferredCategoryTitles += if (i == categories.size - 1) item.title else item.title + "|"
        }

        // Sent as the CHOOSE_TOP_CATEGORY action with no minor action.
        AnalyticsManager.registerTopCategoriesCardActionEvent(
            action = "CHOOSE_TOP_CATEGORY",
            minorAction = null,
            optionsSelected = preferredCategoryTitles,
            teamId = teamId
        )
    }

    /**
     * Reports two on-screen impressions, one per media item. Both use the Media content type and
     * share analyticsId, with no position segment, matching buildAnalyticsTypeMinor at position
     * -1.
     */
    override fun reportA14CardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        mediaItem1id: String?,
        mediaItem2id: String?,
        teamId: String?,
        analyticsId: String?
    ) {
        val typeMinor1 = "${Card.ContentType.Media}|$mediaItem1id|$analyticsId"
        val typeMinor2 = "${Card.ContentType.Media}|$mediaItem2id|$analyticsId"

        AnalyticsManager.registerCardViewOnScreenEvent(resourceMajor, resourceMinor, typeMinor1, teamId)
        AnalyticsManager.registerCardViewOnScreenEvent(resourceMajor, resourceMinor, typeMinor2, teamId)
    }

    override fun reportInlineAdCardImpressionEvent(
        resourceMajor: String?,
        resourceMinor: String?,
        typeMinor: String?,
        teamId: String?,
        position: String?,
        isDFPAd: Boolean
    ) {
        // typeMinor, position and isDFPAd pass through unchanged, and the fourth argument is
        // always null.
        AnalyticsManager.registerInlineAdOnScreenEvent(
            resourceMajor,
            resourceMinor,
            typeMinor,
            null,
            position,
            isDFPAd
        )
    }
}
