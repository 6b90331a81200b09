/*
 * Binds a line score card. After the base bind, a card with a box score gets a title and one of
 * two layouts. With no periods it shows two rows of team totals. Otherwise it shows a header of
 * period names above an away row and a home row of per-period values. A tap opens the game through
 * StatsCardClickListener.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.StatsCardClickListener
import com.belravel.nba2kleague.R

/**
 * Line score of a game: the score of each period (and the total) for both teams. Tapping opens
 * the game.
 */
class CardStatsG30ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val boxScore = Card.getGameStatsItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        val primary = card.style.getCardPrimaryTextColor(context)
        val secondary = card.style.getCardSecondaryTextColor(context)
        statsContainer.removeAllViews()

        val box = boxScore.boxData
        // When box is null, isNullOrEmpty is true and the fallback is used, so box!! runs only
        // with box non-null.
        cardStatTitle.text = if (box?.title.isNullOrEmpty()) "SCORE BY PERIOD" else box!!.title
        // Missing box data or an empty period map gives just the tricode and score for each team.
        if (box == null || box.periods.isEmpty()) {
            statsContainer.addView(StatsRows.row(context, listOf(boxScore.awayTeam?.triCode, boxScore.awayTeam?.score), primary, bold = true))
            statsContainer.addView(StatsRows.row(context, listOf(boxScore.homeTeam?.triCode, boxScore.homeTeam?.score), primary, bold = true))
        } else {
            // Columns follow the iteration order of the periods map; with periods Q1 and Q2 the
            // rows are (blank, Q1, Q2), (away, its Q1, its Q2) and (home, its Q1, its Q2).
            val periods: List<BoxScoreBoxPeriod> = box.periods.values.toList()
            statsContainer.addView(StatsRows.row(context, listOf("") + periods.map { it.name }, secondary, bold = true))
            statsContainer.addView(StatsRows.row(context, listOf(boxScore.awayTeam?.triCode) + periods.map { it.away }, primary))
            statsContainer.addView(StatsRows.row(context, listOf(boxScore.homeTeam?.triCode) + periods.map { it.home }, primary))
        }
        setCardOnClickAction(StatsCardClickListener(boxScore, this, card))
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
