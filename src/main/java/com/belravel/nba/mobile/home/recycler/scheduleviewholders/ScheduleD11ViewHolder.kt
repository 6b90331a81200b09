/*
 * Binds one schedule card for a game, choosing between a pre-game, a final and a live layout
 * inside a single row view. bind() is the entry point: it asks the loader to fetch box-score data
 * when the card has none yet, applies the card style, and passes any available data to
 * bindStatsCard(). bindStatsCard() sets analytics, loads team logos with Picasso, then switches on
 * the box state. The preview and final states share one container of name, record, standing and
 * score views, while the live state uses a separate container with its own logos, scores, quarter
 * and clock.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * The loader is nullable, and it is only consulted while a card has no game stats attached.
 */
class ScheduleD11ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
) : BaseViewHolder(itemView) {


    /**
     * The header row holds the date line, and the broadcast text shows TV and radio info in the
     * preview state.
     */
    private val headerContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_header_container)
    private val headerText = itemView.findViewById<TextView>(R.id.card_schedule_header_text)
    private val broadcastText = itemView.findViewById<TextView>(R.id.card_schedule_broadcast_info)

    /**
     * These views are used only for a game in progress and are shown or hidden as one group
     * through liveStateContainer.
     */
    private val liveStateContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_state_container)
    private val liveStateAwayTeamLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_live_state_away_team_logo)
    private val liveStateHomeTeamLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_live_state_home_team_logo)
    private val liveStateAwayTeamScore = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_away_team_score)
    private val liveStateHomeTeamScore = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_home_team_score)
    private val liveStateQuarter = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_quarter)
    private val liveStateClock = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_clock)

    /**
     * Preview and final games share these views, and the score views inside are hidden for
     * previews and shown for finals.
     */
    private val preFinalStateContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_pre_final_state_container)
    private val preFinalStateAwayTeamName = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_name)
    private val preFinalStateHomeTeamName = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_name)
    private val preFinalStateAwayTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_record)
    private val preFinalStateHomeTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_record)
    private val preFinalStateAwayTeamStanding = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_standing)
    private val preFinalStateHomeTeamStanding = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_standing)
    private val preFinalStateAwayTeamScore = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_away_team_score)
    private val preFinalStateHomeTeamScore = itemView.findViewById<TextView>(R.id.card_schedule_pre_final_state_home_team_score)

    /**
     * These two logos are filled for every state, and each one is null-checked before Picasso
     * loads into it.
     */
    private val homeTeamLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_home_team_logo)
    private val awayTeamLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_away_team_logo)


    override fun bind(card: ShadowCard) {
        // A card with no stats triggers a load for the current adapter position; with a null
        // loader nothing is requested and the card stays unbound.
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        // Styling runs whether or not stats are present, so a card still waiting on data is styled
        // anyway.
        val style = card.style
        updateStyling(style)

        // Stats are read again rather than reused from the check above, and the game content is
        // bound only when they exist here.
        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }


    fun bindStatsCard(
        boxScore: BoxScoreData,
        card: ShadowCard
    ) {


        // The analytics minor type combines content type, analytics id, carousel position and the
        // game id, so reports from this card identify the specific game.
        val redesignAnalyticsReporter = cardView.redesignAnalyticsReporter
        val contentType = card.contentType
        overrideAnalyticsTypeMinor(
            redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                contentType,
                card.analyticsId,
                card.carouselPosition,
                boxScore.gameId
            )
        )

        // Logo URLs come from the team tricode for a light background; a null or blank URL skips
        // the load, and the URL is trimmed before loading without a placeholder.
        val homeTeamLogoUrl: String? = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl: String? = LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        if (!homeTeamLogoUrl.isNullOrBlank() && homeTeamLogo != null) {
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }
        if (!awayTeamLogoUrl.isNullOrBlank() && awayTeamLogo != null) {
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }

        // Any state other than the three below changes no view, so a recycled row keeps whatever
        // it last showed.
        when (boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                preFinalStateHomeTeamName.text = boxScore.homeTeam.full_name
                preFinalStateAwayTeamName.text = boxScore.awayTeam.full_name
                // The record is wrapped in parentheses, so a record of 41-20 shows as (41-20).
                preFinalStateHomeTeamRecord.text = "(${boxScore.homeTeam.record})"
                preFinalStateAwayTeamRecord.text = "(${boxScore.awayTeam.record})"

                preFinalStateHomeTeamStanding.text = boxScore.homeTeam.rankDescription
                preFinalStateAwayTeamStanding.text = boxScore.awayTeam.rankDescription

                // If formatting the game date throws, the error is logged and the header falls
                // back to the preformatted day-of-week string.
                try {
                    headerText.text = DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME)
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    headerText.text = boxScore.date_time_formatted_dow
                }

                "${boxScore.tv} \n ${boxScore.radio}".also { broadcastText.text = it }

                // A preview has no scores, so both score views are hidden and the broadcast line
                // is shown instead.
                preFinalStateHomeTeamScore.hide()
                preFinalStateAwayTeamScore.hide()
                broadcastText.show()

                // Every branch sets all three containers, so a recycled row switching state never
                // shows two layouts at once.
                headerContainer.show()
                preFinalStateContainer.show()
                liveStateContainer.hide()
            }
            BoxScoreData.BoxState.FINAL -> {
                preFinalStateHomeTeamName.text = boxScore.homeTeam.full_name
                preFinalStateAwayTeamName.text = boxScore.awayTeam.full_name
                preFinalStateHomeTeamRecord.text = "(${boxScore.homeTeam.record})"
                preFinalStateAwayTeamRecord.text = "(${boxScore.awayTeam.record})"

                // A standing is written only when both the division rank and division are
                // non-empty; otherwise the view keeps its existing text.
                if (boxScore.homeTeam.divRank.isNotEmpty() && boxScore.homeTeam.divison.isNotEmpty()) {
                    preFinalStateHomeTeamStanding.text = boxScore.homeTeam.rankDescription
                }
                if (boxScore.awayTeam.divRank.isNotEmpty() && boxScore.awayTeam.divison.isNotEmpty()) {
                    preFinalStateAwayTeamStanding.text = boxScore.awayTeam.rankDescription
                }

                headerText.text = "FINAL"
                try {
                    headerText.text = DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME)
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    headerText.text = boxScore.date_time_formatted_dow
                }

                // Scores are kept as strings for display but parsed to Int for the comparison
                // below.
                preFinalStateHomeTeamScore.text = boxScore.homeTeam.score
                preFinalStateAwayTeamScore.text = boxScore.awayTeam.score
                // Dim the losing score; on a tie both scores are dimmed
                if (boxScore.homeTeam.score.toInt() > boxScore.awayTeam.score.toInt()) {
                    preFinalStateAwayTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                } else {
                    preFinalStateHomeTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }
                // On a tie the else branch above has dimmed only the home score, so this block
                // also dims the away score; for example, 98 to 98 ends with both dimmed.
                if (boxScore.homeTeam.score.toInt() == boxScore.awayTeam.score.toInt()) {
                    preFinalStateAwayTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    preFinalStateHomeTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }

                preFinalStateHomeTeamScore.show()
                preFinalStateAwayTeamScore.show()

                // The broadcast line is hidden for a finished game, and the header keeps the date.
                broadcastText.hide()

                headerContainer.show()
                preFinalStateContainer.show()
                liveStateContainer.hide()
            }
            BoxScoreData.BoxState.CURRENT -> {
                // The quarter shorthand and clock replace the date header, which is hidden in this
                // state.
                liveStateHomeTeamScore.text = boxScore.homeTeam.score
                liveStateAwayTeamScore.text = boxScore.awayTeam.score
                liveStateQuarter.text = boxScore.quarterShortHand
                liveStateClock.text = boxScore.clock

                // URLs are fetched again here because the live container has its own logo views,
                // separate from the two filled at the top.
                val homeTeamLogoUrl: String? = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
                val awayTeamLogoUrl: String? = LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
                if (!homeTeamLogoUrl.isNullOrBlank()) {
                    Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(liveStateHomeTeamLogo)
                }
                if (!awayTeamLogoUrl.isNullOrBlank()) {
                    Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(liveStateAwayTeamLogo)
                }

                broadcastText.hide()

                // Only the live container stays visible; the header and the pre/final views are
                // both hidden.
                headerContainer.hide()
                preFinalStateContainer.hide()
                liveStateContainer.show()
            }
            else -> {
                // DO NOTHING
            }
        }
    }

    /**
     * The primary color reaches every text view except the two standings, including both
     * final-score views, so a call to this method overwrites the dimmed loser color set during
     * binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        headerText.setTextColor(color)
        broadcastText.setTextColor(color)
        preFinalStateHomeTeamName.setTextColor(color)
        preFinalStateAwayTeamName.setTextColor(color)
        preFinalStateHomeTeamRecord.setTextColor(color)
        preFinalStateAwayTeamRecord.setTextColor(color)
        liveStateQuarter.setTextColor(color)
        liveStateClock.setTextColor(color)
        liveStateHomeTeamScore.setTextColor(color)
        liveStateAwayTeamScore.setTextColor(color)
        preFinalStateHomeTeamScore.setTextColor(color)
        preFinalStateAwayTeamScore.setTextColor(color)
    }

    /**
     * Only the standing lines use the secondary color; the dimmed final scores take that color
     * from the card style directly instead of from this method.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        preFinalStateHomeTeamStanding.setTextColor(color)
        preFinalStateAwayTeamStanding.setTextColor(color)
    }
}
