/*
 * Click listener for a schedule card button; it reports the tap with the button's own analytics
 * id, then opens the button's URL.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.schedule.data.ScheduleGame

/** Opens the link of a schedule card button (tickets, game center, ...). */
class ButtonClickListener(
    private val button: ScheduleGame.Button,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Passing the button's analytics id lets each button's report be told apart from a plain
        // card tap.
        CardClickActions.reportClick(holder, button.analyticsId)
        CardClickActions.openUrl(v.context, button.url)
    }
}
