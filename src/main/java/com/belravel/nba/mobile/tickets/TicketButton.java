/*
 * Builds one tickets-menu button from a config element, reading each value from an attribute or,
 * when that is empty, from a child element of the same name. The constructor fills every field in
 * one pass and applies the fallbacks as it goes. The phone, the app package and the Type decide
 * how the button behaves, and the class is Serializable so a button can be passed on whole.
 */
package com.belravel.nba.mobile.tickets;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One button of the tickets menu config: an Item (or Button) element, its values as attributes
 * or children:
 * <pre>
 * &lt;Item Label="SEASON TICKETS" Url="http://... or yc://..." AltName="Season Tickets"
 *       Phone="(555) 010-2000" AppName="" AppPackage="" WideViewport="true" OverviewMode="true"
 *       ResMajor="" ResMinor=""/&gt;
 * </pre>
 * A Phone makes it a call button; an AppPackage makes it launch (or offer) that app.
 */
public class TicketButton implements Serializable {

    private static final long serialVersionUID = 1L;

    public String label;
    public String alt_name;
    public String url;
    public boolean is_call_button;
    public String formatted_phone;
    public String unformatted_phone;
    public String appLaunchName;
    public String appLaunchPackageName;
    public boolean wide_viewport;
    public boolean overview_mode;
    public String analyticsMajor;
    public String analyticsMinor;

    public TicketButton(Node n) {
        label = value(n, "Label");
        // The label falls back from Label to Title to Name, and stays "" if all three are empty.
        if (label.length() == 0) label = value(n, "Title");
        if (label.length() == 0) label = value(n, "Name");
        alt_name = value(n, "AltName");
        if (alt_name.length() == 0) alt_name = label;
        url = value(n, "Url");
        formatted_phone = value(n, "Phone");
        // Keeps only digits and '+', so "(555) 010-2000" becomes "5550102000", and an empty Phone
        // gives "".
        unformatted_phone = formatted_phone.replaceAll("[^0-9+]", "");
        // Any digit or '+' left in Phone makes this a call button, and so does a Type of CALL in
        // any case, even with no number.
        is_call_button = unformatted_phone.length() > 0 || "CALL".equalsIgnoreCase(value(n, "Type"));
        appLaunchName = value(n, "AppName");
        appLaunchPackageName = value(n, "AppPackage");
        // Boolean.parseBoolean is true only for "true" in any case, so an empty or other value
        // gives false.
        wide_viewport = Boolean.parseBoolean(value(n, "WideViewport"));
        overview_mode = Boolean.parseBoolean(value(n, "OverviewMode"));
        analyticsMajor = value(n, "ResMajor");
        // Analytics default to the TICKETS major resource, with the button's label as the minor
        // resource.
        if (analyticsMajor.length() == 0) analyticsMajor = "TICKETS";
        analyticsMinor = value(n, "ResMinor");
        if (analyticsMinor.length() == 0) analyticsMinor = label;
    }

    /**
     * Uses a non-empty attribute if there is one, and otherwise the text of the child element with
     * that name.
     */
    private static String value(Node n, String name) {
        String v = n.getAttributeWithName(name);
        return v.length() > 0 ? v : n.getTextForChild(name);
    }

    /** True when the button opens another app rather than a page. */
    public boolean isAppLaunch() {
        return appLaunchPackageName != null && appLaunchPackageName.length() > 0;
    }
}
