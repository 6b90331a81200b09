/*
 * Builds a column of team stat bars, one per stat across all sections, comparing the team with the
 * league. The values arrive as text, so number turns them into floats. The bar's scale is the
 * stat's max when one is given, otherwise the larger of the two values. Each bar is created in
 * code, styled with the card's colours and populated after all its parts are set.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.TeamStatBarView
import com.belravel.nba2kleague.R

/**
 * Team stats card: one bar per stat of the team's stat sections, with the team's value and the
 * league's value; the bar is filled by the team's share of the larger of the two.
 */
class CardTeamStatsF4ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.card_stats_title)
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val teamData = Card.getTeamStatsItem(card)
        if (teamData == null) {
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindTeamStats(teamData, card)
    }

    private fun bindTeamStats(teamData: TeamData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id))
        val text = card.style.getCardPrimaryTextColor(context)
        val secondary = card.style.getCardSecondaryTextColor(context)
        statsContainer.removeAllViews()
        // Default title, replaced below by the last section heading that is not empty.
        title.text = "TEAM STATS"
        val tint = card.style.getCardPrimaryTintColor(context)
        val empty = card.style.getCardTertiaryTintColor(context)
        for (section in teamData.statsSections) {
            if (!section.heading.isNullOrEmpty()) title.text = section.heading
            for (stat in section.stats) {
                // homeValue holds the team's figure and awayValue holds the league's.
                val team = number(stat.homeValue)
                val league = number(stat.awayValue)
                // Example: with no max, team 48.5 and league 46.1 give a total of 48.5, which is a
                // full bar. With max 100 and team 45.2, the bar is 45.2 filled and 54.8 empty. The
                // floor of 1 keeps the total above zero when both values are zero.
                val total = if (stat.max > 0f) stat.max else maxOf(team, league, 1f)
                val bar = TeamStatBarView(context)
                bar.setTeamStatTitle(stat.name ?: "", text)
                bar.setTeamStatValue(stat.homeValue ?: "", text)
                bar.setTeamStatStandingValue(if (stat.awayValue.isNullOrEmpty()) "" else "League ${stat.awayValue}", secondary)
                // coerceIn keeps both weights within the total, so a team value of 120 against a
                // max of 100 gives 100 filled and 0 empty.
                bar.setFillContainerWeight(team.coerceIn(0f, total), total, tint)
                bar.setEmptyContainerWeight((total - team).coerceIn(0f, total), total, empty)
                bar.populate()
                statsContainer.addView(bar)
            }
        }
    }

    /**
     * Parses "45.2%" as 45.2. Null, blank or non-numeric text gives 0.
     */
    private fun number(value: String?): Float = value?.trim()?.trimEnd('%')?.toFloatOrNull() ?: 0f

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
