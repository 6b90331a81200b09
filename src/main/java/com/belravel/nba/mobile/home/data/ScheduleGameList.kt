/*
 * Gathers the Game elements of a schedule feed from every place they may appear into one list. Any
 * game without its own team gets the feed's Team.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.schedule.data.Team

/**
 * The last games of the team (schedule list card): the Game elements of the feed, in feed order,
 * under the root, a Games / LastNGames list or the schedule's sections. Each game gets the feed's
 * Team when it has none of its own.
 */
class ScheduleGameList(node: Node) {
    val lastNGames = ArrayList<ScheduleGame>()

    init {
        val root = if (node.hasChildWithName("Schedule")) node.getChildWithName("Schedule") else node
        val gameNodes = ArrayList<Node>()
        // Games are appended in this order: direct Game children, then LastNGames, then Games,
        // then each Section. A feed that uses several of these gets all of them, one after the
        // other.
        gameNodes.addAll(root.getChildrenWithName("Game"))
        listOf("LastNGames", "Games").forEach { listName ->
            if (root.hasChildWithName(listName)) gameNodes.addAll(root.getChildWithName(listName).getChildrenWithName("Game"))
        }
        root.getChildrenWithName("Section").forEach { section -> gameNodes.addAll(section.getChildrenWithName("Game")) }

        // The Team under the Schedule root wins over one under the outer node. When neither
        // exists, games keep what they parsed.
        val team: Team? = when {
            root.hasChildWithName("Team") -> Team(root.getChildWithName("Team"))
            node.hasChildWithName("Team") -> Team(node.getChildWithName("Team"))
            else -> null
        }
        gameNodes.forEach { gameNode ->
            val game = ScheduleGame(gameNode)
            // A game's own team is never replaced. Games that get the feed's team all share the
            // same Team instance.
            if (game.team == null && team != null) game.team = team
            lastNGames.add(game)
        }
    }
}
