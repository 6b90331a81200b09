/*
 * Click listener that opens the game screen for a box score card's game, using the tapped view's
 * context.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions

/** Opens the box score of the game a box score card shows. The card view reports the click itself. */
class BoxScoreCardClickListener(
    private val boxScore: BoxScoreData,
    private val holder: BaseViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Uses the box score's gameId; no report call is made in this listener.
        CardClickActions.openGame(v.context, boxScore.gameId)
    }
}
