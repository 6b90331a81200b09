/*
 * Renders a scoring-plays card: a fixed "SCORING PLAYS" title, then for each scoring period a
 * header row followed by one row per play. Each play row shows the time, a description and both
 * teams' scores. bindStatsCard clears the container first, so each bind rebuilds the whole list.
 * One counter runs across all periods and decides both which headers get team logos and which rows
 * are shaded.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class CardStatsE2ViewHolder(
    itemView: View,
    loader: RecyclerViewDataLoader?
) : BaseStatsViewHolder(itemView, loader) {

    /**
     * Holds the period headers and play rows. It is cleared at the start of each bindStatsCard.
     */
    private val statsContainer = itemView.findViewById<LinearLayout>(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // The title is set before the null check, so it appears even when the card has no box
        // score.
        cardStatTitle.text = "SCORING PLAYS"
        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    fun bindStatsCard(boxScoreData: BoxScoreData, card: ShadowCard) {
        // Same analytics step as in CardStatsE1ViewHolder. It builds a minor type from the content
        // type, analytics id, carousel position and game id, then passes it to
        // overrideAnalyticsTypeMinor.
        cardView
            .redesignAnalyticsReporter
            .run {
                buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    boxScoreData.gameId
                )
            }
            .run(::overrideAnalyticsTypeMinor)

        statsContainer.removeAllViews()
        // Counts rows; logos appear only while no row has been added, odd rows are shaded
        var counter = 1
        boxScoreData.scoringPeriods.forEach {
            val header = inflater.inflate(com.belravel.nba2kleague.R.layout.card_stats_e2_header, statsContainer, false) as LinearLayout
            val statTitle = header.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_e2_header_title)
            val awayTeamLogo = header.findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_stats_e2_header_away_team_logo)
            val homeTeamLogo = header.findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_stats_e2_header_home_team_logo)
            // Logos are loaded and shown only in this branch. If the first period has no plays the
            // counter is still 1, so the next header shows logos as well.
            if (counter == 1) {
                // Each logo loads only when its URL is non-blank. Both image views are shown
                // either way.
                if(!LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
                    Picasso.get().load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).noPlaceholder().into(homeTeamLogo)
                }
                if(!LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
                    Picasso.get().load(LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).noPlaceholder().into(awayTeamLogo)
                }
                awayTeamLogo.show()
                homeTeamLogo.show()
            }
            statTitle.text = it.heading
            statTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
            statsContainer.addView(header)
            // Plays are read by index from 0 to size - 1. A period with no plays adds only its
            // header.
            for (i in 0 until it.size) {
                val scoringRow = inflater.inflate(com.belravel.nba2kleague.R.layout.card_stats_e2_data, statsContainer, false) as LinearLayout
                val scoreData = it[i]
                val time = scoringRow.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_e2_data_time)
                val description = scoringRow.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_e2_data_description)
                val awayTeamScore = scoringRow.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_e2_data_away_team_score)
                val homeTeamScore = scoringRow.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_e2_data_home_team_score)
                time.text = scoreData.time
                time.setTextColor(card.style.getCardSecondaryTextColor(context))
                description.text = scoreData.description
                description.setTextColor(card.style.getCardPrimaryTextColor(context))
                awayTeamScore.text = scoreData.awayScore
                awayTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                homeTeamScore.text = scoreData.homeScore
                homeTeamScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                // The counter is read, then incremented, so rows at counts 1, 3 and 5 are shaded.
                // The count carries across periods. For example, a first period with 3 plays uses
                // counts 1 to 3, so the next period's first play gets 4 and is unshaded.
                if (counter++ % 2 != 0) {
                    scoringRow.setBackgroundColor(card.style.getCardSecondaryTextColor(context))
                    // An alpha of 25 out of 255 turns the secondary text color into a faint tint;
                    // without it the row would be filled with the full text color.
                    scoringRow.background.alpha = 25
                }
                statsContainer.addView(scoringRow)
            }
        }
    }

    /**
     * Only the title follows a primary text color change; the rows keep the colors taken from the
     * card style at bind time.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
