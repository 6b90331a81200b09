package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A horizontal guide line of the game flow graph at height y, with its label.
 */
public class ScaleLine implements Serializable {

    private static final long serialVersionUID = 2493094468451720734L;

    public double y;
    public String label;

    public ScaleLine(Node node) {
        y = node.getFloatAttributeWithName("Y");
        label = node.getAttributeWithName("Label");
    }

    public ScaleLine(double y, String label) {
        this.y = y;
        this.label = label;
    }
}
