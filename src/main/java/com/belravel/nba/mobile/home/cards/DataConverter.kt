/*
 * Turns a parsed API response into the flat list of items a card binds, choosing how by the card's
 * content type. The XML overload wraps the response node in a data model and either adds that
 * model as one item or spreads its groups, players, games, events, categories or injuries into
 * separate items. The generic overload only passes through the objects of the two sign-in card
 * types. Any unhandled type is logged and yields an empty list, and a third method repeats inline
 * ads to fill a requested length.
 */
package com.belravel.nba.mobile.home.cards

import android.util.Log

import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.calendar.events.EventsData
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.data.RosterData
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.media.data.MediaData
import com.belravel.nba.mobile.schedule.data.ScheduleData
import com.belravel.nba.mobile.schedule.data.Team
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.team.data.TeamData

private const val LOG_TAG = "DataConverter"

/**
 * Only flattens the api's response. Does no additional parsing as that work
 * is done by the data models themselves
 */
class DataConverter
{
    // Handles objects that are already deserialized rather than XML: only SSOProfile and SSOForm
    // keep the object, as a one-item list, and every other content type gets an empty list after a
    // warning.
    fun <T : Any> flattenResponse(data: T, contentType: Card.ContentType): List<Any>
    {
        // In case of dummy data or errors
        val items = mutableListOf<Any>()

        when (contentType)
        {
            Card.ContentType.SSOProfile  ->
            {
                items.add(data)

            }
            Card.ContentType.SSOForm ->
            {
                items.add(data)
            }
            else ->
            {
                Log.w(LOG_TAG, "Cannot convert data for unknown contentType:" + contentType)
            }

        }

        return items

    }

    // Composite cards add a single model, while list-style cards add each child separately so the
    // card can bind them one by one.
    fun flattenResponse(responseNode: Node, contentType: Card.ContentType): List<Any>
    {
        // In case of dummy data or errors
        val items = mutableListOf<Any>()

        when (contentType)
        {
            Card.ContentType.Media ->
            {
                // Media data is a collection of groups; the nesting is dropped, so groups of 2 and
                // 3 items give 5 entries in their original order.
                val data = MediaData(responseNode)
                data.forEach { group ->
                    group.forEach { item ->
                        items.add(item)
                    }
                }
            }
            Card.ContentType.ScheduleList ->
            {
                items.add(ScheduleGameList(responseNode))
            }
            Card.ContentType.GameBox ->
            {
                items.add(BoxScoreData(responseNode))


            }
            Card.ContentType.GameStats ->
            {
                items.add(PlayerGameStats(responseNode))
            }
            Card.ContentType.Roster ->
            {
                val roster = RosterData(responseNode)
                roster.players.forEach { item -> items.add(item) }
            }
            Card.ContentType.GameSchedule ->
            {
                var schedule = ScheduleData(responseNode)
                var node = responseNode // has team node inside
                // Each game is annotated before it is added: a Team built from the response's Team
                // child (a new object per game, all from the same node), the heading of its
                // section, and isDefault set for games whose id equals the schedule's
                // defaultGameId.
                schedule.forEach { section ->
                    section.forEach { game ->
                        game.team = Team(node.getChildWithName("Team"))
                        game.gameSectionHeading = section.heading
                        game.isDefault = (game.id == schedule.defaultGameId)
                        items.add(game)
                    }
                }
            }
            Card.ContentType.TeamStats ->
            {
                items.add(TeamData(responseNode))
            }
            Card.ContentType.GameShots ->
            {
                items.add(ShotTrackerData(responseNode, ""))
            }
            Card.ContentType.TopCategory ->
            {
                items.add(TopCategoriesCardItems(responseNode))
            }
            Card.ContentType.PlayerStats ->
            {
                items.add(PlayerData(responseNode))
            }
            Card.ContentType.Events ->
            {
                val events = EventsData(responseNode)
                events.forEach { event -> items.add(event) }
            }
            Card.ContentType.TeamStatsLeaders ->
            {
                // Unlike TeamStats, which adds the whole TeamData, this emits each category as its
                // own item.
                val stats = TeamData(responseNode)
                stats.categories.forEach { category -> items.add(category) }
            }
            Card.ContentType.TeamInjuries, Card.ContentType.PlayerInjuries ->
            {
                // Team and player injury cards share this: one InjuryPlayer per Injury child of
                // the Injuries element.
                responseNode.getChildWithName("Injuries").getChildrenWithName("Injury").forEach { injury ->
                    items.add(InjuryPlayer(injury))
                }
            }
            Card.ContentType.GameFlow ->
            {
                items.add(GameFlowData(responseNode))
            }
            Card.ContentType.Views -> {
                items.add(TeamData(responseNode))
            }

            else ->
            {
                Log.w(LOG_TAG, "Cannot convert data for unknown contentType:" + contentType)
            }
        }

        return items
    }

    // Cycles through the ad set with a modulo index, so ads repeat in order; with 3 ads and
    // numItems 4, the inclusive range 0..4 picks ads 0, 1, 2, 0, 1. The ad list must be non-empty,
    // since the index is taken modulo its size.
    fun flattenInlineAdsResponse(inlineAds: AdsData.InlineAds, numItems: Int): List<Any>
    {
        val list = mutableListOf<Any>()
        for(i in 0..numItems)
        {
            val ad: AdsData.Ad = inlineAds.ads[i % inlineAds.ads.size]
            list.add(ad)
        }
        return list
    }
}
