package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One point of the game flow graph (a Point node). x, h and a are fractions of the graph width and
 * height; the scores and the play text describe the moment the point stands for.
 */
public class Point implements Serializable {

    private static final long serialVersionUID = -1836302306707069163L;

    public enum Type {
        FIRST, MIDDLE, LAST
    }

    public int id;
    public double x;
    public double h;
    public double a;
    public String home_score;
    public String away_score;
    public String time;
    public String period;
    public String description;
    public String imageUrl;
    public boolean is_home;
    public Type type = Type.MIDDLE;

    public Point(Node node) {
        id = node.getIntAttributeWithName("Id", 0);
        x = node.getFloatAttributeWithName("X");
        h = node.getFloatAttributeWithName("H");
        a = node.getFloatAttributeWithName("A");
        home_score = score(node.getAttributeWithName("HomeScore"));
        away_score = score(node.getAttributeWithName("AwayScore"));
        time = node.getAttributeWithName("Time");
        period = node.getAttributeWithName("Period");
        description = node.getAttributeWithName("Description");
        if (description.isEmpty() && node.text != null) description = node.text;
        imageUrl = node.getAttributeWithName("ImageUrl");
        is_home = node.getAttributeWithName("Team").toUpperCase().startsWith("H");
    }

    private static String score(String s) {
        return s.isEmpty() ? "0" : s;
    }
}
