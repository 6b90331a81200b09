/*
 * Click listener for one row of a game list. It marks the row pressed, reports the tap with an
 * analytics minor built for that game, then opens the game.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.schedule.data.ScheduleGame

/**
 * Opens one game of the last games list; the row is marked pressed while the game opens.
 */
class ScheduleGameClickListener(
    private val game: ScheduleGame,
    private val opponentName: TextView,
    private val opponentLogo: ImageView,
    private val vsText: TextView,
    private val result: TextView,
    private val separator: View,
    private val row: View,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Set before navigation and not cleared in this listener.
        row.isPressed = true
        // When the card view has no reporter, the minor is null and reportClick receives null.
        CardClickActions.reportClick(holder, holder.cardView.redesignAnalyticsReporter
            ?.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, game.id))
        CardClickActions.openGame(v.context, game.id)
    }
}
