/*
 * Click listener that opens the player screen for one player by id, using the context of the
 * tapped view.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer

/** Opens the player of a player card. The card view reports the click itself. */
class PlayerCardClickListener(
    private val player: StatisticsPlayer,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        // No analytics call comes before this, unlike the roster row listener.
        CardClickActions.openPlayer(v.context, player.id)
    }
}
