/*
 * Takes the first two View children of the widget node in order, ignores any beyond them, and
 * turns each into a WidgetView.
 */
package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Locale;

/**
 * What the two slots of the home screen widget show, read from the Widget element of the home
 * feed: {@code <Widget><View Type="MEDIA" Id="..."/><View Type="SCHEDULE" Id="..."/></Widget>}.
 * A slot the feed leaves out is null.
 */
public class HomeWidgetData {

    public final WidgetView first;
    public final WidgetView second;

    public HomeWidgetData(Node n) {
        ArrayList<Node> views = n.getChildrenWithName("View");
        first = views.size() > 0 ? viewFromNode(views.get(0)) : null;
        second = views.size() > 1 ? viewFromNode(views.get(1)) : null;
    }

    private static WidgetView viewFromNode(Node n) {
        WidgetViewType type;
        try {
            // The type is matched after trimming and upper-casing, so " media " maps to MEDIA. A
            // name with no matching constant falls back to the loading card.
            type = WidgetViewType.valueOf(n.getAttributeWithName("Type").trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            type = WidgetViewType.LOADING;
        }
        return new WidgetView(type, n.getAttributeWithName("Id"));
    }
}
