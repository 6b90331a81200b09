/*
 * Wraps either a Day or a Game as one list row; type records which constructor built it, only the
 * matching field is set and the other stays null.
 */
package com.belravel.nba.mobile.scores.list;

import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;

/**
 * A row of the scores list: a day header or a game.
 */
public class ScoreRow {

    public enum Type {
        DAY, GAME
    }

    public final Type type;
    public Day day;
    public Game game;

    public ScoreRow(Day day) {
        this.type = Type.DAY;
        this.day = day;
    }

    public ScoreRow(Game game) {
        this.type = Type.GAME;
        this.game = game;
    }
}
