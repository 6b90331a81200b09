/*
 * Binds a game's box score into a card as a grid of small two-bar charts built in code. bind hands
 * the card to the loader while no box score is attached, or calls bindBoxScore, which clears the
 * container, lays out rows of graphs, fills the legend and sets the click action. The colours are
 * read from the card style once per bind, so the away bars, home bars and the two legend swatches
 * always match. Rows are created on the fly while one counter runs across all sections.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belravel.nba.mobile.barchart.BarChart
import com.belravel.nba.mobile.barchart.BarChartModel
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.StatsCardClickListener
import com.belravel.nba2kleague.R

/**
 * Team stats of a game as bar charts, three to a row: for each stat the away team's bar and the
 * home team's bar, with a legend of the two teams. Tapping opens the game.
 */
class CardStatsG32ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Graphs per row: a new row starts whenever the running count is a multiple of this.
     */
    private val barGraphsPerRow = 3
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)
    private val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)
    private val awayTeamLegend: View = itemView.findViewById(R.id.away_team_legend)
    private val homeTeamLegend: View = itemView.findViewById(R.id.home_team_legend)
    private val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val boxScore = Card.getGameStatsItem(card)
        // With no box score attached yet, the loader is asked for it and the card stays styled but
        // empty until a later bind brings data.
        if (boxScore == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindBoxScore(boxScore, card)
    }

    private fun bindBoxScore(boxScore: BoxScoreData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        // Holders are reused, so the rows of an earlier bind must go before new ones are added.
        statsContainer.removeAllViews()
        val awayColor = card.style.getCardSecondaryTintColor(context)
        val homeColor = card.style.getCardPrimaryTintColor(context)
        val textColor = card.style.getCardPrimaryTextColor(context)

        var row: LinearLayout? = null
        var counter = 0
        for (section in boxScore.statsSections) {
            // Every non-empty heading overwrites the title, so the last section with a heading
            // wins.
            if (!section.heading.isNullOrEmpty()) cardStatTitle.text = section.heading
            for (stat in section.stats) {
                // The counter is not reset per section, so seven stats over two sections still
                // give rows of 3, 3 and 1. The null check covers the first stat.
                if (counter % barGraphsPerRow == 0 || row == null) {
                    row = LinearLayout(context)
                    row.orientation = LinearLayout.HORIZONTAL
                    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    statsContainer.addView(row)
                }
                val graph = inflater.inflate(R.layout.card_stats_g32_bar_graph_layout, row, false) as ConstraintLayout
                val barChart = graph.findViewById<BarChart>(R.id.card_stats_g32_bar_chart)
                val barTitle = graph.findViewById<TextView>(R.id.card_stats_g32_graph_title)
                barTitle.text = stat.name
                barTitle.setTextColor(textColor)
                // A max that rounds to zero or less leaves the chart's own maximum in place. A max
                // of 12.4 becomes 12.
                if (Math.round(stat.max) > 0) barChart.setBarMaxValue(Math.round(stat.max))

                // Falls back from awayValue to away to an empty string. The text is shown as is,
                // while the bar length comes from toInt.
                val awayValue = stat.awayValue ?: stat.away ?: ""
                val homeValue = stat.homeValue ?: stat.home ?: ""
                barChart.addBar(BarChartModel().apply { barValue = toInt(awayValue); barColor = awayColor }, awayValue, awayColor, textColor)
                barChart.addBar(BarChartModel().apply { barValue = toInt(homeValue); barColor = homeColor }, homeValue, homeColor, textColor)
                row.addView(graph)
                counter++
            }
        }
        // The full team name is preferred and the tri-code is the fallback.
        awayTeamName.text = boxScore.awayTeam?.name ?: boxScore.awayTeam?.triCode
        homeTeamName.text = boxScore.homeTeam?.name ?: boxScore.homeTeam?.triCode
        awayTeamLegend.setBackgroundColor(awayColor)
        homeTeamLegend.setBackgroundColor(homeColor)
        setCardOnClickAction(StatsCardClickListener(boxScore, this, card))
    }

    /**
     * Rounds numeric text to a whole number, so "45.6" gives 46. Text that does not parse, such as
     * "45%" or an empty value, gives a bar of 0.
     */
    private fun toInt(value: String): Int = try {
        Math.round(value.toFloat())
    } catch (e: NumberFormatException) {
        0
    }

    /**
     * Only the title and the team names follow a later text colour change. Bar titles keep the
     * colour read at bind time.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
        awayTeamName.setTextColor(color)
        homeTeamName.setTextColor(color)
    }
}
