/*
 * Parses the wall feed into public fields: the Totals attributes as text, the Game attributes with
 * a parsed state and an integer copy of the assists, and the Season games as PlayerRecentGameStats
 * objects in feed order. The given node may be the Wall element itself or its parent.
 */
package com.belravel.nba.mobile.custom.was;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The "wall of assists" feed: the season's assist totals, the current or last game, and the
 * season's games:
 * <pre>
 * &lt;Wall&gt;
 *   &lt;Totals Away="120" Home="140" Total="260"/&gt;
 *   &lt;Game State="CURRENT|FINAL|PREVIEW" Minutes="34:10" Assists="9" Opponent="vs. BOS" Info="Q3 5:12"/&gt;
 *   &lt;Season&gt;&lt;Game Id="" Date="" Opponent="" Home="true"/&gt;...&lt;/Season&gt;
 * &lt;/Wall&gt;
 * </pre>
 */
public class WallData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum GameState {
        PREVIEW, CURRENT, FINAL;

        public static GameState fromString(String s) {
            String v = s == null ? "" : s.trim().toUpperCase(Locale.US);
            // LIVE and IN_PROGRESS also mean CURRENT; case and surrounding spaces are ignored, so
            // " live " gives CURRENT. Anything else, null and empty included, gives PREVIEW.
            if (v.equals("CURRENT") || v.equals("LIVE") || v.equals("IN_PROGRESS")) return CURRENT;
            if (v.equals("FINAL")) return FINAL;
            return PREVIEW;
        }
    }

    /** The season's games in short. */
    public static class GameStats implements Serializable {
        private static final long serialVersionUID = 1L;

        public final ArrayList<PlayerRecentGameStats> games = new ArrayList<PlayerRecentGameStats>();

        /**
         * Only direct Game children of the node are read.
         */
        public GameStats(Node n) {
            for (Node game : n.getChildrenWithName("Game")) {
                games.add(new PlayerRecentGameStats(game));
            }
        }
    }

    public String away;
    public String home;
    public String total;
    public GameState state;
    public String game_minutes;
    public String game_assists;
    public int game_assists_int;
    public String game_opponent;
    public String game_info;
    public GameStats gameStats;

    public WallData(Node root) {
        // Uses the Wall child when there is one; otherwise the given node itself is treated as the
        // wall.
        Node wall = root.hasChildWithName("Wall") ? root.getChildWithName("Wall") : root;
        Node totals = wall.getChildWithName("Totals");
        away = totals.getAttributeWithName("Away");
        home = totals.getAttributeWithName("Home");
        total = totals.getAttributeWithName("Total");

        Node game = wall.getChildWithName("Game");
        state = GameState.fromString(game.getAttributeWithName("State"));
        game_minutes = game.getAttributeWithName("Minutes");
        game_assists = game.getAttributeWithName("Assists");
        // Assists is kept both as text for display and as an int, read with 0 as its default.
        game_assists_int = game.getIntAttributeWithName("Assists", 0);
        game_opponent = game.getAttributeWithName("Opponent");
        game_info = game.getAttributeWithName("Info");

        gameStats = new GameStats(wall.getChildWithName("Season"));
    }
}
