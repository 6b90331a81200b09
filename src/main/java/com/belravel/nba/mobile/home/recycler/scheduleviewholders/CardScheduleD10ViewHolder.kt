/*
 * Shows a "next game" card built from a box score. The superclass bind always runs first. When the
 * card carries a game stats item, the view is filled in from it: the title, home and away logos, a
 * formatted date, and a time with a league-specific label. The upcoming game's home and away sides
 * are worked out from two flags: whether the box score's own team was home, and whether the
 * upcoming game is at home. updateCardPrimaryTextColor routes the style's primary text color to
 * the title, date and time views.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver
import com.belravel.nba.mobile.home.recycler.statsviewholders.BaseStatsViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class CardScheduleD10ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val awayTeamLogo: ImageView
    private val homeTeamLogo: ImageView

    private val dateView: TextView
    private val timeView: TextView

    init {
        awayTeamLogo = itemView.findViewById(R.id.card_schedule_new_away_team_logo)
        homeTeamLogo = itemView.findViewById(R.id.card_schedule_new_home_team_logo)

        dateView = itemView.findViewById(R.id.card_schedule_date)
        timeView = itemView.findViewById(R.id.card_schedule_time)
    }

    override fun bind(card: ShadowCard) {
        super.bind(card)

        // Without a game stats item, only the superclass binding applies to this card.
        val gameStatsItem = Card.getGameStatsItem(card)
        if (gameStatsItem != null) {
            bindStatsCard(gameStatsItem, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.apply {
            overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        }

        cardStatTitle.text = "NEXT GAME"

        // The box score's own team plays the upcoming game at home or away depending on the upcoming game's flag
        val userTeamTricode = if (boxScore.isHome) boxScore.homeTeam.triCode else boxScore.awayTeam.triCode
        // For example, with isHome false, away triCode "AAA", upcomingGame.home true and opponent
        // "BBB", the user team is AAA, home is AAA and away is BBB.
        val homeTeamTricode = if (boxScore.upcomingGame.home) userTeamTricode else boxScore.upcomingGame.opponent.tricode
        val awayTeamTricode = if (boxScore.upcomingGame.home) boxScore.upcomingGame.opponent.tricode else userTeamTricode

        val homeTeamLogoUrl = LogoFactory.logoUrl(homeTeamTricode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(awayTeamTricode, LogoFactory.BackgroundType.LIGHT)

        if (!homeTeamLogoUrl.isNullOrBlank()) {
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }

        if (!awayTeamLogoUrl.isNullOrBlank()) {
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }

        // Any exception while reading the date object or formatting it is logged, and the raw date
        // text is shown instead.
        try {
            val timestamp = boxScore.upcomingGame.dateObject.time
            dateView.text = DateFormatter.formatDateToString(timestamp)
        } catch (e: Exception) {
            DLog.e("Invalid date format in Media Card. Using default format", e)
            dateView.text = boxScore.upcomingGame.dateText
        }

        // For NBA, a dateTime of "7:30 PM" becomes "7:30 PM TIPOFF"; for a league with an empty
        // label, the text ends in a trailing space.
        timeView.text = boxScore.upcomingGame.dateTime.plus(" ").plus(getLeagueSpecificKickOffText())
        // The click action receives the whole box score, not only the upcoming game.
        setCardOnClickAction(BoxScoreCardClickListener(boxScore, this, card))
    }

    /**
     * Applies the primary text color to the title, date and time views only; the logos are images
     * and are not recolored.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
        dateView.setTextColor(color)
        timeView.setTextColor(color)
    }

    /**
     * Returns "KICKOFF" for NFL, "TIPOFF" for NBA and an empty string for any other league
     * returned by getLeague.
     */
    fun getLeagueSpecificKickOffText(): String {
        return when(PresetItemViewResolver.League.getLeague()){
            PresetItemViewResolver.League.NFL -> {
                "KICKOFF"
            }
            PresetItemViewResolver.League.NBA -> {
                "TIPOFF"
            }
            else -> {
                ""
            }
        }
    }
}
