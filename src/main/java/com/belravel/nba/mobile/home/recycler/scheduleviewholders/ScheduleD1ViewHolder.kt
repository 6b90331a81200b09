/*
 * Binds one schedule card to a row of pre-found views. It places the item's team and opponent into
 * the home and away slots, and switches which sections are visible by game type: scheduled, live,
 * final or bye. It then fills the fields for that type and inflates one view per item button. bind
 * calls super.bind first, then showHideViewsForGameState before the per-type text is set, and then
 * paints the week/date header background. The update* overrides are how card style colors reach
 * this layout's own views.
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
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * Every child view is looked up once, when the holder is built, and reused on each bind. A view
 * that bind neither sets nor hides keeps whatever state it was last given.
 */
class ScheduleD1ViewHolder(itemView: View) :
    BaseScheduleViewHolder(itemView) {
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_name)
    private val gameHeader: TextView = itemView.findViewById(R.id.card_schedule_new_week_date_text)

    /**
     * This one container serves both live and final games. showHideViewsForGameState toggles the
     * quarter, clock, live icon and final label inside it to tell the two apart.
     */
    private val liveFinalGameStateContainer: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_live_final_state_container)
    private val preGameStateContainer: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_pregame_state_container)
    private val finalGameStateVenue: TextView =
        itemView.findViewById(R.id.card_schedule_new_venue_final)
    private val buttonsContainer: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_live_icon_container)
    private val gameQuarter: TextView = itemView.findViewById(R.id.card_schedule_new_quarter)
    private val gameClock: TextView = itemView.findViewById(R.id.card_schedule_new_clock)
    private val inGameState: TextView = itemView.findViewById(R.id.card_schedule_new_time)
    private val finalGameLabel: TextView = itemView.findViewById(R.id.card_schedule_new_final)
    private val preGameTime: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_time)
    private val preGameVenue: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_venue)
    private val homeScore: TextView =
        itemView.findViewById(R.id.card_schedule_new_home_team_score)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_score)

    /**
     * The bye and non-bye containers are shown in opposite ways: a BYE game shows only the first,
     * and the other three types show only the second.
     */
    private val byeweekContainer: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo: ImageView =
        itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView =
        itemView.findViewById(R.id.card_schedule_new_bye_week_text)

    private val homeTeamRecord: TextView =
        itemView.findViewById(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord: TextView =
        itemView.findViewById(R.id.card_schedule_new_away_team_record)
    private val teamSeparator: TextView =
        itemView.findViewById(R.id.card_schedule_new_team_separator)
     private val liveIndicator: TextView =
        itemView.findViewById(R.id.card_schedule_new_live_indicator)
    private val weekDateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_week_date_container)

    /**
     * Its height is switched per state: MATCH_PARENT for a live game, WRAP_CONTENT for a final
     * one.
     */
    private val liveDataContainer: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_live_data_container)

    /**
     * Both background overrides recolor this divider with the card border color.
     */
    private val dataButtonSeparator: View = itemView.findViewById(R.id.card_schedule_new_separator)

    /**
     * Flow: base binding, then the teams and records, then the header text, then the visibility
     * switch by type, then the type-specific fields, then the buttons, and last the header
     * background.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        // With null data nothing below runs, not even the header background. With data but no
        // schedule item, only the header background is painted.
        if (card.data != null) {
            val item: ScheduleGame? = Card.getScheduleItem(card)
            if (item != null) {

                // item.home says whether item.team plays at home. For example, if home is false,
                // team is A and opponent is B, then B fills the home slot and A the away slot.
                // Records follow the same rule.
                val homeTeamNameData: String =
                    if (item.home) item.team.name else item.opponent
                        .name
                val awayTeamNameData: String =
                    if (item.home) item.opponent.name else item.team
                        .name
                val homeTeamRecordData: String =
                    if (item.home) item.team.record else item.opponent.record
                val awayTeamRecordData: String =
                    if (item.home) item.opponent.record else item.team.record

                if (!TextUtils.isEmpty(homeTeamNameData)) {
                    homeTeamName.text = homeTeamNameData
                }
                if (!TextUtils.isEmpty(awayTeamNameData)) {
                    awayTeamName.text = awayTeamNameData
                }
                if (!TextUtils.isEmpty(homeTeamRecordData)) {
                    homeTeamRecord.text = homeTeamRecordData
                }
                if (!TextUtils.isEmpty(awayTeamRecordData)) {
                    awayTeamRecord.text = awayTeamRecordData
                }

                gameHeader.text = item.scheduleHeader

                // Visibility must be set before the fields below. The CURRENT branch hides the
                // clock for HT/OT, and showHideViewsForGameState shows it again, so calling it
                // later would undo that hide.
                val gameState = item.type
                showHideViewsForGameState(gameState)

                when (item.type) {
                    ScheduleGame.Type.SCHEDULED -> {
                        preGameVenue.text = item.venue
                        try {
                            // A TBA game shows the fixed text "TBD" and skips date formatting.
                            if (item.isTBA) {
                                preGameTime.setText("TBD")
                            } else {
                                val time = DateFormatter.formatDate(
                                    item.dateObject,
                                    DateFormatter.TIME_FORMATTER
                                )
                                preGameTime.setText(time)
                            }
                        } catch (e: Exception) {
                            // If formatting throws, the raw dateTime string from the item is shown
                            // as it is.
                            DLog.e("Invalid date format in Schedule Card. Using default format", e)
                            preGameTime.setText(item.dateTime)
                        }
                    }

                    ScheduleGame.Type.CURRENT -> {
                        gameClock.text = item.clock
                        gameQuarter.text = item.quarterShortHand
                        // At "HT" or "OT" only the quarter label stays visible. For any other
                        // quarter value the clock shown by the visibility step remains.
                        if (item.quarterShortHand == "HT" || item.quarterShortHand == "OT"){
                            hide(gameClock)
                        }
                        homeScore.text = item.home_score
                        awayScore.text = item.away_score
                    }

                    ScheduleGame.Type.FINAL -> {
                        homeScore.text = item.home_score
                        awayScore.text = item.away_score
                        finalGameStateVenue.text = item.venue

                        // The scores are strings parsed as integers, and the loser is drawn in the
                        // secondary color. At 102–98 the away score is dimmed, and at 98–102 the
                        // home score is.
                        if (item.home_score.toInt() > item.away_score.toInt()) {
                            awayScore.setTextColor(
                                card.getStyle().getCardSecondaryTextColor(
                                    context
                                )
                            )
                        } else {
                            homeScore.setTextColor(
                                card.getStyle().getCardSecondaryTextColor(
                                    context
                                )
                            )
                        }

                        // A tie first takes the else branch above, which dims home, and then this
                        // block dims both. At 100–100 neither score keeps the primary color.
                        if (item.home_score.toInt() == item.away_score.toInt()) {
                            awayScore.setTextColor(
                                card.getStyle().getCardSecondaryTextColor(
                                    context
                                )
                            )
                            homeScore.setTextColor(
                                card.getStyle().getCardSecondaryTextColor(
                                    context
                                )
                            )
                        }
                    }

                    ScheduleGame.Type.BYE -> {
                        // The logo URL for the light background is built twice: once to check it
                        // is not blank, and once, trimmed, to load. Nothing is loaded, and no
                        // placeholder is set, when it is blank.
                        if (!LogoFactory.logoUrl(
                                item.team.tricode,
                                LogoFactory.BackgroundType.LIGHT
                            ).isNullOrBlank()
                        ) {
                            Picasso.get()
                                .load(
                                    LogoFactory.logoUrl(
                                        item.team.tricode,
                                        LogoFactory.BackgroundType.LIGHT
                                    ).trim()
                                )
                                .noPlaceholder().into(byeWeekLogo)
                        }
                    }

                    else -> {}
                }

                // A null or empty button list hides the whole container. Otherwise one row is
                // built per button, in list order.
                if (item.buttons != null && item.buttons.size > 0) {
                    // Rows from an earlier bind are cleared first, so rebinding the holder does
                    // not stack duplicate buttons.
                    buttonsContainer.removeAllViews()
                    show(buttonsContainer)
                    // Counts the rows built so far. With three buttons it reads 1, 2 and 3, and
                    // reaching the list size marks the last row.
                    var i = 0
                    for (button in item.buttons) {
                        // The row is inflated with the container as parent so its layout params
                        // resolve, but it is not attached until addView below.
                        val buttonLayout = (LayoutInflater.from(context)
                            .inflate(
                                com.belravel.nba2kleague.R.layout.card_schedule_new_button,
                                buttonsContainer,
                                false
                            ) as LinearLayout)
                        val buttonTitle: TextView =
                            buttonLayout.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_title)
                        val buttonImage: ImageView =
                            buttonLayout.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_image)
                        val separator: View =
                            buttonLayout.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_separator)

                        // There are three layouts: image only, title only, or else both image and
                        // title. The else case also catches a button with both fields filled in.
                        if (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                            show(buttonImage)
                            hide(buttonTitle)
                            Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                        } else if (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) {
                            hide(buttonImage)
                            show(buttonTitle)
                            buttonTitle.setText(button.Title)
                            buttonTitle.setTextColor(
                                card.getStyle().getCardPrimaryTextColor(
                                    context
                                )
                            )
                        } else {
                            // When both are shown, a 5 dp left padding puts space between the
                            // image and the title.
                            show(buttonImage)
                            show(buttonTitle)
                            buttonTitle.setText(button.Title)
                            buttonTitle.setPadding(
                                UiUtils.dpToPixels(5),
                                0,
                                0,
                                0
                            )
                            buttonTitle.setTextColor(
                                card.getStyle().getCardPrimaryTextColor(
                                    context
                                )
                            )
                            Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                        }
                        val button1 = button
                        // The listener gets the button, this holder and the card. What a click
                        // does is decided there.
                        buttonLayout.setOnClickListener(
                            ButtonClickListener(button1, this, card)
                        )
                        // Each row divider takes the card's border color before the last one is
                        // hidden.
                        separator.setBackgroundColor(
                            card.getStyle().getCardBorderColor(
                                context
                            )
                        )
                        // The last button gets no separator after it
                        if (++i == item.buttons.size) {
                            hide(separator)
                        }
                        buttonsContainer.addView(buttonLayout)
                    }
                } else {
                    hide(buttonsContainer)
                }
            }
            // The header is repainted on every bind, using the style's corner radius in dp and its
            // primary tint color.
            updateWeekAndDateIndicatorBackground(
                card.getStyle().cardCornerRadius.radiusInDp,
                card.getStyle().getCardPrimaryTintColor(context)

            )
        }
    }

    /**
     * Sets visibility only. It touches no text, and for each type it settles both the container
     * and its inner views. Types outside the four listed change nothing.
     */
    fun showHideViewsForGameState(type: ScheduleGame.Type) {
        when (type) {
            ScheduleGame.Type.SCHEDULED -> {
                show(preGameStateContainer)
                hide(finalGameStateVenue)
                hide(liveFinalGameStateContainer)

                hide(byeweekContainer)
                show(nonByeWeekContainer)
            }
            ScheduleGame.Type.CURRENT -> {
                hide(preGameStateContainer)
                hide(finalGameStateVenue)
                // A live game hides the plain time text and the final label, and shows the live
                // icon, quarter and clock.
                hide(inGameState)
                hide(finalGameLabel)

                show(liveFinalGameStateContainer)
                show(liveStateIcon)
                show(gameQuarter)
                show(gameClock)

                hide(byeweekContainer)
                show(nonByeWeekContainer)
                // The layout params are replaced with new LinearLayout params, so any margins or
                // weight set on the old params are lost.
                liveDataContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }
            ScheduleGame.Type.FINAL -> {
                hide(preGameStateContainer)
                show(finalGameStateVenue)
                // A final game shows the final label and venue, and hides the live-only icon,
                // quarter and clock.
                hide(inGameState)

                show(finalGameLabel)

                show(liveFinalGameStateContainer)
                hide(liveStateIcon)
                hide(gameQuarter)
                hide(gameClock)

                hide(byeweekContainer)
                show(nonByeWeekContainer)
                liveDataContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
            // BYE swaps only the two outer containers and leaves the inner state views as the last
            // bind left them.
            ScheduleGame.Type.BYE -> {
                show(byeweekContainer)
                hide(nonByeWeekContainer)
            }
            else -> {}
        }
    }

    /**
     * A fresh drawable is built on each call and set as the header background, so nothing is
     * shared between holders.
     */
    fun updateWeekAndDateIndicatorBackground(borderRadius: Int, color: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE

        // The radius is given in dp and converted to pixels. The array below holds x/y radius
        // pairs in the order top-left, top-right, bottom-right, bottom-left.
        val borderRadiusPixels = UiUtils.dpToPixels(borderRadius)

        // Round only the two top corners; the bottom corners stay square
        shape.cornerRadii =
            floatArrayOf(
                borderRadiusPixels.toFloat(),
                borderRadiusPixels.toFloat(),
                borderRadiusPixels.toFloat(),
                borderRadiusPixels.toFloat(),
                0f,
                0f,
                0f,
                0f
            )

        shape.setColor(color)
        weekDateContainer.background = shape
    }


    /**
     * Applies the base background and border, then gives the data/button divider the same border
     * color.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * The same divider rule holds when the card uses a background image.
     */
    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor,
            cardBorderColor,
            borderRadius
        )
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Here the primary tint reaches only the week/date header text.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        gameHeader.setTextColor(color)
    }

    /**
     * Scores, names, separator, quarter, clock and time text take the primary color. For a final
     * game, bind then dims the losing score, or both scores on a tie.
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
     * Records, the live indicator, venues, bye text and pregame time take the secondary color,
     * after the base class applies its own.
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
