/*
 * Sums each breakdown's per-quarter made and attempted counts into one Line per shot type at
 * construction. The totals are fixed after that. A null team or breakdown gives 0 of 0.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam

/**
 * Whole-game shooting of a team from its shot tracker breakdowns: made, attempted and the
 * percentage text ("45.2%") of two-pointers, free throws and threes.
 */
class ShotTrackerSummary(team: ShotTrackerTeam?) {

    class Line(val made: Float, val attempted: Float) {
        val percent: Float get() = if (attempted > 0f) made / attempted else 0f
        /**
         * Example: 5 made of 11 gives 0.4545 and the text "45.5%". No attempts gives "-".
         */
        val percentText: String get() = if (attempted > 0f) String.format("%.1f%%", percent * 100f) else "-"
    }

    val twos: Line = total(team?.twoBreakdown)
    val freeThrows: Line = total(team?.freeThrowBreakdown)
    val threes: Line = total(team?.threeBreakdown)

    private fun total(breakdown: ShotBreakdown?): Line {
        if (breakdown == null) return Line(0f, 0f)
        var made = 0f
        var attempted = 0f
        for (quarter in ShotTrackerShot.Quarter.values()) {
            // Quarters with no data are skipped. Index 0 is made and index 1 is attempted.
            val q = breakdown.getQuarter(quarter) ?: continue
            made += q[0]
            attempted += q[1]
        }
        return Line(made, attempted)
    }

    companion object {
        /** Share of the right side in a left/right comparison, 0.5 when both are zero. */
        fun share(left: Float, right: Float): Float = if (left + right > 0f) right / (left + right) else 0.5f
    }
}
