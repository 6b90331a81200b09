/*
 * Reads one event's detail from an Event child of the root, or from the root itself when there is
 * none. Each field comes from the first of its alternative names that gives non-empty text. The
 * ShareData getters hand the id, title, image and social texts to the sharing code.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;

/**
 * One event's detail page: {@code <Event Id=""><Title/><Date/><Info/><ImageUrl/><TicketUrl/>
 * <Social>...</Social></Event>} (or those children directly under the root). Shareable through
 * its Social texts.
 */
public class EventDetailData implements Serializable, ShareData {

    private static final long serialVersionUID = -5315017713394932441L;

    public String id;
    public String title;
    /** Null when the feed gives no (readable) date. */
    public Date date;
    public String info;
    public String imageUrl;
    public String ticketUrl;
    public SocialShareData social;

    public EventDetailData(Node root) {
        Node n = root.hasChildWithName("Event") ? root.getChildWithName("Event") : root;
        id = n.getAttributeWithName("Id");
        // The Id attribute wins; the Id child element is used only when the attribute is empty.
        if (id.length() == 0) id = n.getTextForChild("Id");
        title = n.getTextForChild("Title");
        // An empty Date, or any parse failure, leaves date null instead of failing the whole page;
        // the text is trimmed before parsing.
        try {
            String d = n.getTextForChild("Date");
            date = d.length() > 0 ? DateFormatter.parseIso8601(d.trim()) : null;
        } catch (Exception e) {
            date = null;
        }
        info = n.getTextForChild("Info");
        // Info falls back to Description, and TicketUrl to TicketsUrl, when the first name gives
        // empty text.
        if (info.length() == 0) info = n.getTextForChild("Description");
        imageUrl = n.getTextForChild("ImageUrl");
        ticketUrl = n.getTextForChild("TicketUrl");
        if (ticketUrl.length() == 0) ticketUrl = n.getTextForChild("TicketsUrl");
        // Without a Social child, the share data is built from null.
        social = new SocialShareData(n.hasChildWithName("Social") ? n.getChildWithName("Social") : null);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getHeadline() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return social;
    }
}
