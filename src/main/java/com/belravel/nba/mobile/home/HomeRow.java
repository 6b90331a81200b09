/*
 * An immutable pair of a schedule game and a team for one row; the constructor does no checks, so
 * either may be null.
 */
package com.belravel.nba.mobile.home;

import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;

/**
 * A game row of a home screen list: the game and the client team (the team whose schedule it is),
 * so the row can show both sides.
 */
public class HomeRow {
    public final ScheduleGame game;
    public final Team team;

    public HomeRow(ScheduleGame game, Team team) {
        this.game = game;
        this.team = team;
    }
}
