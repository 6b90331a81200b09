/*
 * Parses one Period node of the score grid. The column comes from the Column attribute, falling
 * back to Name, and isTotal marks the TOTAL column.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One column of the box score grid (a period, overtime or the total): its label and the away and
 * home values.
 */
public class BoxScoreBoxPeriod implements Serializable {

    private static final long serialVersionUID = 3618420519457620411L;

    /**
     * Grid column a period is shown in; R, H and E are the baseball/softball columns.
     */
    public enum Column {
        ONE, TWO, THREE, FOUR, OT, TOTAL, R, H, E;

        /**
         * Reads "1".."4", "OT", "T"/"TOTAL", "R", "H", "E" (any case); null when unknown.
         */
        public static Column fromString(String s) {
            if (s == null) return null;
            // Trimmed and upper-cased before matching, so " ot " gives OT, while "5" or "Q1" give
            // null.
            switch (s.trim().toUpperCase()) {
                case "1": case "ONE": return ONE;
                case "2": case "TWO": return TWO;
                case "3": case "THREE": return THREE;
                case "4": case "FOUR": return FOUR;
                case "OT": return OT;
                case "T": case "TOTAL": return TOTAL;
                case "R": return R;
                case "H": return H;
                case "E": return E;
                default: return null;
            }
        }
    }

    public Column column;
    public String name;
    public String away;
    public String home;
    public boolean isTotal;

    /**
     * Reads a Period node: attributes Column, Name, Away, Home.
     */
    public BoxScoreBoxPeriod(Node node) {
        column = Column.fromString(node.getAttributeWithName("Column"));
        name = node.getAttributeWithName("Name");
        away = node.getAttributeWithName("Away");
        home = node.getAttributeWithName("Home");
        if (column == null) {
            // When Column is missing or unknown the Name is tried, so a period named "T" still
            // lands in TOTAL.
            column = Column.fromString(name);
        }
        isTotal = column == Column.TOTAL;
    }
}
