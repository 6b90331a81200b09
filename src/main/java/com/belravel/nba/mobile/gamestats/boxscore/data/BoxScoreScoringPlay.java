/*
 * Reads one scoring play's attributes into display strings and fills description and text from
 * fallbacks, so neither is left missing when the feed leaves one out.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One scoring play (a Play node of a scoring period).
 */
public class BoxScoreScoringPlay implements Serializable {

    private static final long serialVersionUID = 5006931512934211875L;

    public String time;
    public String type;
    public String text;
    public String description;
    public String logo_url;
    public String awayScore;
    public String homeScore;

    public BoxScoreScoringPlay(Node node) {
        time = node.getAttributeWithName("Time");
        type = node.getAttributeWithName("Type");
        text = node.getAttributeWithName("Text");
        // The Description attribute is used when present, otherwise the node's own text content;
        // the next line turns a null text into an empty string.
        description = node.hasAttributeWithName("Description") ? node.getAttributeWithName("Description") : node.text;
        if (description == null) description = "";
        // An empty Text takes the description, so a play that only has a description still has a
        // title line.
        if (text.isEmpty()) text = description;
        logo_url = node.getAttributeWithName("LogoUrl");
        awayScore = node.getAttributeWithName("AwayScore");
        homeScore = node.getAttributeWithName("HomeScore");
    }
}
