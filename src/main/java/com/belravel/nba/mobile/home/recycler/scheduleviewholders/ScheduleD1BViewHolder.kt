/*
 * Binds one game's box score into a schedule card inside a recycler list, showing a pre-game, live
 * or final layout that depends on the game's box state. bind asks the loader for data when the
 * card has no stats item yet, applies the card style, then hands any stats item to bindStatsCard.
 * That method fills the shared team views, switches visibility through showHideViewsForGameState,
 * fills the views of the chosen state, rebuilds the headline buttons and paints the week/date
 * strip. The style-color overrides recolor the same fields, so their colors apply on top of
 * whatever a bind set.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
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
 * The loader may be null, in which case a card without stats is styled but never filled.
 */
class ScheduleD1BViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
) : BaseViewHolder(itemView) {

    //Use these views for all Game states view
    private val homeTeamLogo: ImageView = itemView.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_home_team_logo)
    private val awayTeamLogo: ImageView = itemView.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_away_team_logo)
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_name)
    private val gameHeader: TextView = itemView.findViewById(R.id.card_schedule_new_week_date_text)

    //Use Live and Final views for Live and Final game states
    private val liveFinalGameStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_final_state_container)
    private val finalGameStateVenue: TextView = itemView.findViewById(R.id.card_schedule_new_venue_final)
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_icon_container)
    private val gameQuarter: TextView = itemView.findViewById(R.id.card_schedule_new_quarter)
    private val gameClock: TextView = itemView.findViewById(R.id.card_schedule_new_clock)
    private val inGameState: TextView = itemView.findViewById(R.id.card_schedule_new_time)
    private val finalGameLabel: TextView = itemView.findViewById(R.id.card_schedule_new_final)
    private val homeScore: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_score)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_score)

    //Use these views for Pre Game state
    private val preGameStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_pregame_state_container)
    private val preGameTime: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_time)
    private val preGameVenue: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_venue)

    //Use these views for Byw week
    private val byeweekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)

    /**
     * Records and names are only written when non-empty, so these keep their previous text
     * otherwise.
     */
    private val homeTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_record)
    private val teamSeparator: TextView = itemView.findViewById(R.id.card_schedule_new_team_separator)
    private val liveIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_live_indicator)

    private val weekDateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_week_date_container)
    /**
     * Its height changes with the state: wrap_content for a final game, match_parent for a live
     * one.
     */
    private val liveDataContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_data_container)

    /**
     * Painted with the card border color by both background overrides below, not by bind.
     */
    private val dataButtonSeparator: View = itemView.findViewById(R.id.card_schedule_new_separator)

    /**
     * The stats item is read twice: a card that has none asks the loader for it at the current
     * adapter position and, for now, only gets styling. The styling runs before bindStatsCard, so
     * the per-state score colors set there land on top of the style's colors.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }

        updateStyling(card.style)
        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    /**
     * Fills every section of the card from one box score. The analytics type is rebuilt with the
     * game id, so each game's card reports its own minor type rather than a shared one.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        //override analytics Type Minor
        val realAnalyticsType = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId)
        overrideAnalyticsTypeMinor(realAnalyticsType)

        if (!TextUtils.isEmpty(boxScore.homeTeam.name)) {
            homeTeamName.text = boxScore.homeTeam.name
        }

        if (!TextUtils.isEmpty(boxScore.awayTeam.name)) {
            awayTeamName.text = boxScore.awayTeam.name
        }

        if (!TextUtils.isEmpty(boxScore.homeTeam.record)) {
            homeTeamRecord.text = boxScore.homeTeam.record
        }

        if (!TextUtils.isEmpty(boxScore.awayTeam.record)) {
            awayTeamRecord.text = boxScore.awayTeam.record
        }

        // Logos are looked up by tri-code for a light background, trimmed, and only requested when
        // the URL is non-blank; noPlaceholder means nothing is drawn in the view while the image
        // loads.
        val homeTeamLogoUrl = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        if (!homeTeamLogoUrl.isNullOrBlank()) {
            Picasso.get()
                .load(homeTeamLogoUrl.trim())
                .noPlaceholder()
                .into(homeTeamLogo)
        }
        if (!awayTeamLogoUrl.isNullOrBlank()) {
            Picasso.get()
                .load(awayTeamLogoUrl.trim())
                .noPlaceholder()
                .into(awayTeamLogo)
        }

        gameHeader.text = boxScore.scheduleHeader

        //Show Hide views based on game state
        showHideViewsForGameState(boxScore.box_state)

        // This runs after the visibility switch on purpose: the live branch hides the clock that
        // showHideViewsForGameState has just shown.
        when (boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                preGameVenue.text = boxScore.venue
                // Any exception from the date formatting is logged, and the preformatted
                // day-of-week text is shown instead. A TBA game skips formatting and shows the
                // fixed text.
                try {
                    if(boxScore.isTBA){
                        preGameTime.text = "TBD"
                    }else {
                        preGameTime.text = DateFormatter.formatDate(
                            boxScore.mGameDateTime,
                            DateFormatter.TIME_FORMATTER
                        )
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    preGameTime.text = boxScore.date_time_formatted_dow
                }
            }
            BoxScoreData.BoxState.FINAL -> {
                homeScore.text = boxScore.homeTeam.score
                awayScore.text = boxScore.awayTeam.score
                finalGameStateVenue.text = boxScore.venue
                // The losing side's score is dimmed to the secondary color. For example, home 102
                // and away 98 dims the away score; for 100 to 100 the first branch dims home and
                // the equality check then dims away too, so a tie dims both.
                if (boxScore.homeTeam.score.toInt() > boxScore.awayTeam.score.toInt()) {
                    awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                } else {
                    homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }
                if (boxScore.homeTeam.score.toInt() == boxScore.awayTeam.score.toInt()) {
                    awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }
            }
            BoxScoreData.BoxState.CURRENT -> {
                gameClock.text = boxScore.clock
                gameQuarter.text = boxScore.quarterShortHand

                // At half time or in overtime only the quarter label is shown, with no clock.
                if (boxScore.quarterShortHand.equals("HT") || boxScore.quarterShortHand.equals("OT")) {
                    gameClock.hide()
                }
                homeScore.text = boxScore.homeTeam.score
                awayScore.text = boxScore.awayTeam.score
            }
            else -> {}
        }

        // No buttons, from null or an empty list, hides the whole container.
        if (boxScore.headlineButtons == null || boxScore.headlineButtons.size <= 0) {
            buttonsContainer.hide()
        } else {
            // Clearing first is needed because the holder is recycled, otherwise each bind would
            // append another set of buttons to the old ones.
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            var buttonCounter = 0
            // Each button is inflated from its own layout without being attached, then configured
            // and added at the end of the pass, in list order.
            boxScore.headlineButtons.forEach { headlineButton ->
                val buttonView =
                    LayoutInflater.from(context).inflate(
                        com.belravel.nba2kleague.R.layout.card_schedule_new_button,
                        buttonsContainer,
                        false
                    ) as LinearLayout

                val buttonTv =
                    buttonView.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_schedule_new_button_title)
                val buttonIv =
                    buttonView.findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_schedule_new_button_image)
                val buttonSeparator: View =
                    buttonView.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_separator)

                //Check if there is a image url
                if (!headlineButton.ImageURL.isNullOrBlank() && headlineButton.title.isNullOrBlank()) {
                    buttonIv.show()
                    buttonTv.hide()
                    //load image into the button icon
                    Picasso.get()
                        .load(headlineButton.ImageURL.trim())
                        .into(buttonIv)
                } else if (!headlineButton.title.isNullOrBlank() && headlineButton.ImageURL.isNullOrBlank()) {
                    buttonIv.hide()
                    buttonTv.show()
                    buttonTv.text = headlineButton.title
                    buttonTv.setTextColor(card.style.getCardPrimaryTextColor(context))
                } else { //both Image url and title is present
                    buttonIv.show()
                    buttonTv.show()
                    buttonTv.text = headlineButton.title
                    buttonTv.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                    buttonTv.setTextColor(card.style.getCardPrimaryTextColor(context))

                    //load image into the button icon
                    Picasso.get()
                        .load(headlineButton.ImageURL.trim())
                        .into(buttonIv)
                }

                // The click listener gets the button, this holder and the card, so the click is
                // handled with the card's context.
                buttonView.setOnClickListener(BindStatsCardClickListener(headlineButton, this, card))
                buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
                //Hide separator if last button
                if (++buttonCounter == boxScore.headlineButtons.size) buttonSeparator.hide()
                buttonsContainer.addView(buttonView)
            }
        }

        //Week and Date indicator container
        updateWeekAndDateIndicatorBackground(
            card.style.cardCornerRadius.radiusInDp,
            card.style.getCardPrimaryTintColor(context)
        )
    }

    /**
     * Sets visibility for the state's sections so that a recycled holder does not keep views from
     * a game in another state. Every handled state hides the bye-week container and shows the
     * non-bye one. Any other state leaves all visibility as it was last set.
     */
    fun showHideViewsForGameState(type: BoxScoreData.BoxState) {
        when (type) {
            BoxScoreData.BoxState.PREVIEW -> {
                preGameStateContainer.show()
                finalGameStateVenue.hide()
                liveFinalGameStateContainer.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
            }
            BoxScoreData.BoxState.FINAL -> {
                preGameStateContainer.hide()
                finalGameStateVenue.show()
                inGameState.hide()
                finalGameLabel.show()
                liveFinalGameStateContainer.show()
                liveStateIcon.hide()
                gameQuarter.hide()
                gameClock.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                // Final games hide the live icon, quarter and clock and show the final label and
                // venue instead.
                liveDataContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            }
            BoxScoreData.BoxState.CURRENT -> {
                preGameStateContainer.hide()
                finalGameStateVenue.hide()
                inGameState.hide()
                finalGameLabel.hide()
                liveFinalGameStateContainer.show()
                liveStateIcon.show()
                gameQuarter.show()
                gameClock.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                liveDataContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
            }
            else -> {
                //Do nothing
            }
        }
    }

    /**
     * Builds a fresh rectangle drawable on each call, with the radius given in dp and converted to
     * pixels. The eight values are x/y pairs per corner, so only the top-left and top-right
     * corners are rounded: a radius of 8 curves the top edge, and the bottom edge stays square
     * where it meets the card body.
     */
    fun updateWeekAndDateIndicatorBackground(borderRadius: Int, color: Int) {
        // Create a GradientDrawable to define the background shape and color
        val shapeDrawable = GradientDrawable()
        shapeDrawable.shape =
            GradientDrawable.RECTANGLE // Define the shape of the drawable (RECTANGLE in this case)
        //top left, top right, bottom right, bottom left
        shapeDrawable.cornerRadii = floatArrayOf(
            UiUtils.dpToPixels(borderRadius).toFloat(),
            UiUtils.dpToPixels(borderRadius).toFloat(),
            UiUtils.dpToPixels(borderRadius).toFloat(),
            UiUtils.dpToPixels(borderRadius).toFloat(),
            0.toFloat(),
            0.toFloat(),
            0.toFloat(),
            0.toFloat()
        )
        shapeDrawable.setColor(color) // Set the background color of the drawable

        // Set it as the background of the week and date indicator container
        val weekAndDateIndicatorIv = weekDateContainer
        weekAndDateIndicatorIv.background = shapeDrawable
    }

    /**
     * Calls the base behaviour first, then gives the separator between data and buttons the border
     * color.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Replaces the base behaviour without calling super: only the week/date header takes the tint
     * color.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        gameHeader.setTextColor(color)
    }

    /**
     * Also replaces the base behaviour without calling super. Scores get this color here, but a
     * final game's bind then dims the losing or tied scores afterwards.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeScore.setTextColor(color)
        awayScore.setTextColor(color)
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        teamSeparator.setTextColor(color)
        gameQuarter.setTextColor(color)
        gameClock.setTextColor(color)
        inGameState.setTextColor(color)
    }

    /**
     * Runs the base behaviour and then applies the secondary color to records, venues, the live
     * indicator, the bye-week text and the pre-game time.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        homeTeamRecord.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        liveIndicator.setTextColor(color)
        preGameVenue.setTextColor(color)
        finalGameStateVenue.setTextColor(color)
        byeWeekText.setTextColor(color)
        preGameTime.setTextColor(color)
    }
}
