package com.belravel.nba.mobile.home.cards.transformations

import android.util.Log

import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardsListResponse
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.transformations.internal.addCardWithData
import com.belravel.nba.mobile.home.cards.transformations.internal.insertInlineAds
import com.belravel.nba.mobile.home.cards.transformations.internal.LinkedTreeMap
import com.belravel.nba.mobile.home.cards.transformations.internal.RepetitionGenerator
import com.belravel.nba.mobile.home.sources.Source

/**
 * Transforms the card list response to the list of cards that is used by the app.
 */
class CardTransformer {

    private val TAG = "CARDS_TEST"

    fun transform(
            cardsListResponse: CardsListResponse,
            ads: AdsData.InlineAds?,
            useLegacyInlineAdsPositioning: Boolean
    ) : List<Card> {
        return transform(
                cardsListResponse.mainCards,
                cardsListResponse.repetitionCards,
                cardsListResponse.footerCards,
                ads,
                cardsListResponse.sources,
                useLegacyInlineAdsPositioning
        )
    }

    private fun transform(
            immutableMainCards: List<Card>,
            immutableRepetitionCards: List<Card>,
            immutableFooterCards: List<Card>,
            ads: AdsData.InlineAds?,
            originalSources: List<Source>,
            useLegacyInlineAdsPositioning: Boolean
    ): List<Card> {
        // sort the main and footer cards in ascending order based on their index
        val cardsSortedByOrder = immutableMainCards.sortedBy { it.index }
        val footerCardsSorted = immutableFooterCards.sortedBy { it.index }

        // Build a convenient map of source IDs to Source objects
        val sources: Map<String, Source> = originalSources.mapOfSourceIdToSource()

        // Build the display list by inserting main cards and extracting & inserting any header cards
        return if (useLegacyInlineAdsPositioning) {
            // In legacy mode, ads are inserted before headers, so ad positions are counted without
            // header cards.
            buildCardsList(cardsSortedByOrder, immutableRepetitionCards, footerCardsSorted, sources)
                    .insertInlineAds(ads)
                    .extractAndAddHeaders()
        } else {
            buildCardsList(cardsSortedByOrder, immutableRepetitionCards, footerCardsSorted, sources)
                    .extractAndAddHeaders()
                    .insertInlineAds(ads)
        }
    }

    /**
     * Performs the main transformation:  Inserts mainCards & repetitionCardBlocks at
     * the right indices and appends footerCards to the end.
     */
    private fun buildCardsList(
            mainCardsList: List<Card>,
            repetitionCards: List<Card>,
            footerCardsList: List<Card>,
            sources: Map<String, Source>
    ): MutableList<Card> {
        val newCardsList = mutableListOf<Card>()
        val generator = RepetitionGenerator(repetitionCards, sources)
        val mutableTreeMap = LinkedTreeMap(mainCardsList)

        var currentIndex = 0

        // Main cards and repetition blocks are interleaved by a running position; the loop ends
        // only when both the generator and the map are drained.
        while (generator.isNotEmpty() || mutableTreeMap.isNotEmpty()) {
            var numItems = 0

            // Any main card whose index is at or below the current position is placed first, so
            // cards with duplicate or skipped indices still appear, in ascending index order.
            if (mutableTreeMap.containsCardsAtOrBelowIndex(currentIndex)) {
                /* insert main cards. */
                val floorEntries = mutableTreeMap.floorEntries(currentIndex)

                for (cardList in floorEntries) {
                    for (card in cardList.second) {
                        if (newCardsList.addCardWithData(sources, card)) {
                            numItems++
                        }
                    }
                    // Each index entry is removed once placed, which is what lets the loop
                    // terminate.
                    mutableTreeMap.removeCardsAtIndex(cardList.first)
                }
            } else {
                /* insert repetition cards up to next card index. */
                val ceilingIndex: Int = mutableTreeMap.ceilingKey(currentIndex) ?: Int.MAX_VALUE
                // The second argument is the room before the next main card; for a next card at
                // index 5 and a current position of 2, a block may use up to 3 slots.
                numItems = generator.addNextEligibleRepetitionBlock(newCardsList, ceilingIndex - currentIndex)
            }

            // When nothing was added, the position still advances by one so the loop cannot stall
            // on the same index.
            if (numItems == 0) {
                numItems++
            }

            currentIndex += numItems
        }

        /* now insert footer cards. */
        footerCardsList.forEach {
            newCardsList.addCardWithData(sources, it)
        }

        return newCardsList
    }

    /**
     * Given a list of cards, performs the following steps/optimizations:
     *
     * 1. Parses the list, extracting any top bar headers
     * 2. Inserts these top bar headers wherever they are needed
     * 3. Removes the vertical margin from cards that had appended headers
     */
    private fun MutableList<Card>.extractAndAddHeaders() : MutableList<Card> {
        Log.d(TAG, "\n\nadding headers..")
        printCardList(this)

        val iterator = listIterator()

        while (iterator.hasNext()) {
            // The element at nextIndex is read before next(), so add() places the header directly
            // before its card; next() then moves to that same card, skipping the freshly inserted
            // header.
            val card: Card = get(iterator.nextIndex())
            if (card.hasHeader()) {
                // This throws if hasHeader() is true but no header card is built.
                iterator.add(card.makeHeaderCard()!!)
                // The card loses its own vertical margin because the header now sits directly
                // above it.
                card.removeVerticalMargin()
            }
            iterator.next()
        }

        Log.d(TAG, "\n\nPOST adding headers..")
        printCardList(this)

        return this
    }

    /** utility methods **/

    private fun printCardList(list: MutableList<Card>) {
    }

    private fun Card.removeVerticalMargin() {
        style.cardVerticalMargin = Style.CardVerticalMargin.NONE
    }

    private fun List<Source>.mapOfSourceIdToSource() : Map<String, Source> {
        val map = HashMap<String, Source>()
        this.forEach {
            // When IDs are duplicated, the last source in the list wins.
            map[it.id] = it
        }
        return map
    }

}
