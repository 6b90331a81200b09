/*
 * Parses one tweet element into plain strings, taking each value from an attribute or else from a
 * child of the same name, with Name and Text as fallbacks for User and Content.
 */
package com.belravel.nba.mobile.twitter.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One tweet of the team's Twitter feed:
 * {@code <Tweet Id=""><User/><Content/><Time/><ImageUrl/></Tweet>} (values may also be
 * attributes; Text and Name are read as Content and User).
 */
public class Tweet implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String user;
    public String content;
    /** When it was posted, as the feed writes it (e.g. "2h"). */
    public String time;
    public String imageUrl;

    public Tweet(Node n) {
        id = value(n, "Id");
        user = value(n, "User");
        if (user.length() == 0) user = value(n, "Name");
        // Drops one leading '@', so "@team" is stored as "team" and "@@team" keeps one '@'.
        if (user.startsWith("@")) user = user.substring(1);
        content = value(n, "Content");
        if (content.length() == 0) content = value(n, "Text");
        time = value(n, "Time");
        imageUrl = value(n, "ImageUrl");
    }

    private static String value(Node n, String name) {
        String v = n.getAttributeWithName(name);
        return v.length() > 0 ? v : n.getTextForChild(name);
    }
}
