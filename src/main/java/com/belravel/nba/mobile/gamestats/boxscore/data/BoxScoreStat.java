/*
 * Parses one head-to-head stat row: the display texts for both teams, numeric values taken from
 * explicit attributes or pulled out of the display text, and the bar scale maximum. The float
 * accessors turn the stored value strings into numbers and give 0 for anything that cannot be
 * parsed, so callers always get a number.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One head-to-head stat (a Stat node): display texts for both teams, their numeric values and the
 * scale maximum used to draw the bars.
 */
public class BoxScoreStat implements Serializable {

    private static final long serialVersionUID = 8520396647139201544L;

    public String name;
    /**
     * Display style: "FullBar", "Text", "PercentCircle"; blank means the default bar.
     */
    public String type;
    public String away;
    public String home;
    public String awayValue;
    public String homeValue;
    public float max;

    public BoxScoreStat(Node node) {
        name = node.getAttributeWithName("Name");
        type = node.getAttributeWithName("Type");
        away = node.getAttributeWithName("Away");
        home = node.getAttributeWithName("Home");
        // Without an AwayValue attribute the value is extracted from the Away display text, e.g.
        // "12 of 20" gives "12".
        awayValue = node.hasAttributeWithName("AwayValue") ? node.getAttributeWithName("AwayValue") : numeric(away);
        homeValue = node.hasAttributeWithName("HomeValue") ? node.getAttributeWithName("HomeValue") : numeric(home);
        max = node.getFloatAttributeWithName("Max");
    }

    /**
     * Leading number of a display text, e.g. "45.5%" gives "45.5"; "0" when there is none.
     */
    private static String numeric(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Digits and the first dot are kept. Characters before any digit are skipped, and the
            // first other character after something was kept ends the number, so "x3.5.2" gives
            // "3.5".
            if (Character.isDigit(c) || (c == '.' && b.indexOf(".") < 0)) b.append(c);
            else if (b.length() > 0) break;
        }
        // Input with no digit and no dot, such as "-", yields "0"; a lone "." is returned as is,
        // and parse later maps it to 0.
        return b.length() == 0 ? "0" : b.toString();
    }

    public float awayFloat() {
        return parse(awayValue);
    }

    public float homeFloat() {
        return parse(homeValue);
    }

    private static float parse(String s) {
        try {
            // Any failure, including null or an attribute value stored verbatim like "12 of 20",
            // falls through to the catch and yields 0f.
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }
}
