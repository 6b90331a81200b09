/*
 * Binds a players' box score card. Missing stats trigger a loader request; otherwise bind rebuilds
 * one tab per team and shows the selected team through showTeam. A tab's index is both its team's
 * index in stats.teams and the child index showTeam recolours. A tab click stores that index in
 * teamSelection under the adapter position captured at bind time.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba2kleague.R

/**
 * Players' box score of a game, one team at a time: a tab per team, then a header row of the stat
 * names and one row per player. The chosen team is kept per adapter position. A player row opens
 * the player's page.
 */
class CardStatsF22ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    cacheProvider: ViewHolderCacheProvider?
) : BaseViewHolder(itemView) {

    /**
     * A provider's map is shared across holders, so a position keeps its team after recycling;
     * without one, each holder has its own map.
     */
    private val teamSelection: MutableMap<Int, Int> = cacheProvider?.f22teamSelectionCache ?: HashMap()
    private val title: TextView = itemView.findViewById(R.id.card_stats_title)
    private val tabsContainer: ViewGroup = itemView.findViewById(R.id.card_f22_team_tabs)
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val stats = Card.getPlayerGameStatsItem(card)
        if (stats == null) {
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, stats.gameId))
        title.text = "PLAYER STATS"
        val position = adapterPosition
        // Tabs are rebuilt on every bind so their count and order follow this card's teams.
        tabsContainer.removeAllViews()
        stats.teams.forEachIndexed { index, team ->
            val tab = inflater.inflate(R.layout.card_f22_team_tab, tabsContainer, false) as TextView
            tab.text = if (team.triCode.isNullOrEmpty()) team.name else team.triCode
            tab.setOnClickListener {
                teamSelection[position] = index
                showTeam(stats, card, index)
            }
            tabsContainer.addView(tab)
        }
        // A saved index is clamped to the current teams: a saved 2 with two teams shows 1, and
        // with no teams 0 is used.
        val selected = (teamSelection[position] ?: 0).coerceIn(0, maxOf(0, stats.teams.size - 1))
        showTeam(stats, card, selected)
    }

    private fun showTeam(stats: PlayerGameStats, card: ShadowCard, index: Int) {
        val tint = card.style.getCardPrimaryTintColor(context)
        val text = card.style.getCardPrimaryTextColor(context)
        val secondary = card.style.getCardSecondaryTextColor(context)
        // Child i is the tab for team i, so the chosen one takes the tint and the rest the
        // secondary colour.
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(if (i == index) tint else secondary)
        }
        statsContainer.removeAllViews()
        // An index with no team leaves the table empty after clearing.
        val team = stats.teams.getOrNull(index) ?: return
        val statNames = stats.statNames
        // The first column has weight 3 and heads the player names; the other headers are the stat
        // names in order.
        statsContainer.addView(StatsRows.row(context, listOf("PLAYER") + statNames, secondary, bold = true, firstWeight = 3f))
        for (player in team.players) {
            // Each cell is looked up by stat name in the player's stats, so a name the player
            // lacks gives a null cell.
            val row = StatsRows.row(context, listOf(player.name) + statNames.map { player.stats[it] }, text, firstWeight = 3f)
            row.setOnClickListener {
                CardClickActions.reportClick(this)
                CardClickActions.openPlayer(context, player.id)
            }
            statsContainer.addView(row)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
