/*
 * Reads a soccer play-by-play feed into a list of SoccerPlay entries, one per Play node in feed
 * order. It also keeps the home and away team names and tri-codes and the text shown when there
 * are no plays.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Soccer match events in display order, with the two teams and the text shown when there are none.
 */
public class SoccerPlaysData extends ArrayList<SoccerPlay> implements Serializable {

    private static final long serialVersionUID = -7412870512240745330L;

    public String homeTeamName;
    public String awayTeamName;
    public String homeTeamTriCode;
    public String awayTeamTriCode;
    public String unavailableText;

    public SoccerPlaysData(Node root) {
        // Accepts either a root holding a Plays node or the Plays node itself.
        Node plays = root.hasChildWithName("Plays") ? root.getChildWithName("Plays") : root;
        Node home = plays.getChildWithName("HomeTeam");
        Node away = plays.getChildWithName("AwayTeam");
        homeTeamName = home.getAttributeWithName("Name");
        homeTeamTriCode = home.getAttributeWithName("TriCode");
        awayTeamName = away.getAttributeWithName("Name");
        awayTeamTriCode = away.getAttributeWithName("TriCode");
        unavailableText = plays.getTextForChild("Unavailable");
        for (Node playNode : plays.getChildrenWithName("Play")) {
            add(new SoccerPlay(playNode));
        }
    }
}
