/*
 * Builds an exclusive-content category from a Category element: its title and image, then one
 * ExclusiveItem per Item child in document order, held as the list itself.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A category of exclusive content with its items:
 * {@code <Category Title="" ImageUrl=""><Item .../>...</Category>}.
 */
public class ExclusiveCategory extends ArrayList<ExclusiveItem> {

    private static final long serialVersionUID = 1L;

    public String title;
    public String imageUrl;

    public ExclusiveCategory(Node n) {
        // Uses ExclusiveItem's package-private reader, so categories and items look up values by
        // the same attribute-then-child rule.
        title = ExclusiveItem.value(n, "Title");
        imageUrl = ExclusiveItem.value(n, "ImageUrl");
        for (Node item : n.getChildrenWithName("Item")) {
            add(new ExclusiveItem(item));
        }
    }
}
