/*
 * Builds a list of Play in feed order, plus a title read from the text of the Title child. When
 * root has no Plays child, both Title and the Play children are looked for on root itself.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The plays of one drive (a Plays node, or a root holding one), in feed order.
 */
public class PlaysData extends ArrayList<Play> implements Serializable {

    private static final long serialVersionUID = 5290305930787232035L;

    public String title;

    public PlaysData(Node root) {
        Node plays = root.hasChildWithName("Plays") ? root.getChildWithName("Plays") : root;
        title = plays.getTextForChild("Title");
        for (Node play : plays.getChildrenWithName("Play")) {
            add(new Play(play));
        }
    }
}
