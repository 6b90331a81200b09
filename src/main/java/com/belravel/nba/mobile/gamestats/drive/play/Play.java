/*
 * Reads one play's attributes into display strings. The description is taken from the node text
 * when the attribute is empty, and has_replay is derived from whether a replay id is present.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One play of a drive (a Play node).
 */
public class Play implements Serializable {

    private static final long serialVersionUID = -412858830569787785L;

    public String id;
    /**
     * Kind of play, as used for highlight icons (e.g. "PASS", "RUSH", "KICK").
     */
    public String type;
    public String down;
    public String start;
    public String time;
    public String description;
    public boolean has_replay;
    public String replay_id;

    public Play(Node node) {
        id = node.getAttributeWithName("Id");
        type = node.getAttributeWithName("Type");
        down = node.getAttributeWithName("Down");
        start = node.getAttributeWithName("Start");
        time = node.getAttributeWithName("Time");
        description = node.getAttributeWithName("Description");
        // The node text is trimmed before use; when the text is null, the empty attribute value
        // stays.
        if (description.isEmpty() && node.text != null) description = node.text.trim();
        replay_id = node.getAttributeWithName("ReplayId");
        // has_replay is true exactly when ReplayId is non-empty, so the two fields always agree.
        has_replay = !replay_id.isEmpty();
    }
}
