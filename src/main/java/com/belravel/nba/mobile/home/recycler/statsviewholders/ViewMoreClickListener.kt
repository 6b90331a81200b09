/*
 * Reports the tap on its holder and then opens the player using the id of the PlayerData given
 * when the listener was made.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.statistics.player.data.PlayerData

/** Opens the full player page from a player card's "view more" button. */
class ViewMoreClickListener(
    private val playerData: PlayerData,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        CardClickActions.reportClick(holder)
        CardClickActions.openPlayer(v.context, playerData.id)
    }
}
