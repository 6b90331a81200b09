/*
 * Keeps a round-robin cursor over the repetition cards, a count of blocks handed out, and a set of
 * card positions that can no longer be used. isNotEmpty tells whether another block can still be
 * produced. addNextEligibleRepetitionBlock appends one block, filling each copy through
 * addCardWithData, and moves the cursor past the card it used.
 */
package com.belravel.nba.mobile.home.cards.transformations.internal

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.sources.Source

/**
 * Hands out blocks of repetition cards, taking the repetition cards in turn. A block is up to
 * Cluster copies of one repetition card, each filled with the next items of the card's source.
 * A repetition card stops being used once its RepetitionMaxLength is used up or its source runs
 * dry; a card without a source can only repeat a bounded number of times.
 */
internal class RepetitionGenerator(
    private val repetitionCards: List<Card>,
    private val sources: Map<String, Source>
) {
    /**
     * Index of the repetition card to try first on the next call.
     */
    private var nextCard = 0
    private var blocksMade = 0
    /**
     * Indices of repetition cards that could not be filled; the set is never cleared.
     */
    private val exhausted = HashSet<Int>()

    fun isNotEmpty(): Boolean {
        // Caps the total number of blocks even while every card stays eligible.
        if (blocksMade >= MAX_BLOCKS) return false
        return repetitionCards.indices.any { isEligible(it) }
    }

    /**
     * Adds the next eligible block to the list, using at most maxItems slots. Returns the number
     * of cards added (0 when none could be added).
     */
    fun addNextEligibleRepetitionBlock(list: MutableList<Card>, maxItems: Int): Int {
        if (maxItems <= 0 || repetitionCards.isEmpty()) return 0
        for (attempt in repetitionCards.indices) {
            // Tries each card once, starting at the cursor: with 3 cards and nextCard 2, the order
            // is 2, 0, 1.
            val i = (nextCard + attempt) % repetitionCards.size
            if (!isEligible(i)) continue
            nextCard = (i + 1) % repetitionCards.size
            blocksMade++
            val template = repetitionCards[i]
            // A cluster below 1 counts as 1, and a block never exceeds the room left: cluster 4
            // with maxItems 3 adds at most 3 cards.
            val blockSize = minOf(maxOf(template.parameters.cluster, 1), maxItems)
            var added = 0
            for (n in 0 until blockSize) {
                if (!template.hasRepetitionsRemaining()) break
                val copy = template.newRepeatCard()
                // A copy the source cannot fill is not added, and it marks the card as exhausted.
                if (list.addCardWithData(sources, copy)) {
                    added++
                } else {
                    exhausted.add(i)
                    break
                }
            }
            // A card that added nothing is retired, and the next card is tried within the same
            // call.
            if (added == 0) {
                exhausted.add(i)
                continue
            }
            return added
        }
        return 0
    }

    private fun isEligible(i: Int): Boolean {
        if (i in exhausted) return false
        val card = repetitionCards[i]
        if (!card.hasRepetitionsRemaining()) return false
        val source = sources[card.parameters.sourceID]
        // A card with no known source stays eligible as long as it has repetitions left.
        return source == null || source.data.isNotEmpty()
    }

    companion object {
        /** Upper bound of blocks for sources that never run dry (persistent sources). */
        private const val MAX_BLOCKS = 50
    }
}
