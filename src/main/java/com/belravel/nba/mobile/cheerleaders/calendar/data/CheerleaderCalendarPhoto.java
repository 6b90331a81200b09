/*
 * Reads one Photo element into public fields. Each value comes from the attribute when that is
 * non-empty and from the child element of the same name otherwise; empty image fields are then
 * filled from the other image fields.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of the cheerleader calendar or its gallery:
 * {@code <Photo Id=""><ThumbUrl/><ImageUrl/><SlideUrl/><OverlayUrl/><DownloadUrl/><Social/></Photo>}
 * (values may also be attributes). The slideshow sets counter to the photo's position.
 */
public class CheerleaderCalendarPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String thumbUrl;
    public String imageUrl;
    /** The calendar page image; the image when the feed has none. */
    public String slideUrl;
    /** Image laid over the photo (the calendar grid); "" for none. */
    public String overlayUrl;
    /** Full size file to save; "" for none. */
    public String downloadUrl;
    public SocialShareData social;
    /**
     * Not read from the feed; stays 0 until it is set.
     */
    public int counter;

    public CheerleaderCalendarPhoto(Node n) {
        id = value(n, "Id");
        title = value(n, "Title");
        imageUrl = value(n, "ImageUrl");
        // Url is the fallback name for the image. The image then stands in for a missing thumbnail
        // and slide, so only Url="a.jpg" gives a.jpg for all three; the image must be resolved
        // first.
        if (imageUrl.length() == 0) imageUrl = value(n, "Url");
        thumbUrl = value(n, "ThumbUrl");
        if (thumbUrl.length() == 0) thumbUrl = imageUrl;
        slideUrl = value(n, "SlideUrl");
        if (slideUrl.length() == 0) slideUrl = imageUrl;
        overlayUrl = value(n, "OverlayUrl");
        downloadUrl = value(n, "DownloadUrl");
        // A null node is passed when there is no Social child.
        social = new SocialShareData(n.hasChildWithName("Social") ? n.getChildWithName("Social") : null);
    }

    /**
     * An empty attribute counts as missing, so the child's text is used instead;
     * getAttributeWithName must return non-null, since its length is read.
     */
    private static String value(Node n, String name) {
        String v = n.getAttributeWithName(name);
        return v.length() > 0 ? v : n.getTextForChild(name);
    }
}
