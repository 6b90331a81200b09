/*
 * Reports the click on the holder, then asks CardClickActions to open the player whose id is read
 * reflectively from the leader entry.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions

/**
 * Opens the player of a team leaders row. The leader entry is read through its public playerId
 * (or id) field, so any leader model of the team stats feed can be passed.
 */
class TeamLeaderClickListener(
    private val leader: Any,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        CardClickActions.reportClick(holder)
        CardClickActions.openPlayer(v.context, playerIdOf(leader))
    }

    private fun playerIdOf(item: Any): String? {
        for (name in arrayOf("playerId", "id")) {
            try {
                // Returns on the first field that exists, so a playerId field that is not a String
                // gives null without trying id. Only public fields are found.
                return item.javaClass.getField(name).get(item) as? String
            } catch (e: Exception) {
                // try the next name
            }
        }
        return null
    }
}
