/*
 * Binds one schedule entry as a compact card: a top and a bottom line of text, plus either the
 * opponent's logo or a bye-week indicator, drawn over a background filled with the opponent's
 * primary team color. bind loads the logo, then chooses the two text lines from the entry's type
 * and calls updateCardBG to repaint the container. getDateString and getVsTextFromGameState build
 * the line texts, and the color overrides recolor the two lines and the bye indicator.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

import android.graphics.drawable.GradientDrawable

import java.util.Date

class ScheduleD21ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    private val opponentLogo: ImageView
    private val topLineText: TextView
    private val bottomLineText: TextView

    private val byeWeekIndicatorText: TextView
    private val byeWeekIndicator: ViewGroup

    init {
        opponentLogo = itemView.findViewById(R.id.card_schedule_new_opponent_logo)

        topLineText = itemView.findViewById(R.id.card_schedule_top_text)
        bottomLineText = itemView.findViewById(R.id.card_schedule_bottom_text)

        byeWeekIndicatorText = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
        byeWeekIndicator = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)
    }

    override fun bind(card: ShadowCard) {
        super.bind(card)

        if (card.getData() != null) {
            Card.getScheduleItem(card)?.let { scheduleItem ->
                val opponentLogoUrl = LogoFactory.logoUrl(scheduleItem.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                if (!opponentLogoUrl.isNullOrBlank()) {
                    Picasso.get().load(opponentLogoUrl.trim()).noPlaceholder().into(opponentLogo)
                }
                // The trailing ?: run fallback runs only when type is null, because the when
                // always yields Unit or the Int from Log.w and never null.
                scheduleItem.type?.let {
                    show(bottomLineText)
                    when (it) {
                        ScheduleGame.Type.CURRENT -> {
                            topLineText.text = "LIVE"
                            // The away score comes first: away 98 and home 101 give "98-101".
                            bottomLineText.text = "${scheduleItem.away_score}-${scheduleItem.home_score}"

                            show(opponentLogo)
                            hide(byeWeekIndicator)

                            updateCardBG(card.style, scheduleItem.opponent.tricode)
                        }
                        ScheduleGame.Type.SCHEDULED -> {
                            // The prefix comes from getVsTextFromGameState, so an away game
                            // against ABC reads "@ABC" and a home game reads just "ABC".
                            topLineText.text = "${getVsTextFromGameState(scheduleItem.home)}${scheduleItem.opponent.tricode}"
                            bottomLineText.text = getDateString(scheduleItem.dateObject, scheduleItem.isTBA, scheduleItem.date_formatted)

                            show(opponentLogo)
                            hide(byeWeekIndicator)

                            updateCardBG(card.style, scheduleItem.opponent.tricode)
                        }
                        ScheduleGame.Type.FINAL -> {
                            // A finished game moves the date to the top line and shows the result
                            // text below it.
                            topLineText.text = getDateString(scheduleItem.dateObject, scheduleItem.isTBA, scheduleItem.date_formatted)
                            bottomLineText.text = scheduleItem.result

                            show(opponentLogo)
                            hide(byeWeekIndicator)

                            updateCardBG(card.style, scheduleItem.opponent.tricode)
                        }
                        ScheduleGame.Type.BYE -> {
                            hide(opponentLogo)
                            show(byeWeekIndicator)
                            // Only the bye branch hides the bottom line; it is shown again before
                            // each bind's branch runs.
                            hide(bottomLineText)

                            topLineText.text = getDateString(scheduleItem.dateObject, scheduleItem.isTBA, scheduleItem.date_formatted)

                            // The bye branch still colors the card using the opponent tricode,
                            // like the game branches.
                            updateCardBG(card.style, scheduleItem.opponent.tricode)
                        }
                        else -> {
                            Log.w("Schedule", "Unknown game type:" + scheduleItem.type)
                        }
                    }
                } ?: run { Log.w("Schedule", "Unknown game type:" + scheduleItem.type) }
            }
        }
    }

    /**
     * Overrides the base without calling it: cardBGColor becomes the text color of both lines, and
     * no background or border is set here, since updateCardBG sets those during bind.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        topLineText.setTextColor(cardBGColor)
        bottomLineText.setTextColor(cardBGColor)
    }

    fun updateCardBG(style: Style, tricode: String) {
        val border = GradientDrawable()
        border.shape = GradientDrawable.RECTANGLE
        // A single radius in pixels, converted from the style's dp value, is used for all four
        // corners; cornerRadii takes an x and a y value per corner, eight values in all.
        val radius = UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
        val radii = floatArrayOf(
                radius.toFloat(), radius.toFloat(), // top left
                radius.toFloat(), radius.toFloat(), // top right
                radius.toFloat(), radius.toFloat(), // bottom right
                radius.toFloat(), radius.toFloat()) // bottom left
        border.cornerRadii = radii
        // Draws a 1dp stroke in the style's border color and fills the shape with the team's
        // primary color from LogoFactory.
        border.setStroke(UiUtils.dpToPixels(1), style.getCardBorderColor(context))
        border.setColor(LogoFactory.primaryColorIntForTriCode(tricode))
        // When container is null, no background is set.
        container?.background = border

        (itemView as CardView).radius = style.cardCornerRadius.radiusInDp.toFloat()
    }

    /**
     * Returns "TBD" for a TBA game and otherwise the date formatted as month and day; if
     * formatting throws, the exception is logged and defaultDateString is returned unchanged.
     */
    fun getDateString(date: Date?, isTBA: Boolean, defaultDateString: String): String {
        var dateString = defaultDateString
        try {
            dateString = if (isTBA) {
                "TBD"
            } else {
                DateFormatter.formatDate(date, DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
            }
        } catch (e: Exception) {
            DLog.e("Invalid date format in Media Card. Using default format", e)
        }
        return dateString
    }

    /**
     * Only the bye indicator uses the secondary color; the top and bottom lines are colored by
     * updateBackgroundAndBorderColor.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        byeWeekIndicatorText.setTextColor(color)
    }

    fun getVsTextFromGameState(isHome: Boolean): String {
        return if (isHome) "" else "@"
    }
}
