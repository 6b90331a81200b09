/*
 * Groups the Game nodes of one scores-feed day into a list, in document order, and keeps the Label
 * attribute that ScoreAdapter shows as the day header.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The games of one day of the scores feed (a Day node with a Label).
 */
public class Day extends ArrayList<Game> implements Serializable {

    private static final long serialVersionUID = 2212393468233493066L;

    public String label;

    public Day(Node node) {
        label = node.getAttributeWithName("Label");
        for (Node gameNode : node.getChildrenWithName("Game")) {
            add(new Game(gameNode));
        }
    }
}
