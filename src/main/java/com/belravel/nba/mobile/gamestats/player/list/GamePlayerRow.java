/*
 * Flattens sections and players into one row type for a list: a HEADER row carries only its
 * section, and a PLAYER row carries the section and the player.
 */
package com.belravel.nba.mobile.gamestats.player.list;

import com.belravel.nba.mobile.gamestats.player.data.GamePlayerPlayer;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;

/**
 * A row of the game players list: a section header or a player.
 */
public class GamePlayerRow {

    public enum Type {
        HEADER, PLAYER
    }

    /**
     * Set by whichever constructor built the row; player is null exactly when type is HEADER.
     */
    public final Type type;
    public final GamePlayerSection section;
    public final GamePlayerPlayer player;

    public GamePlayerRow(GamePlayerSection section) {
        this.type = Type.HEADER;
        this.section = section;
        this.player = null;
    }

    public GamePlayerRow(GamePlayerSection section, GamePlayerPlayer player) {
        this.type = Type.PLAYER;
        this.section = section;
        this.player = player;
    }
}
