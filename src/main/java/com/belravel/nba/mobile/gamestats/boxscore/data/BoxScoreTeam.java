/*
 * Copies one team's feed attributes into public strings plus a possession flag. Score, records and
 * rank stay text exactly as the feed wrote them, and only the full name gets a fallback.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One side of a game in the box score feed (an AwayTeam or HomeTeam node).
 */
public class BoxScoreTeam implements Serializable {

    private static final long serialVersionUID = 7125089377418390275L;

    public String id;
    public String name;
    public String full_name;
    public String triCode;
    public String record;
    public String homeRecord;
    public String awayRecord;
    public String score;
    public String logoUrl;
    public String divRank;
    public String divison;
    public String rankDescription;
    public boolean hasPossession;

    public BoxScoreTeam(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        full_name = node.getAttributeWithName("FullName");
        // An empty FullName falls back to Name, so full_name is filled whenever Name is.
        if (full_name.isEmpty()) full_name = name;
        triCode = node.getAttributeWithName("TriCode");
        record = node.getAttributeWithName("Record");
        homeRecord = node.getAttributeWithName("HomeRecord");
        awayRecord = node.getAttributeWithName("AwayRecord");
        score = node.getAttributeWithName("Score");
        logoUrl = node.getAttributeWithName("LogoUrl");
        divRank = node.getAttributeWithName("DivRank");
        // The field keeps the spelling divison, while the attribute read is Division.
        divison = node.getAttributeWithName("Division");
        rankDescription = node.getAttributeWithName("RankDescription");
        // The only non-string field; the Possession attribute is converted to a boolean by the
        // node helper rather than kept as text.
        hasPossession = node.getBooleanAttributeWithName("Possession");
    }
}
