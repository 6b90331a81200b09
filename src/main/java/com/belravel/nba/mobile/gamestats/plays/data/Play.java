/*
 * Reads one play's attributes into fields. The period is inherited from the enclosing Period node
 * when missing, the team side is parsed into PlayType, and the description falls back to the node
 * text when the attribute is empty.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One play of the play-by-play feed (a Play node).
 */
public class Play implements Serializable {

    private static final long serialVersionUID = -8233480826218117412L;

    public enum PlayType {
        NEUTRAL, HOME, AWAY;

        /**
         * Only the first letter after trimming counts, in any case: "home" gives HOME, "Away"
         * gives AWAY, and null, "" or "X" give NEUTRAL.
         */
        public static PlayType fromString(String s) {
            if (s == null) return NEUTRAL;
            String u = s.trim().toUpperCase();
            if (u.startsWith("H")) return HOME;
            if (u.startsWith("A")) return AWAY;
            return NEUTRAL;
        }
    }

    public String id;
    public String period;
    public String time;
    public PlayType type;
    public boolean scoring;
    public String description;
    public String thumb_url;
    public String game_score;
    public String playerName;
    public String playType;

    /**
     * @param defaultPeriod period used when the play has no Period attribute of its own
     */
    public Play(Node node, String defaultPeriod) {
        id = node.getAttributeWithName("Id");
        // Plays passes its own Number here, so plays inside a Period node take that period unless
        // they carry their own.
        period = node.hasAttributeWithName("Period") ? node.getAttributeWithName("Period") : defaultPeriod;
        time = node.getAttributeWithName("Time");
        type = PlayType.fromString(node.getAttributeWithName("Team"));
        scoring = node.getBooleanAttributeWithName("Scoring");
        description = node.getAttributeWithName("Description");
        // An empty Description with text "  Shot made " becomes "Shot made".
        if (description.isEmpty() && node.text != null) description = node.text.trim();
        thumb_url = node.getAttributeWithName("ThumbUrl");
        game_score = node.getAttributeWithName("Score");
        playerName = node.getAttributeWithName("Player");
        playType = node.getAttributeWithName("PlayType");
    }
}
