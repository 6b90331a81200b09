/*
 * Wraps either a schedule section or a game with its client team for ScheduleListAdapter; the type
 * decides the layout and which texts a game row shows.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;

/**
 * A row of a team schedule: a section header, or a game that is final/live or still to come.
 */
public class ScheduleRow {

    public enum Type {
        HEADER, GAME_FINAL, GAME_SCHEDULED
    }

    public final Type type;
    public GameSection section;
    public ScheduleGame game;
    /**
     * The team whose schedule this is.
     */
    public Team client;

    /**
     * Header rows leave game and client null.
     */
    public ScheduleRow(GameSection section) {
        this.type = Type.HEADER;
        this.section = section;
    }

    public ScheduleRow(ScheduleGame game, Team client) {
        // Only SCHEDULED games get GAME_SCHEDULED; CURRENT, FINAL and BYE games all become
        // GAME_FINAL.
        this.type = game.type == ScheduleGame.Type.SCHEDULED ? Type.GAME_SCHEDULED : Type.GAME_FINAL;
        this.game = game;
        this.client = client;
    }
}
