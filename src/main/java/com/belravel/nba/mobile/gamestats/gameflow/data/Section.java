package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A band of the game flow graph (usually a period), from start to end as fractions of the width.
 */
public class Section implements Serializable {

    private static final long serialVersionUID = 6287203394451460131L;

    public double start;
    public double end;
    public String label;

    public Section(Node node) {
        start = node.getFloatAttributeWithName("Start");
        end = node.getFloatAttributeWithName("End");
        label = node.getAttributeWithName("Label");
    }
}
