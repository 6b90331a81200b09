/*
 * Reads one soccer event's type, time, titles and side from the node's attributes.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One event of a soccer match (a Play node): a time marker (T), goal (G), yellow card (Y), second
 * yellow (D), red card (R) or substitution (S).
 */
public class SoccerPlay implements Serializable {

    private static final long serialVersionUID = 1178020693245924458L;

    public enum PlayType {
        T, G, Y, D, R, S;

        /**
         * Only the first character counts, in any case: "goal" gives G and "sub" gives S, while
         * null, empty or an unknown letter such as "X" give T.
         */
        public static PlayType fromString(String s) {
            if (s != null && !s.isEmpty()) {
                for (PlayType t : values()) {
                    if (t.name().equalsIgnoreCase(s.substring(0, 1))) return t;
                }
            }
            return T;
        }
    }

    public PlayType type;
    public String time;
    public String title;
    public String subTitle;
    public boolean isHome;

    public SoccerPlay(Node node) {
        type = PlayType.fromString(node.getAttributeWithName("Type"));
        time = node.getAttributeWithName("Time");
        title = node.getAttributeWithName("Title");
        subTitle = node.getAttributeWithName("SubTitle");
        // True only when Team starts with H in any case; every other value, empty included, counts
        // as the away side.
        isHome = node.getAttributeWithName("Team").toUpperCase().startsWith("H");
    }
}
