/*
 * Pairs a stat abbreviation with its description, read verbatim from the node's attributes, so a
 * box score column heading can be explained.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Meaning of a stat column abbreviation (a Definition node).
 */
public class StatDefinition implements Serializable {

    private static final long serialVersionUID = -2338564941233196409L;

    public String abbreviation;
    public String description;

    public StatDefinition(Node node) {
        abbreviation = node.getAttributeWithName("Abbreviation");
        description = node.getAttributeWithName("Description");
    }
}
