/*
 * Fills one schedule card from a ShadowCard and keeps its look in step with the card's colors.
 * bind takes the schedule item and writes teams, records, date, broadcast, venue, scores and start
 * time into views looked up once when the holder is built. It then calls showHideViewsForGameState
 * to pick which of those views are visible for the game type, and rebuilds the row of buttons.
 * Several writes are skipped on empty data, so those views keep whatever text or visibility they
 * already had. The two color overrides share the same views, split into a primary group and a
 * secondary group.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * View references are cached in fields so that bind only sets text, images and visibility, with no
 * repeated lookups.
 */
class ScheduleH10ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    /**
     * Holds the per-item buttons; bind empties it before adding new ones, so buttons never pile up
     * across binds.
     */
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    /**
     * Live-state group holding quarter and clock; only the CURRENT state shows it.
     */
    private val liveStateIcon: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_state_info)
    private val gameQuarter: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_quarter)
    private val gameClock: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_clock)
    private val homeScore: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_score)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_score)
    /**
     * The bye-week and non-bye-week containers are always toggled as a pair, one shown and the
     * other hidden, by the BYE branch and the other three handled states.
     */
    private val byeweekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val homeTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_record)
    /**
     * Only recolored here; its visibility is never changed in this holder.
     */
    private val liveIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_live_indicator)
    private val finalStateIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_final_indicator)
    private val teamsInfo: TextView = itemView.findViewById(R.id.card_schedule_new_team_names)
    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val gameTime: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_time)
    private val radioInfo: TextView = itemView.findViewById(R.id.card_schedule_new_radio_info)
    private val tvInfo: TextView = itemView.findViewById(R.id.card_schedule_new_tv_info)
    private val gameVenue: TextView = itemView.findViewById(R.id.card_schedule_new_venue)
    /**
     * Shown by bind for a BYE item with a non-empty record, and never hidden by this holder.
     */
    private val byeWeekTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_record)


    /**
     * Nothing below runs when the card has no data or no schedule item can be taken from it; the
     * views then keep their previous content.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data != null) {
            val scheduletem = Card.getScheduleItem(card)
            if (scheduletem != null) {
                // The home flag says whether the item's own team plays at home. For example, with
                // team LAL, opponent BOS and home false, away is LAL, home is BOS and the label
                // reads "LAL @ BOS".
                val homeTeamTriCode =
                    if (scheduletem.home) scheduletem.team.tricode else scheduletem.opponent.tricode
                val awayTeamTriCode =
                    if (scheduletem.home) scheduletem.opponent.tricode else scheduletem.team.tricode
                val homeTeamRecordData = if (scheduletem.home) scheduletem.team.record else scheduletem.opponent.record
                val awayTeamRecordData = if (scheduletem.home) scheduletem.opponent.record else scheduletem.team.record

                // Both codes must be present; if either is empty the label is left untouched.
                if (homeTeamTriCode.isNotEmpty() && awayTeamTriCode.isNotEmpty()) {
                    teamsInfo.text = "$awayTeamTriCode @ $homeTeamTriCode"
                }

                //Record
                if(!homeTeamRecordData.isNullOrEmpty()){
                    homeTeamRecord.text = homeTeamRecordData
                }
                if(!awayTeamRecordData.isNullOrEmpty()){
                    awayTeamRecord.text = awayTeamRecordData
                }

                gameDate.text = scheduletem.scheduleHeader

                tvInfo.text = scheduletem.tv
                radioInfo.text = scheduletem.radio
                gameVenue.text = scheduletem.venue

                // Live and score fields are written for every type; showHideViewsForGameState
                // decides whether they can be seen.
                gameQuarter.text = scheduletem.quarterShortHand
                gameClock.text = scheduletem.clock
                homeScore.text = scheduletem.home_score
                awayScore.text = scheduletem.away_score

                // Init the date time parts
                try {
                    // A TBA game shows the fixed text "TBD". Otherwise the date object is
                    // formatted with the time-and-zone pattern, and any exception during
                    // formatting falls back to the raw dateTime string.
                    if (scheduletem.isTBA) {
                        gameTime.text = "TBD"
                    } else {
                        gameTime.text = DateFormatter.formatDate(
                            scheduletem.dateObject,
                            DateFormatter.TIME_FORMATTER_TZ
                        )
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    gameTime.text = (scheduletem.dateTime)
                }

                // Bye week logo and record
                if(scheduletem.type == ScheduleGame.Type.BYE){
                    //Bye week logo
                    val logoUrl = LogoFactory.logoUrl(scheduletem.team.tricode, LogoFactory.BackgroundType.LIGHT)
                    // A blank logo URL skips the load entirely, leaving the ImageView as it was;
                    // noPlaceholder means nothing is drawn while the image downloads.
                    if(!logoUrl.isNullOrBlank()){
                        Picasso.get().load(LogoFactory.logoUrl(scheduletem.team.tricode,LogoFactory.BackgroundType.LIGHT).trim()).noPlaceholder().into(byeWeekLogo)
                    }

                    val teamRecord = scheduletem.team.record
                    // An empty record leaves the bye-week record view's text and visibility
                    // unchanged.
                    if(teamRecord.isNotEmpty()){
                        byeWeekTeamRecord.text = scheduletem.team.record
                        byeWeekTeamRecord.show()
                    }
                }

                // Runs after the text is set; for a type with no branch in
                // showHideViewsForGameState, visibility stays as it was before.
                showHideViewsForGameState(scheduletem.type)

                val buttons = scheduletem.buttons
                // A null or empty list hides the whole container; any other list first clears it.
                if (buttons != null && buttons.size > 0) {
                    buttonsContainer.removeAllViews()
                    buttonsContainer.show()
                    for (button in buttons) {
                        // Inflated with attachToRoot false so the parent supplies layout params;
                        // the view is added by hand at the end of the loop.
                        val cardItem = LayoutInflater.from(context).inflate(com.belravel.nba2kleague.R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout
                        // Zero width with weight 1 splits the container evenly. Three buttons each
                        // get a third of the width, minus 15dp of margin on each side.
                        val buttonParams =
                            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                        buttonParams.setMargins(
                            UiUtils.dpToPixels(15),
                            0,
                            UiUtils.dpToPixels(15),
                            0
                        )
                        cardItem.layoutParams = buttonParams

                        val buttonTitle: TextView = cardItem.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_title)
                        val buttonIcon: ImageView = cardItem.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_image)
                        val buttonSeparator: View = cardItem.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_separator)
                        val buttonHolder: ViewGroup = cardItem.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_holder)
                        val buttonImageUrl = button.imageUrl
                        // The separator is hidden on every button.
                        buttonSeparator.hide()

                        // Image only: this shows just the icon. The else branch covers both set
                        // and both blank. With both blank, no image is loaded.
                        if (buttonImageUrl.isNullOrBlank().not() && button.Title.isNullOrBlank()) {
                            buttonIcon.show()
                            buttonTitle.hide()
                            Picasso.get().load(buttonImageUrl.trim()).into(buttonIcon)
                        } else if (button.Title.isNullOrBlank().not() && buttonImageUrl.isNullOrBlank()) {
                            buttonIcon.hide()
                            buttonTitle.show()
                            buttonTitle.text = button.Title
                            buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        } else {
                            buttonIcon.show()
                            buttonTitle.show()
                            buttonTitle.text = button.Title
                            buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                            buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                            if (!buttonImageUrl.isNullOrBlank()) {
                                Picasso.get().load(buttonImageUrl.trim()).into(buttonIcon)
                            }
                        }

                        // The listener receives the button, this holder and the card.
                        cardItem.setOnClickListener(ButtonClickListener(button, this, card))
                        // The background is rebuilt for each button from the card style's
                        // background and border colors, so it follows the card's current style.
                        buttonHolder.background =
                            GradientDrawable().getStyledRectangleDrawable(
                                card.style.getCardBGColor(context),
                                card.style.getCardBorderColor(context),
                                1,
                                0
                            )
                        buttonHolder.setPadding(
                            UiUtils.dpToPixels(
                                10
                            ), UiUtils.dpToPixels(10), UiUtils.dpToPixels(10), UiUtils.dpToPixels(10)
                        )

                        // Buttons are added in list order, left to right.
                        buttonsContainer.addView(cardItem)
                    }
                } else {
                    buttonsContainer.hide()
                }
            }
        }
    }

    /**
     * Sets visibility for four game types, and each branch lists the views it changes. BYE touches
     * only the containers, broadcast, date, time and final indicator, so scores, records, team
     * names, venue and the live group keep their earlier visibility. Any other type changes
     * nothing.
     */
    fun showHideViewsForGameState(type: ScheduleGame.Type) {
        when (type) {
            ScheduleGame.Type.SCHEDULED -> {
                radioInfo.show()
                tvInfo.show()
                awayScore.hide()
                homeScore.hide()
                awayTeamRecord.show()
                homeTeamRecord.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                teamsInfo.show()
                gameVenue.show()
                liveStateIcon.hide()
                gameTime.show()
                gameDate.show()
                finalStateIndicator.hide()
            }
            // FINAL swaps records for scores and hides broadcast and start time, since the game is
            // over.
            ScheduleGame.Type.FINAL -> {
                radioInfo.hide()
                tvInfo.hide()
                awayTeamRecord.hide()
                homeTeamRecord.hide()
                awayScore.show()
                homeScore.show()
                // The final indicator is shown here and hidden under the other listed states.
                finalStateIndicator.show()
                gameVenue.show()
                teamsInfo.show()
                liveStateIcon.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                gameTime.hide()
                gameDate.show()
            }
            // BYE hides the date and time. The other listed branches show the date again.
            ScheduleGame.Type.BYE -> {
                byeweekContainer.show()
                nonByeWeekContainer.hide()
                tvInfo.hide()
                radioInfo.hide()
                gameDate.hide()
                gameTime.hide()
                finalStateIndicator.hide()
            }
            // CURRENT shows scores and the live group with broadcast info, but hides records and
            // start time.
            ScheduleGame.Type.CURRENT -> {
                radioInfo.show()
                tvInfo.show()
                teamsInfo.show()
                awayTeamRecord.hide()
                homeTeamRecord.hide()
                awayScore.show()
                homeScore.show()
                finalStateIndicator.hide()
                gameVenue.show()
                liveStateIcon.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                gameTime.hide()
                gameDate.show()
            }
            else -> {

            }
        }
    }

    /**
     * Applies the primary color to date, time, names, final indicator, venue, scores, quarter,
     * clock and all three record views, plus the bye-week text.
     */
    override fun updateCardPrimaryTextColor(color: Int)
    {
        gameDate.setTextColor(color)
        gameTime.setTextColor(color)
        teamsInfo.setTextColor(color)
        finalStateIndicator.setTextColor(color)
        gameVenue.setTextColor(color)

        awayScore.setTextColor(color)
        homeScore.setTextColor(color)
        gameQuarter.setTextColor(color)
        gameClock.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        homeTeamRecord.setTextColor(color)
        byeWeekTeamRecord.setTextColor(color)
        byeWeekText.setTextColor(color)
    }

    /**
     * The secondary color goes only to the live indicator and the radio and TV lines.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        liveIndicator.setTextColor(color)
        radioInfo.setTextColor(color)
        tvInfo.setTextColor(color)
    }
}
