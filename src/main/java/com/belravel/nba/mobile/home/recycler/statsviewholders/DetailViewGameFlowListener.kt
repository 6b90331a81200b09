/*
 * Writes one line of scores into a text view whenever the game flow graph reports data and a
 * point. A selected point wins, then the latest point, then the game's overall scores.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.gamestats.gameflow.data.Point

/**
 * Shows, in the detail view of the game flow card, the teams' scores at the point selected on
 * the graph (or the latest point when none is selected).
 */
class DetailViewGameFlowListener(parent: View, detailViewId: Int) : GameFlowListener {

    /**
     * Null when the id is missing or the view is not a TextView. populate then does nothing.
     */
    private val detailView: TextView? = parent.findViewById(detailViewId) as? TextView

    override fun populate(data: GameFlowData?, point: Point?) {
        val view = detailView ?: return
        // Without data the line is cleared, so no scores from an earlier game remain.
        if (data == null) {
            view.text = ""
            return
        }
        val shown = point ?: data.latestPoint
        view.text = if (shown != null) {
            "${data.awayTriCode} ${shown.away_score} - ${data.homeTriCode} ${shown.home_score}"
        } else {
            "${data.awayTriCode} ${data.away_score} - ${data.homeTriCode} ${data.home_score}"
        }
    }
}
