/*
 * Reads one inbox message from an XML node and parses its Date text into a Date. date_formatted
 * comes from the feed, or, when the feed gives none, is made by formatting that Date. A missing or
 * unreadable date becomes the current time, so d is never null and the formatted text always has a
 * value.
 */
package com.belravel.nba.mobile.messages;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;

/**
 * One message of the team inbox:
 * {@code <Message Id=""><Title/><Description/><Url/><Date>2024-03-01T19:00:00Z</Date><DateFormatted/></Message>}
 * (Id may also be a child).
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String description;
    public String url;
    /** When it was sent. */
    public Date d;
    public String date_formatted;

    public Message(Node n) {
        id = n.getAttributeWithName("Id");
        if (id.length() == 0) id = n.getTextForChild("Id");
        title = n.getTextForChild("Title");
        description = n.getTextForChild("Description");
        url = n.getTextForChild("Url");
        // The Date text is trimmed before parsing, so surrounding whitespace in the feed does not
        // fail it.
        d = parseDate(n.getTextForChild("Date"));
        date_formatted = n.getTextForChild("DateFormatted");
        if (date_formatted.length() == 0) {
            try {
                date_formatted = DateFormatter.formatDate(d, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME);
            } catch (java.text.ParseException e) {
                // formatting a parsed Date does not fail; the formatter only declares it
            }
        }
    }

    /**
     * Null text, empty text and any parse failure all give the current time. For example, a Date
     * of "soon" shows as the moment the feed was read.
     */
    private static Date parseDate(String value) {
        try {
            if (value != null && value.length() > 0) {
                return DateFormatter.parseIso8601(value.trim());
            }
        } catch (Exception e) {
            // fall through
        }
        return new Date();
    }
}
