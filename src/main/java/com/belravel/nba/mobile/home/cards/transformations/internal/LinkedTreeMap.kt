/*
 * Groups cards into a TreeMap keyed by card index. A transformer can then ask which indices fall
 * at or below a running position, take those groups in ascending order, and drop each index once
 * it is placed. Cards with the same index keep their input order, because each group is a list
 * appended as the input is read.
 */
package com.belravel.nba.mobile.home.cards.transformations.internal

import com.belravel.nba.mobile.home.cards.Card
import java.util.TreeMap

/**
 * Main cards grouped by their index, in ascending index order. Cards sharing an index keep their
 * list order. Entries are removed as the transformer places them.
 */
internal class LinkedTreeMap(cards: List<Card>) {

    private val map = TreeMap<Int, MutableList<Card>>()

    init {
        cards.forEach { card ->
            map.getOrPut(card.index) { mutableListOf() }.add(card)
        }
    }

    fun isNotEmpty(): Boolean = map.isNotEmpty()

    fun isEmpty(): Boolean = map.isEmpty()

    /**
     * True when any card has an index at or below the given one; for keys {2, 5}, index 3 gives
     * true.
     */
    fun containsCardsAtOrBelowIndex(index: Int): Boolean = map.floorKey(index) != null

    /**
     * Every entry whose index is at or below the given one, lowest index first, as (index, cards).
     */
    fun floorEntries(index: Int): List<Pair<Int, List<Card>>> =
        map.headMap(index, true).entries.map { Pair(it.key, it.value.toList()) }

    fun removeCardsAtIndex(index: Int) {
        // Drops the whole group at once; an index with no cards is ignored.
        map.remove(index)
    }

    /**
     * The lowest index at or above the given one, or null when no card is left there.
     */
    fun ceilingKey(index: Int): Int? = map.ceilingKey(index)
}
