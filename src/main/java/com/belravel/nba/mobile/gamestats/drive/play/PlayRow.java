/*
 * One row of the drive summary list. Each constructor fixes the row type and sets at most the
 * matching payload, so a Header row carries neither play nor stats.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

/**
 * A row of the drive summary list: the title, the drive's stat box, or a play.
 */
public class PlayRow {

    public enum Type {
        Header, StatBox, Play
    }

    public final Type type;
    public Play play;
    public PlaysActivity.Stats stats;

    public PlayRow(Play play) {
        this.type = Type.Play;
        this.play = play;
    }

    public PlayRow(PlaysActivity.Stats stats) {
        this.type = Type.StatBox;
        this.stats = stats;
    }

    public PlayRow() {
        this.type = Type.Header;
    }
}
