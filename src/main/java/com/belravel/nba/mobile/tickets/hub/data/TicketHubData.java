/*
 * Builds the ticket hub's content feed from a root element and accepts categories either directly
 * under the root or inside an Exclusives wrapper. Each one becomes an ExclusiveCategory, kept in
 * feed order.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The exclusive content feed of the ticket hub: its categories in feed order, from the
 * Category elements at its top or in an Exclusives element.
 */
public class TicketHubData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final ArrayList<ExclusiveCategory> categories = new ArrayList<ExclusiveCategory>();

    public TicketHubData(Node root) {
        // When an Exclusives child exists, only the categories inside it are read, and any that
        // sit directly under the root are ignored.
        Node list = root.hasChildWithName("Exclusives") ? root.getChildWithName("Exclusives") : root;
        for (Node category : list.getChildrenWithName("Category")) {
            categories.add(new ExclusiveCategory(category));
        }
    }
}
