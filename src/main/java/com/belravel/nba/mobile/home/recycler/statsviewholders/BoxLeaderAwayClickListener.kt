/*
 * Tap handler for the away side of a leaders category: it reports the click through the holder,
 * then opens the away leader's player page.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions

/** Opens the away team's leader of a box score leaders category. */
class BoxLeaderAwayClickListener(
    private val leader: BoxScoreData.Leader,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        CardClickActions.reportClick(holder)
        // With no away leader the id passed is null, after the click has already been reported.
        CardClickActions.openPlayer(v.context, leader.awayLeader?.playerId)
    }
}
