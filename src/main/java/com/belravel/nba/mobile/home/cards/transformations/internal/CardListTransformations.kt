/*
 * Two in-place list steps used while building a card list. addCardWithData fills a card from its
 * source before appending it, taking one item for single cards and up to carouselMaxLength for
 * multi-item types. insertInlineAds then splices ad cards in at fixed intervals.
 */
package com.belravel.nba.mobile.home.cards.transformations.internal

import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.sources.Source

/**
 * Adds the card to the list, first giving it its items from its source. A card whose source has
 * no items left is not added. A card with no source (or an unknown one) is added without data;
 * it loads its own data from its Path when it is shown.
 *
 * @return true when the card was added
 */
internal fun MutableList<Card>.addCardWithData(sources: Map<String, Source>, card: Card): Boolean {
    val sourceId = card.parameters.sourceID
    val source = if (sourceId.isNullOrEmpty()) null else sources[sourceId]
    if (source == null) {
        add(card)
        return true
    }
    // A carousel, pager or grid whose carouselMaxLength is 0 or negative still asks the source for
    // one item.
    val items = source.extractItems(itemCountFor(card))
    if (items.isEmpty()) {
        return false
    }
    // The card's data becomes a new ArrayList holding the extracted items.
    card.data = ArrayList<Any>(items)
    add(card)
    return true
}

/**
 * How many source items one card shows: one for single cards, up to the carousel length for
 * carousels, pagers and grids.
 */
private fun itemCountFor(card: Card): Int = when (card.cardType) {
    Card.CardType.Carousel, Card.CardType.Pager, Card.CardType.Grid -> maxOf(card.parameters.carouselMaxLength, 1)
    else -> 1
}

/**
 * Inserts inline ad cards: the first at ads.starting_index, then one after every
 * ads.frequency cards, cycling through the ads. With no ads the list is returned unchanged.
 */
internal fun MutableList<Card>.insertInlineAds(ads: AdsData.InlineAds?): MutableList<Card> {
    if (ads == null || ads.ads == null || ads.ads.isEmpty()) return this
    val start = maxOf(ads.starting_index, 0)
    // A starting index past the end adds no ad; a starting index equal to the size appends one ad
    // at the end.
    if (start > size) return this
    var adIndex = 0
    var position = start
    while (position <= size) {
        // Ads are reused in turn when there are more slots than ads.
        add(position, Card(ads.ads[adIndex % ads.ads.size], true))
        adIndex++
        if (ads.frequency <= 0) break
        // The extra 1 skips over the ad just inserted. For example, 6 cards with start 1 and
        // frequency 2 put ads at 1, 4 and 7, with two cards between each pair; the next slot, 10,
        // is past the 9-card list.
        position += ads.frequency + 1
    }
    return this
}
