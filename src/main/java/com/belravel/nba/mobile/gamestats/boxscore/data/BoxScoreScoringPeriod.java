/*
 * Builds one scoring period from a feed node: it reads the three heading attributes, then turns
 * each Play child into a BoxScoreScoringPlay. The plays are kept in the list itself, so the period
 * is iterated directly as its plays.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The scoring plays of one period, in feed order.
 */
public class BoxScoreScoringPeriod extends ArrayList<BoxScoreScoringPlay> implements Serializable {

    private static final long serialVersionUID = -4781195560237437718L;

    public String heading;
    public String mainHeading;
    public String subHeading;

    public BoxScoreScoringPeriod(Node node) {
        mainHeading = node.getAttributeWithName("MainHeading");
        subHeading = node.getAttributeWithName("SubHeading");
        heading = node.getAttributeWithName("Heading");
        // When Heading is empty, mainHeading stands in, so a period that only has a MainHeading
        // still has a title.
        if (heading.isEmpty()) heading = mainHeading;
        for (Node playNode : node.getChildrenWithName("Play")) {
            add(new BoxScoreScoringPlay(playNode));
        }
    }
}
