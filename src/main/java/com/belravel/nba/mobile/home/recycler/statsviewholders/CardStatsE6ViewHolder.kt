/*
 * Binds a team comparison card. After the base bind, a card with a box score gets a header row of
 * the two tricodes and then one row per stat across all stat sections. It also gets a title and a
 * tap that opens the game through StatsCardClickListener.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.StatsCardClickListener
import com.belravel.nba2kleague.R

/**
 * Team comparison of a game: one row per stat of the game's stat sections, with the away and
 * home values. Tapping opens the game.
 */
class CardStatsE6ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val boxScore = Card.getGameStatsItem(card) ?: return
        bindBoxScore(boxScore, card)
    }

    private fun bindBoxScore(boxScore: BoxScoreData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        val primary = card.style.getCardPrimaryTextColor(context)
        val secondary = card.style.getCardSecondaryTextColor(context)
        // Clearing first keeps rows from a previous bind out of this card.
        statsContainer.removeAllViews()
        // The empty first cell lines the tricodes up over the value columns of the stat rows.
        statsContainer.addView(StatsRows.row(context, listOf("", boxScore.awayTeam?.triCode, boxScore.homeTeam?.triCode), primary, bold = true))
        var title: String? = null
        for (section in boxScore.statsSections) {
            // The first non-empty heading becomes the title; later headings are ignored.
            if (!section.heading.isNullOrEmpty() && title == null) title = section.heading
            for (stat in section.stats) {
                // awayValue and homeValue are preferred, with away and home used when they are
                // null.
                statsContainer.addView(StatsRows.row(context, listOf(stat.name, stat.awayValue ?: stat.away, stat.homeValue ?: stat.home), secondary))
            }
        }
        cardStatTitle.text = title ?: "TEAM STATS"
        setCardOnClickAction(StatsCardClickListener(boxScore, this, card))
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
