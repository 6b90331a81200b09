/*
 * Holds one push tag's settings in public fields, built either from a bare id or from a Tag
 * element, and writes itself back as a Tag element. Reading prefers an explicit Enabled attribute
 * over EnabledByDefault, so an element written by toNode restores the same choice. copyWithId
 * carries every setting over to a new id.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One kind of push notification the user can turn on or off, read from a Tag element with the
 * attributes Id, Description, EnabledByDefault, ExclusiveId (a tag that is turned off when this
 * one is turned on), Hidden, Test and Header (a row that only titles the tags after it).
 * enabled is the user's current choice.
 */
public class NotificationTag implements Serializable {

    public String tag_id = "";
    public String description = "";
    public boolean enabled;
    public boolean enabled_by_default;
    public String exclusive_id = "";
    public boolean hidden;
    public boolean isTest;
    public boolean isHeader;

    /**
     * A null id becomes empty, and the description defaults to the id, so a tag made this way
     * shows its id and starts disabled.
     */
    public NotificationTag(String tagId) {
        this.tag_id = tagId == null ? "" : tagId;
        this.description = this.tag_id;
    }

    public NotificationTag(Node n) {
        tag_id = n.getAttributeWithName("Id");
        description = n.getAttributeWithName("Description");
        // If the Description attribute is empty, the element's text, trimmed, is used instead; a
        // null text gives an empty description.
        if (description.length() == 0) {
            description = n.text == null ? "" : n.text.trim();
        }
        enabled_by_default = n.getBooleanAttributeWithName("EnabledByDefault");
        // Enabled, when present, wins over the default. This keeps a user's choice through a
        // toNode round trip.
        enabled = n.hasAttributeWithName("Enabled") ? n.getBooleanAttributeWithName("Enabled") : enabled_by_default;
        exclusive_id = n.getAttributeWithName("ExclusiveId");
        hidden = n.getBooleanAttributeWithName("Hidden");
        isTest = n.getBooleanAttributeWithName("Test");
        isHeader = n.getBooleanAttributeWithName("Header");
    }

    /**
     * A copy with another id, for the team tags made from a template.
     */
    public NotificationTag copyWithId(String tagId) {
        // The constructor sets the description to the new id; the line below replaces it with this
        // tag's description.
        NotificationTag copy = new NotificationTag(tagId);
        copy.description = description;
        copy.enabled = enabled;
        copy.enabled_by_default = enabled_by_default;
        copy.exclusive_id = exclusive_id;
        copy.hidden = hidden;
        copy.isTest = isTest;
        copy.isHeader = isHeader;
        return copy;
    }

    /**
     * The tag as a Tag element.
     */
    public Node toNode() {
        Node n = new Node("Tag");
        n.addAttribute("Id", tag_id);
        n.addAttribute("Description", description);
        n.addAttribute("Enabled", String.valueOf(enabled));
        n.addAttribute("EnabledByDefault", String.valueOf(enabled_by_default));
        n.addAttribute("ExclusiveId", exclusive_id);
        n.addAttribute("Hidden", String.valueOf(hidden));
        n.addAttribute("Test", String.valueOf(isTest));
        n.addAttribute("Header", String.valueOf(isHeader));
        return n;
    }

    @Override
    public String toString() {
        // A tag GAME_START that is on prints as GAME_START(on).
        return tag_id + (enabled ? "(on)" : "(off)");
    }
}
