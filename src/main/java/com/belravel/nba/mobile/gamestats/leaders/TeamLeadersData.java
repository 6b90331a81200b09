/*
 * Reads a title and the Leader entries, in feed order, from either a wrapping root or the Leaders
 * node itself.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Team leaders feed (a Leaders node, or a root holding one).
 */
public class TeamLeadersData implements Serializable {

    private static final long serialVersionUID = 3301734045119939307L;

    public String title;
    public final ArrayList<Leader> leaders = new ArrayList<>();

    public TeamLeadersData(Node root) {
        // Falls back to the root itself when it has no Leaders child, so both feed shapes parse.
        Node node = root.hasChildWithName("Leaders") ? root.getChildWithName("Leaders") : root;
        title = node.getTextForChild("Title");
        for (Node leader : node.getChildrenWithName("Leader")) {
            leaders.add(new Leader(leader));
        }
    }
}
