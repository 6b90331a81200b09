/*
 * Holds the kind of a play-by-play row and, for every kind but the placeholder, its Play; the
 * adapter uses the kind to pick the layout and side.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import com.belravel.nba.mobile.gamestats.plays.data.Play;

/**
 * A row of the play-by-play list: a neutral play, a home or away team play, or the placeholder of
 * a period without plays.
 */
public class PlayRow {

    public enum PlayRowType {
        /**
         * The order of these values sets the view type ids the adapter derives from ordinal.
         */
        Neutral, Home, Away, NoPlay
    }

    public final PlayRowType type;
    public final Play play;

    /**
     * A neutral play (e.g. start or end of a period).
     */
    public PlayRow(Play play) {
        this.type = PlayRowType.Neutral;
        this.play = play;
    }

    /**
     * A team play, on the home side when isHome.
     */
    public PlayRow(Play play, boolean isHome) {
        this.type = isHome ? PlayRowType.Home : PlayRowType.Away;
        this.play = play;
    }

    /**
     * A row without play, e.g. PlayRowType.NoPlay.
     */
    public PlayRow(PlayRowType type) {
        this.type = type;
        // play stays null here whatever type is given.
        this.play = null;
    }
}
