/*
 * Exposes the statistics StatsGroupView under the game stats package, passing both constructors
 * straight through with no added behaviour.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;

/**
 * Stats table of a game stats section; the table itself is the statistics StatsGroupView.
 */
public class StatsGroupView extends com.belravel.nba.mobile.statistics.StatsGroupView {

    public StatsGroupView(Context context) {
        super(context);
    }

    public StatsGroupView(Context context, boolean isDivision) {
        super(context, isDivision);
    }
}
