/*
 * Parses a game stats feed into teams, each with its players' stat lines. A wrapper node that
 * holds a GameStats child is accepted as well as the GameStats node itself. Teams, players and
 * stats keep feed order. The statNames property reads the column headers from the first player who
 * has any stats.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.xml.Node

/**
 * The players' box score lines of one game, per team (game stats card).
 *
 * ```
 * <GameStats GameID="1">
 *   <Team ID="10" TriCode="ABC" Name="Team" Score="101">
 *     <Player ID="5" Name="A Player" Position="G" Number="3">
 *       <Stat Name="PTS" Value="20"/>...
 *     </Player>
 *   </Team>
 *   ...
 * </GameStats>
 * ```
 */
class PlayerGameStats(node: Node) {
    val gameId: String
    val teams = ArrayList<TeamStats>()

    init {
        // This lets the same class take either the document root or the GameStats element.
        val root = if (node.hasChildWithName("GameStats")) node.getChildWithName("GameStats") else node
        gameId = root.getAttributeWithName("GameID")
        // Teams are added in feed order, so index 0 is the first Team element.
        root.getChildrenWithName("Team").forEach { teams.add(TeamStats(it)) }
    }

    /** Names of the stat columns, in the order of the first player line that has stats. */
    val statNames: List<String>
        get() = teams.flatMap { it.players }.firstOrNull { it.stats.isNotEmpty() }?.stats?.keys?.toList() ?: emptyList()

    class TeamStats(node: Node) {
        val id: String = node.getAttributeWithName("ID")
        val triCode: String = node.getAttributeWithName("TriCode")
        val name: String = node.getAttributeWithName("Name")
        val score: String = node.getAttributeWithName("Score")
        val players = ArrayList<PlayerLine>()

        init {
            node.getChildrenWithName("Player").forEach { players.add(PlayerLine(it)) }
        }
    }

    class PlayerLine(node: Node) {
        val id: String = node.getAttributeWithName("ID")
        val name: String = node.getAttributeWithName("Name")
        val position: String = node.getAttributeWithName("Position")
        val number: String = node.getAttributeWithName("Number")
        val imageUrl: String = node.getAttributeWithName("ImageURL")
        /** Stat name to value, in feed order. */
        val stats = LinkedHashMap<String, String>()

        init {
            // A repeated stat name overwrites the value but keeps its first position, because
            // LinkedHashMap keeps insertion order on re-insert.
            node.getChildrenWithName("Stat").forEach { stats[it.getAttributeWithName("Name")] = it.getAttributeWithName("Value") }
        }
    }
}
