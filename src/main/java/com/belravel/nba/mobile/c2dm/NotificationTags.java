/*
 * Lists a node's Tag children as NotificationTag objects in document order, with lookups by id and
 * a way back to a node. As an ArrayList it is mutable and unsynchronized, so shared instances
 * depend on the caller's locking.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The push notification tags of the app, read from the Tag children of a node.
 */
public class NotificationTags extends ArrayList<NotificationTag> {

    public NotificationTags() {
    }

    public NotificationTags(Node node) {
        // A null node gives an empty list, which getTeamTagData treats as having no templates.
        if (node == null) {
            return;
        }
        for (Node n : node.getChildrenWithName("Tag")) {
            add(new NotificationTag(n));
        }
    }

    /**
     * The tag with this id; a new, disabled tag of that id when there is none.
     */
    public NotificationTag getTag(String tagId) {
        NotificationTag tag = findTag(tagId);
        // The fallback tag is new and is not added to the list, so changing it changes nothing
        // held here.
        return tag != null ? tag : new NotificationTag(tagId);
    }

    /**
     * The tag with this id, or null.
     */
    public NotificationTag findTag(String tagId) {
        if (tagId == null) {
            return null;
        }
        for (NotificationTag tag : this) {
            // The first match wins if ids repeat. Calling equals on tagId copes with tags whose id
            // is null.
            if (tagId.equals(tag.tag_id)) {
                return tag;
            }
        }
        return null;
    }

    public Node toNode(String name) {
        Node n = new Node(name);
        for (NotificationTag tag : this) {
            n.addChild(tag.toNode());
        }
        return n;
    }
}
