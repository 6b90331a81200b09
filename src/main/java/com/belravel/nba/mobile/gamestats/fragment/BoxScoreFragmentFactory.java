/*
 * A static factory with a private constructor; it hands the game id straight to
 * BoxPlayersTabFragment.newInstance.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

/**
 * Builds the players box score fragment of a game.
 */
public class BoxScoreFragmentFactory {

    private BoxScoreFragmentFactory() {
    }

    public static Fragment createFragment(String gameId) {
        return BoxPlayersTabFragment.newInstance(gameId);
    }
}
