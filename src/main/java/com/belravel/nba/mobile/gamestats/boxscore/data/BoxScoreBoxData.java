/*
 * Holds the score grid parsed from a Box node. The constructor reads the labels, takes the team
 * names as fallbacks when the node has none, and files each Period under the column it resolves
 * to. getScore then reads the away or home value of one column.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * The score grid of a game: the state line, the team labels and one BoxScoreBoxPeriod per column,
 * kept in column order.
 */
public class BoxScoreBoxData implements Serializable {

    private static final long serialVersionUID = -2049116387208532250L;

    public enum Team {
        AWAY, HOME
    }

    public String title;
    public String state;
    public String awayTeam;
    public String homeTeam;
    public BoxScoreData.BoxState box_state;
    public boolean hasOT;
    /**
     * An EnumMap iterates in Column declaration order (ONE..FOUR, OT, TOTAL, R, H, E), whatever
     * order the feed lists its periods in.
     */
    public final EnumMap<BoxScoreBoxPeriod.Column, BoxScoreBoxPeriod> periods = new EnumMap<>(BoxScoreBoxPeriod.Column.class);

    /**
     * @param box       the Box node (attributes Title, State, AwayTeam, HomeTeam; Period children)
     * @param boxState  state of the whole game
     */
    public BoxScoreBoxData(Node box, BoxScoreData.BoxState boxState, String awayName, String homeName) {
        title = box.getAttributeWithName("Title");
        state = box.getAttributeWithName("State");
        // The node's own team labels win, and the names passed in are used only when the attribute
        // is missing.
        awayTeam = box.hasAttributeWithName("AwayTeam") ? box.getAttributeWithName("AwayTeam") : awayName;
        homeTeam = box.hasAttributeWithName("HomeTeam") ? box.getAttributeWithName("HomeTeam") : homeName;
        box_state = boxState;
        for (Node periodNode : box.getChildrenWithName("Period")) {
            BoxScoreBoxPeriod period = new BoxScoreBoxPeriod(periodNode);
            // Periods whose column cannot be resolved are dropped. A second period with the same
            // column replaces the first.
            if (period.column != null) {
                periods.put(period.column, period);
            }
        }
        hasOT = periods.containsKey(BoxScoreBoxPeriod.Column.OT);
    }

    /**
     * The away or home value of a column, "" when the column is missing.
     */
    public String getScore(BoxScoreBoxPeriod.Column column, Team team) {
        BoxScoreBoxPeriod period = periods.get(column);
        if (period == null) return "";
        String value = team == Team.AWAY ? period.away : period.home;
        // A missing column and a null value both come back as "".
        return value == null ? "" : value;
    }
}
