package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belravel.nba.mobile.barchart.BarChart
import com.belravel.nba.mobile.barchart.BarChartModel
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

/**
 * View holder that displays a bar graph that helps compare a NBA team's stat
 * with the average of their respective stat league-wide.
 */
class CardStatsG32TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    // The maximum number of bar graphs a single row should display
    private val barGraphsPerRow = 3

    // All bar graphs are to be placed inside this view
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)
    val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)

    private val awayTeamLegend: View = itemView.findViewById(R.id.away_team_legend)
    private val homeTeamLegend: View = itemView.findViewById(R.id.home_team_legend)
    private val awayTeamName: TextView = itemView.findViewById(R.id.away_team_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.home_team_name)

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        // Missing data triggers an asynchronous load through the loader, which does nothing when
        // the loader is null; the card is expected to be bound again once data arrives.
        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The item is fetched a second time; the elvis return covers it turning null between
            // the two calls.
            val teamData = Card.getTeamStatsItem(card) ?: return
            bindTeamStatsData(teamData, card)
        }
    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            contentType = card.contentType,
            analyticsId = card.analyticsId,
            carouselPosition = card.carouselPosition,
            extraValues = teamData.id).let { overrideAnalyticsTypeMinor(it) }
        // Old rows are removed so that rebinding a recycled holder starts from an empty container.
        statsContainer.removeAllViews()

        val awayTeamColor = card.style.getCardSecondaryTintColor(context)
        val homeTeamColor = card.style.getCardPrimaryTintColor(context)

        // The row that the next bar chart will be inserted in to
        var row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        statsContainer.addView(row)

        // Keeps track of how many graphs were added, so at the end of every row with 3 stats, a
        // different row should be added to hold the next bar charts
        var counter = 0

        // Counter carries across sections, so stats from consecutive sections share rows.
        for (statsSection in teamData.statsSections) {
            if (statsSection.heading.isNotEmpty()) {
                cardStatTitle.text = statsSection.heading
            }

            // Iterate through each stat and render them
            for (stat in statsSection.stats) {
                // A new row is started at every multiple of barGraphsPerRow. Because counter
                // starts at 0, the first stat opens a second row, so the row added before the loop
                // always stays empty. For example, 4 stats give the rows empty, 3 and 1.
                if (counter % barGraphsPerRow == 0) {
                    row = LinearLayout(context)
                    row.orientation = LinearLayout.HORIZONTAL
                    row.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    statsContainer.addView(row)
                }
                // If there are more than 3 stats, this will add those in
                // a new row, below the first one
                val baseLayout = inflater.inflate(
                    com.belravel.nba2kleague.R.layout.card_stats_g32_bar_graph_layout,
                    row,
                    false
                ) as ConstraintLayout

                val barChart =
                    baseLayout.findViewById<BarChart>(com.belravel.nba2kleague.R.id.card_stats_g32_bar_chart)

                // Set bar chart title
                val barTitle =
                    baseLayout.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_g32_graph_title)
                barTitle.text = stat.name
                barTitle.setTextColor(card.style.getCardPrimaryTextColor(context))

                // Sets the bar chart's max value
                if (Math.round(stat.max) > 0) {
                    barChart.setBarMaxValue(Math.round(stat.max))
                }

                // Determine which team's stat will appear first. Across all
                // data, we are assuming that the the away side will be first
                // and the home side will be second.

                // Display away team side first
                val bar1 = BarChartModel()
                var value = 0
                try {
                    // A non-numeric awayValue leaves the bar at 0, but the raw string is still
                    // passed to addBar below as its label.
                    value = Math.round(stat.awayValue.toFloat())
                } catch (ex: NumberFormatException) {
                    Log.v("G32:", "NumberFormatException " + value + ", " + ex.toString())
                }

                bar1.barValue = value
                // The bar colour set on the model is separate from awayTeamColor passed to addBar,
                // which the legend also uses.
                bar1.barColor = card.style.getCardSecondaryTextColor(context)
                bar1.barTag = null

                barChart.addBar(
                    bar1,
                    stat.awayValue,
                    awayTeamColor,
                    card.style.getCardPrimaryTextColor(context)
                )

                // Display home team side second
                val bar2 = BarChartModel()
                value = 0
                try {
                    value = Math.round(
                        stat.homeValue
                            .toFloat()
                    )
                } catch (ex: NumberFormatException) {
                    Log.v("G32:", "NumberFormatException " + value + ", " + ex.toString())
                }

                bar2.barValue = value
                bar2.barColor = card.style.getCardPrimaryTintColor(context)
                bar2.barTag = null

                barChart.addBar(
                    bar2,
                    stat.homeValue, homeTeamColor,
                    card.style.getCardPrimaryTextColor(context)
                )

                // Add it to the view
                row.addView(baseLayout)
                counter++
            }
        }

        // Hard coded values
        awayTeamName.text = "League Avg"
        homeTeamName.text = context.getString(com.example.testapp.R.string.app_name)
        // The legends reuse the same colours passed to addBar, so each legend swatch matches its
        // bars.
        awayTeamLegend.setBackgroundColor(awayTeamColor)
        homeTeamLegend.setBackgroundColor(homeTeamColor)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
