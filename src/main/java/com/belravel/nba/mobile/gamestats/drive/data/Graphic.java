/*
 * Turns a Graphic node into integer yard positions and two enums. The feed's free-form Endzone and
 * ScoreType strings are mapped onto fixed values that callers can switch on.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * How a drive is drawn on the field (a Graphic node): start and end yard lines as 0..100 from the
 * left endzone, whether it lost yards, the endzone reached and how it scored.
 */
public class Graphic implements Serializable {

    private static final long serialVersionUID = 2770208566612203011L;

    public enum Endzone {
        NONE, LEFT, RIGHT;

        public static Endzone fromString(String s) {
            // Null and unknown values map to NONE. Input is trimmed and upper-cased first, so "
            // left " and "l" both give LEFT.
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "L": case "LEFT": return LEFT;
                case "R": case "RIGHT": return RIGHT;
                default: return NONE;
            }
        }
    }

    public enum ScoreType {
        NONE, TD, FG, SAFETY;

        public static ScoreType fromString(String s) {
            // Short and long spellings are both accepted, e.g. "fieldgoal" upper-cases to
            // FIELDGOAL and returns FG, and "s" gives SAFETY.
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "TD": case "TOUCHDOWN": return TD;
                case "FG": case "FIELDGOAL": case "FIELD_GOAL": return FG;
                case "S": case "SAFETY": return SAFETY;
                default: return NONE;
            }
        }
    }

    public int start;
    public int end;
    public boolean negative;
    public Endzone endzone;
    public ScoreType score_type;

    public Graphic(Node node) {
        // The 0 passed here is the default when the node gives no Start or End, which is the left
        // end of the range.
        start = node.getIntAttributeWithName("Start", 0);
        end = node.getIntAttributeWithName("End", 0);
        negative = node.getBooleanAttributeWithName("Negative");
        endzone = Endzone.fromString(node.getAttributeWithName("Endzone"));
        score_type = ScoreType.fromString(node.getAttributeWithName("ScoreType"));
    }
}
