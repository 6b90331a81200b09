/*
 * Click listener that opens the tapped schedule card's game by its id, using the view's context.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.schedule.data.ScheduleGame

/** Opens the game of a schedule card. The card view reports the click itself. */
class ScheduleCardClickListener(
    private val game: ScheduleGame,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only navigation happens here; there is no report call.
        CardClickActions.openGame(v.context, game.id)
    }
}
