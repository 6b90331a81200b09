/*
 * Binds one schedule entry to a card row, choosing which views appear by the game's type and then
 * coloring them from the card's style. bind reads the game from the card and loads the opponent
 * logo. It then switches visibility and weight per type, writes the date text for every non-bye
 * type, and finishes by calling updateStylingByGameState. Each of the four handled type branches
 * sets the visibility of the same eight views, so a reused holder does not keep views left over
 * from an earlier game. Background and border come from a gradient built in
 * updateStylingByGameState, while updateBackgroundAndBorderColor is overridden to do nothing.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * One holder serves current, scheduled, final and bye rows by toggling views in place instead of
 * inflating a separate layout per type.
 */
class ScheduleD2ViewHolder(itemView: View): BaseScheduleViewHolder(itemView){

    private val opponentLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    /**
     * The opponent name and the vs text each have two views, one used for scheduled games and one
     * for current and final games; at most one of each pair is shown for a given type.
     */
    private val opponentNameFinalState: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name_final_state)
    private val opponentNamePreGameState: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name_pregame_state)
    private val scheduledGameVs: TextView = itemView.findViewById(R.id.card_schedule_new_scheduled_game_vs)
    private val finalGameVs: TextView = itemView.findViewById(R.id.card_schedule_new_final_game_vs)
    private val resultScore: TextView = itemView.findViewById(R.id.card_schedule_new_result_score)
    private val liveGameIndicator: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_icon_container)
    private val liveIndicatorText: TextView = itemView.findViewById(R.id.card_schedule_new_live_indicator)
    private val byeWeekIndicatorText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val byeWeekIndicator: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)

    /**
     * Returns early when the card has no data or no schedule item, and in that case every view
     * keeps what the previous bind set.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        card.data ?: return
        val game = Card.getScheduleItem(card) ?: return

        val logoURL = LogoFactory.logoUrl(game.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
        // The logo is requested only for a non-blank URL, trimmed first; otherwise the image view
        // is not reloaded here.
        if(logoURL.isNullOrBlank().not()) Picasso.get().load(logoURL!!.trim()).noPlaceholder().into(opponentLogo)

        // The when yields true for each of the four known types, so any other type skips all
        // visibility changes and only triggers the warning below.
        val wasGameTypeHandled = when (game.type) {
            ScheduleGame.Type.CURRENT -> {
                liveGameIndicator.show()
                opponentNamePreGameState.hide()

                with(opponentNameFinalState){
                    text = game.opponent.tricode
                    setTypeface(typeface, Typeface.NORMAL)
                    show()
                }

                scheduledGameVs.hide()
                with(finalGameVs){
                    text = getVsTextFromGameState(game.home)
                    setTypeface(typeface, Typeface.NORMAL)
                    show()
                }

                gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
                resultScore.hide()
                opponentLogo.show()
                byeWeekIndicator.hide()
                true
            }

            ScheduleGame.Type.SCHEDULED -> {
                finalGameVs.hide()

                with(opponentNamePreGameState){
                    text = game.opponent.tricode
                    setTypeface(typeface, Typeface.NORMAL)
                    show()
                }

                opponentNameFinalState.hide()
                resultScore.hide()

                with(scheduledGameVs){
                    text = getVsTextFromGameState(game.home)
                    setTypeface(typeface, Typeface.NORMAL)
                    show()
                }
                gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
                liveGameIndicator.hide()
                opponentLogo.show()
                byeWeekIndicator.hide()
                true
            }

            // Final games are the only state with bold text and a visible score.
            ScheduleGame.Type.FINAL -> {
                with(opponentNameFinalState){
                    text = game.opponent.tricode
                    setTypeface(typeface, Typeface.BOLD)
                    show()
                }

                opponentNamePreGameState.hide()
                scheduledGameVs.hide()

                // In the final state finalGameVs is styled and shown here, whatever an earlier
                // bind of this holder left it as.
                with(finalGameVs){
                    text = getVsTextFromGameState(game.home)
                    setTypeface(typeface, Typeface.BOLD)
                    show()
                }

                // The score text comes straight from game.result, and the view is shown a few
                // lines further down.
                with(resultScore){
                    text = game.result
                    setTypeface(typeface, Typeface.BOLD)
                }

                gameDate.setTypeface(gameDate.typeface, Typeface.BOLD)
                resultScore.show()
                liveGameIndicator.hide()
                opponentLogo.show()
                byeWeekIndicator.hide()
                true
            }

            // A bye has no opponent, so the logo and live badge are hidden and the bye indicator
            // is shown. The name, vs and score views are set with makeInvisible rather than hide.
            ScheduleGame.Type.BYE -> {
                opponentLogo.hide()
                byeWeekIndicator.show()
                opponentNameFinalState.makeInvisible()
                opponentNamePreGameState.makeInvisible()
                scheduledGameVs.makeInvisible()
                resultScore.makeInvisible()
                liveGameIndicator.hide()
                finalGameVs.hide()
                // For a bye the date view shows the week label, and the date block below is
                // skipped for BYE so this label is not overwritten.
                gameDate.text = game.weekLabel
                gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
                true
            }

            else -> false
        }

        if (wasGameTypeHandled.not()) {
            Log.w("Schedule", "Unknown game type:${game.type}")
        }

        // TBA games show the literal "TBD". Otherwise the game date is formatted as month and day,
        // and any exception from formatting falls back to the game's pre-formatted date string.
        if(game.type != ScheduleGame.Type.BYE) {
            try {
                if(game.isTBA){
                    gameDate.text = "TBD"

                } else {
                    gameDate.text = DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
                }

            } catch (e: Exception) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                gameDate.text = game.date_formatted
            }
        }

        //Styling
        val style = card.style
        // Styling runs after the visibility switch. An unknown type still reaches it and gets a
        // bordered background with no fill color set.
        updateStylingByGameState(game.type, style)
    }

    /**
     * Builds a new GradientDrawable on every call, so no drawable state is shared between binds.
     * The corner radius from the style goes through UiUtils.dpToPixels, and the border is 1 dp,
     * also converted that way.
     */
    fun updateStylingByGameState(state: ScheduleGame.Type, style: Style){
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val cornerRadius = UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
            // GradientDrawable takes eight values, an x and y radius for each of the four corners,
            // and here all eight are the same.
            cornerRadii = floatArrayOf(cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat())
            setStroke(UiUtils.dpToPixels(1), style.getCardBorderColor(context))
        }

        // Final games are filled with the primary tint color and use the tint text color. Current,
        // scheduled and bye games use the card background color with secondary text. Each branch
        // recolors only the views that its type shows.
        when(state) {
            ScheduleGame.Type.CURRENT -> {
                liveIndicatorText.setTextColor(style.getCardSecondaryTextColor(context))
                gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                finalGameVs.setTextColor(style.getCardSecondaryTextColor(context))
                opponentNameFinalState.setTextColor(style.getCardSecondaryTextColor(context))

                gradientDrawable.apply {
                    setColor(style.getCardBGColor(context))
                }
            }
            ScheduleGame.Type.SCHEDULED -> {
                gradientDrawable.apply {
                    setColor(style.getCardBGColor(context))
                }
                opponentNamePreGameState.setTextColor(style.getCardSecondaryTextColor(context))
                gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                scheduledGameVs.setTextColor(style.getCardSecondaryTextColor(context))
            }
            ScheduleGame.Type.FINAL -> {
                gradientDrawable.apply {
                    setColor(style.getCardPrimaryTintColor(context))
                }
                gameDate.setTextColor(style.getCardPrimaryTintTextColor(context))
                finalGameVs.setTextColor(style.getCardPrimaryTintTextColor(context))
                opponentNameFinalState.setTextColor(style.getCardPrimaryTintTextColor(context))
                resultScore.setTextColor(style.getCardPrimaryTintTextColor(context))
            }
            ScheduleGame.Type.BYE -> {
                gradientDrawable.apply {
                    setColor(style.getCardBGColor(context))
                }
                gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                byeWeekIndicatorText.setTextColor(style.getCardSecondaryTextColor(context))
            }
            else -> {}
        }
        // The background is applied only when container is non-null. The CardView's own radius is
        // then set from the style's radiusInDp value.
        container?.setBackground(gradientDrawable)
        (itemView as CardView).radius = style.cardCornerRadius.radiusInDp.toFloat()
    }

    /**
     * Left empty; this holder's background and border are produced by updateStylingByGameState
     * instead.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {}

    /**
     * A home game reads "vs" and an away game reads "@", placed before the opponent's tricode.
     */
    fun getVsTextFromGameState(isHome: Boolean) = if(isHome) "vs" else "@"
}
