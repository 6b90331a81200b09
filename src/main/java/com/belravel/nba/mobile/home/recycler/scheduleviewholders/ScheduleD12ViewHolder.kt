/*
 * Binds one schedule entry into a card row that shows either a game (two team cells around a
 * separator, plus an info line) or a bye week, followed by an optional row of link buttons. bind
 * first lets the base holder apply the card, then picks the game or bye layout from the entry's
 * type and fills the text cells, and then rebuilds the buttons row from scratch. Pairs of
 * containers are switched against each other (TBD against game data, bye against non-bye) so a
 * recycled holder does not keep the previous entry's layout. The color overrides restyle these
 * views after bind, and handleButtonClick passes a tapped button to ButtonClickListener.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class ScheduleD12ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val buttonsContainer: ViewGroup
    private val dataButtonSeparator: View
    private val gameInfo: TextView
    private val awayTeamInfo: TextView
    private val homeTeamInfo: TextView
    private val teamSeparatorInfo: TextView
    private val byeWeekLogo: ImageView
    private val byeWeekText: TextView
    /**
     * Alternates with nonByeWeekContainer: the bye branch shows it, and the scheduled, final and
     * live branches each hide it.
     */
    private val byeweekContainer: ViewGroup
    private val nonByeWeekContainer: ViewGroup
    /**
     * Shown instead of gameDataContainer when a scheduled game is TBA; the scheduled, final and
     * live branches each set both containers.
     */
    private val TBDContainer: ViewGroup
    private val TBDText: TextView
    private val gameDataContainer: ViewGroup

    init {
        buttonsContainer = itemView.findViewById(R.id.card_schedule_new_buttons_container)
        dataButtonSeparator = itemView.findViewById(R.id.card_schedule_new_separator)

        gameInfo = itemView.findViewById(R.id.card_schedule_new_game_info)
        awayTeamInfo = itemView.findViewById(R.id.card_schedule_new_away_team_info)
        homeTeamInfo = itemView.findViewById(R.id.card_schedule_new_home_team_info)
        teamSeparatorInfo = itemView.findViewById(R.id.card_schedule_new_team_separator)
        byeWeekLogo = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
        byeWeekText = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
        byeweekContainer = itemView.findViewById(R.id.card_schedule_new_bye_week_container)
        nonByeWeekContainer = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
        TBDContainer = itemView.findViewById(R.id.card_schedule_new_TBD_container)
        TBDText = itemView.findViewById(R.id.card_schedule_new_TBD_text)
        gameDataContainer = itemView.findViewById(R.id.card_schedule_new_game_data_container)
    }

    override fun bind(card: ShadowCard) {
        super.bind(card)

        // Nothing is changed when the card carries no data or no schedule item can be taken from
        // it, so the views keep whatever the base bind and earlier binds left.
        if (card.getData() != null) {
            Card.getScheduleItem(card)?.let { scheduleItem ->

                val homeTricode: String = if (scheduleItem.home) scheduleItem.team.tricode else scheduleItem.opponent.tricode
                val awayTricode: String = if (scheduleItem.home) scheduleItem.opponent.tricode else scheduleItem.team.tricode

                scheduleItem.type?.let {
                    when (it) {
                        ScheduleGame.Type.SCHEDULED -> {
                            // A TBA game shows only the TBD block; the team cells and the info
                            // line are not written in this case.
                            if (scheduleItem.isTBA) {
                                show(TBDContainer)
                                hide(gameDataContainer)
                            } else {
                                homeTeamInfo.text = homeTricode
                                awayTeamInfo.text = awayTricode
                                teamSeparatorInfo.text = "@"
                                // If formatting throws, the exception is logged and the raw
                                // dateTime string is shown instead, so a bad date falls back to
                                // the unformatted value rather than aborting the bind.
                                try {
                                    if (scheduleItem.isTBA) {
                                        gameInfo.text = "TBD"
                                    } else {
                                        gameInfo.text = DateFormatter.formatDate(scheduleItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_DAY_TIME_SEPARATED)
                                    }
                                } catch (e: Exception) {
                                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                                    gameInfo.text = scheduleItem.dateTime
                                }

                                hide(TBDContainer)
                                show(gameDataContainer)
                            }

                            show(nonByeWeekContainer)
                            hide(byeweekContainer)
                        }
                        ScheduleGame.Type.FINAL -> {
                            // Scores go in the same home and away cells that hold the tricodes for
                            // scheduled games, joined by "-" instead of "@".
                            homeTeamInfo.text = scheduleItem.home_score
                            awayTeamInfo.text = scheduleItem.away_score
                            teamSeparatorInfo.text = "-"
                            gameInfo.text = "FINAL"

                            show(nonByeWeekContainer)
                            hide(byeweekContainer)

                            hide(TBDContainer)
                            show(gameDataContainer)
                        }
                        ScheduleGame.Type.BYE -> {

                            // The logo is loaded only when LogoFactory returns a non-blank URL,
                            // trimmed before loading; otherwise byeWeekLogo keeps whatever image
                            // it already had.
                            val logoUrl = LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT)
                            if (!logoUrl.isNullOrBlank()) {
                                Picasso.get().load(LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT).trim())
                                        .noPlaceholder().into(byeWeekLogo)
                            }
                            show(byeweekContainer)
                            hide(nonByeWeekContainer)
                        }
                        ScheduleGame.Type.CURRENT -> {
                            homeTeamInfo.text = scheduleItem.home_score
                            awayTeamInfo.text = scheduleItem.away_score
                            teamSeparatorInfo.text = "-"
                            // Half time and overtime are shown alone; any other period is followed
                            // by the clock, e.g. quarterShortHand "Q3" and clock "5:12" give "Q3
                            // 5:12".
                            if (scheduleItem.quarterShortHand == "HT" || scheduleItem.quarterShortHand == "OT") {
                                gameInfo.text = scheduleItem.quarterShortHand
                            } else {
                                gameInfo.text = "${scheduleItem.quarterShortHand} ${scheduleItem.clock}"
                            }

                            show(nonByeWeekContainer)
                            hide(byeweekContainer)

                            hide(TBDContainer)
                            show(gameDataContainer)
                        }

                        else -> {}
                    }
                }

                // The buttons row is rebuilt on every bind: removeAllViews drops the views added
                // for the previous entry, and a missing or empty list hides both the row and the
                // separator above it.
                if (scheduleItem.buttons != null && scheduleItem.buttons.size > 0) {
                    buttonsContainer.removeAllViews()
                    show(buttonsContainer)
                    show(dataButtonSeparator)
                    // index counts buttons added so far; with three buttons the pre-increment
                    // reaches 3 on the third, so only that one matches the list size.
                    var index = 0
                    for (button in scheduleItem.buttons) {
                        // Inflated with attachToRoot false so the parent's layout params apply,
                        // then attached explicitly by addView at the end of the loop.
                        val view: LinearLayout = LayoutInflater.from(context).inflate(com.belravel.nba2kleague.R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout

                        val buttonTitle: TextView = view.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_title)
                        val buttonImage: ImageView = view.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_image)
                        val buttonSeparator: View = view.findViewById(com.belravel.nba2kleague.R.id.card_schedule_new_button_separator)

                        val logoImageUrl = button.imageUrl
                        // A button shows either its image or its title, never both: a non-blank
                        // imageUrl wins, and otherwise the title is shown in the card style's
                        // primary text color.
                        if (!logoImageUrl.isNullOrBlank()) {
                            show(buttonImage)
                            hide(buttonTitle)

                            Picasso.get().load(logoImageUrl.trim()).into(buttonImage)
                        } else {
                            hide(buttonImage)
                            show(buttonTitle)

                            buttonTitle.text = button.Title
                            buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        }

                        view.setOnClickListener { handleButtonClick(button, card) }
                        // Per-button separators take the border color from card.style here;
                        // updateBackgroundAndBorderColor only recolors dataButtonSeparator, not
                        // these.
                        buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

                        // the last button has no trailing separator
                        if (++index == scheduleItem.buttons.size) {
                            hide(buttonSeparator)
                        }

                        buttonsContainer.addView(view)
                    }
                } else {
                    hide(buttonsContainer)
                    hide(dataButtonSeparator)
                }
            }
        }
    }

    /**
     * Runs the base recoloring, then also applies the border color to dataButtonSeparator.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Same extra step as updateBackgroundAndBorderColor, for the case where the card uses a
     * background image.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Opens the link of a game button (tickets, game center, ...).
     */
    private fun handleButtonClick(button: ScheduleGame.Button, card: ShadowCard) {
        // A new ButtonClickListener is built on each tap and invoked directly with itemView as the
        // clicked view, rather than being installed as the listener.
        ButtonClickListener(button, this, card).onClick(itemView)
    }

    /**
     * Recolors the team, separator, info, bye and TBD texts; button titles are colored separately
     * in bind from card.style, so this call does not affect them.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamInfo.setTextColor(color)
        awayTeamInfo.setTextColor(color)
        teamSeparatorInfo.setTextColor(color)
        gameInfo.setTextColor(color)
        byeWeekText.setTextColor(color)
        TBDText.setTextColor(color)
    }
}
