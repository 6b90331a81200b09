/*
 * Parses a roster feed into players and position filters. It accepts a wrapper node or the Roster
 * element itself. Players are read from a Players list when there is one, otherwise straight from
 * the root.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer

/**
 * A team roster feed: the players, and the position filters the roster carousel offers.
 *
 * ```
 * <Roster>
 *   <Filters><Filter>Guard</Filter>...</Filters>
 *   <Players><Player ...>...</Player>...</Players>
 * </Roster>
 * ```
 * A feed without a Players list may hold the Player elements directly under the root.
 */
class RosterData(node: Node) {
    val players = ArrayList<StatisticsPlayer>()
    val filters = ArrayList<String>()

    init {
        val root = if (node.hasChildWithName("Roster")) node.getChildWithName("Roster") else node
        // When there is no Players element, Player children of the root are read instead.
        val playersNode = if (root.hasChildWithName("Players")) root.getChildWithName("Players") else root
        playersNode.getChildrenWithName("Player").forEach { players.add(StatisticsPlayer(it)) }
        if (root.hasChildWithName("Filters")) {
            root.getChildWithName("Filters").getChildrenWithName("Filter").forEach { filterNode ->
                val name = (filterNode.text ?: "").trim()
                // Blank and repeated filters are dropped, keeping first-seen order: Guard,
                // Forward, Guard gives [Guard, Forward].
                if (name.isNotEmpty() && !filters.contains(name)) filters.add(name)
            }
        }
    }
}
