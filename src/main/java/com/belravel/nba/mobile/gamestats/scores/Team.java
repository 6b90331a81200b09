/*
 * Builds a team from one XML node. Each value comes from the node's attribute when it has one, and
 * from the text of the child element of that name otherwise, so one constructor handles feeds of
 * either shape.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team as given in score, schedule and team list feeds (a Team, HomeTeam or AwayTeam node).
 * Values are read from attributes, or from child elements of the same name.
 */
public class Team implements Serializable {

    private static final long serialVersionUID = -8730484154767580291L;

    public String id;
    public String name;
    public String fullName;
    public String triCode;
    public String record;
    public String score;
    public String logoUrl;

    public Team(Node node) {
        id = read(node, "Id");
        name = read(node, "Name");
        fullName = read(node, "FullName");
        // When FullName is empty, the short name is used instead, so fullName is filled whenever
        // the name is.
        if (fullName.isEmpty()) fullName = name;
        triCode = read(node, "TriCode");
        record = read(node, "Record");
        score = read(node, "Score");
        logoUrl = read(node, "LogoUrl");
    }

    private static String read(Node node, String key) {
        return node.hasAttributeWithName(key) ? node.getAttributeWithName(key) : node.getTextForChild(key);
    }
}
