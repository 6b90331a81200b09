/*
 * Reads one roster entry into public fields; each value comes from its attribute or, when that is
 * empty, from a child element of that name.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of the cheerleader roster or gallery: {@code <Photo Id="" Name="" ThumbUrl=""
 * Url=""/>} (the values may also be child elements; a Cheerleader or Item element reads the
 * same). On the roster the name is the cheerleader's.
 */
public class CheerleaderRosterPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String description;
    public String url;
    public String thumbUrl;
    public String linkUrl;

    public CheerleaderRosterPhoto(Node n) {
        id = value(n, "Id");
        name = value(n, "Name");
        description = value(n, "Description");
        url = value(n, "Url");
        if (url.length() == 0) url = value(n, "ImageUrl");
        thumbUrl = value(n, "ThumbUrl");
        if (thumbUrl.length() == 0) thumbUrl = value(n, "ThumbnailUrl");
        // Order matters here: the thumbnail falls back to the full URL before the full URL falls
        // back to the thumbnail. Only ThumbnailUrl="t.jpg" gives t.jpg for both, only
        // ImageUrl="u.jpg" gives u.jpg for both, and neither leaves both empty.
        if (thumbUrl.length() == 0) thumbUrl = url;
        if (url.length() == 0) url = thumbUrl;
        linkUrl = value(n, "LinkUrl");
    }

    private static String value(Node n, String name) {
        String v = n.getAttributeWithName(name);
        return v.length() > 0 ? v : n.getTextForChild(name);
    }
}
