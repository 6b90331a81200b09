/*
 * Abstract base for game stats tabs: subclasses report their kind through getType, every tab asks
 * to auto-update, and a manual refresh runs only while the tab is attached.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;

import com.belravel.common.android.fragment.LoadingSupportFragment;

/**
 * A tab of the game stats screen (GameStatsTabActivity). Each tab loads its own feed for the game.
 */
public abstract class GameStatsTabFragment extends LoadingSupportFragment {

    /**
     * This key is a different string from GameLoadingFragment.ARG_GAME_ID, so arguments built for
     * one base class are not read by the other.
     */
    public static final String ARG_GAME_ID = "Game Stats Tab Fragment Game Id";

    /**
     * Kind of the tab: 0 overview, 1 players, 2 play-by-play, 3 ice tracker, 4 soccer plays.
     */
    public abstract int getType();

    /**
     * Loads the tab's feed again and shows it.
     */
    public void refresh() {
        // Calls made after the tab is detached do nothing.
        if (isAdded()) {
            dispatchLoadersRefresh(false);
        }
    }

    /**
     * Clicks on views of the tab; tabs with buttons handle them.
     */
    public void onClick(View v) {
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }
}
