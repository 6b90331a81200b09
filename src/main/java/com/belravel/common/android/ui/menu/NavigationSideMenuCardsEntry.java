/*
 * Parses one Item of a version-1 menu config. Nested Items are turned into children recursively,
 * so a Section's contents form a tree below it. Strings come from NavigationMenuEntry.value, with
 * the same attribute-then-child lookup, and the optional Data block becomes a key/value map.
 * Colors are kept as nullable Integers so that "not given" stays distinct from any real color. The
 * getters resolve null to static, app-wide defaults at each call, and the setters change those
 * defaults for every entry at once.
 */
package com.belravel.common.android.ui.menu;

import android.graphics.Color;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An entry of a side menu config of version 1, where the menu is described the way cards are:
 * <pre>
 * &lt;Menu&gt;
 *   &lt;Item Title="News" Url="yc://feature/NEWS" Icon="http://..." Favourite="true"&gt;
 *     &lt;Data&gt;&lt;Entry Key="team" Value="1"/&gt;&lt;/Data&gt;
 *   &lt;/Item&gt;
 *   &lt;Item Type="Section" Title="League"&gt;
 *     &lt;Item Type="Link" Title="Scores" Url="yc://feature/SCORES" /&gt;
 *   &lt;/Item&gt;
 * &lt;/Menu&gt;
 * </pre>
 * An Item of type Section (or Header) is a heading; the Items it holds follow it in the menu. Colors not given by the entry
 * (SelectedTintColor, UnselectedTintColor, BackgroundColor, SelectedTint3DColor) take the
 * defaults set by the app.
 */
public class NavigationSideMenuCardsEntry {

    /**
     * Shared by all entries and by NavigationMenuEntry.setDefaultColors; a change shows in this
     * class's getters at once, but not in NavigationMenuEntry objects already built, since those
     * copy the value.
     */
    private static int defaultSelectedTintColor = Color.WHITE;
    private static int defaultUnselectedTintColor = Color.LTGRAY;
    private static int defaultBackgroundColor = Color.TRANSPARENT;
    private static int defaultSelectedTint3DColor = Color.WHITE;

    public String type = "";
    public String title = "";
    public String description = "";
    public String url = "";
    public String icon_url = "";
    public String background_image_url = "";
    public String platforms = "";
    public String form_factors = "";
    public boolean isFavourite = false;
    /**
     * True for Section or Header in any case; the type string itself is kept as written.
     */
    public boolean isSection = false;
    /**
     * Filled from the Entry elements under Data; a repeated Key keeps the last Value.
     */
    public HashMap<String, String> data = new HashMap<String, String>();

    /** The Items held by this one, shown after it */
    public ArrayList<NavigationSideMenuCardsEntry> children = new ArrayList<NavigationSideMenuCardsEntry>();

    /**
     * Null when the Item gives no color or gives one that Color.parseColor rejects.
     */
    private Integer selectedTintColor, unselectedTintColor, backgroundColor, selectedTint3DColor;

    public NavigationSideMenuCardsEntry(Node node) {
        type = NavigationMenuEntry.value(node, "Type");
        isSection = "Section".equalsIgnoreCase(type) || "Header".equalsIgnoreCase(type);
        title = NavigationMenuEntry.value(node, "Title");
        // Falls back to Name, so Items written in the other menu format still get a label.
        if (title.length() == 0) title = NavigationMenuEntry.value(node, "Name");
        description = NavigationMenuEntry.value(node, "Description");
        url = NavigationMenuEntry.value(node, "Url");
        icon_url = NavigationMenuEntry.value(node, "Icon");
        background_image_url = NavigationMenuEntry.value(node, "BackgroundImage");
        platforms = NavigationMenuEntry.value(node, "Platforms");
        form_factors = NavigationMenuEntry.value(node, "FormFactors");
        String favourite = NavigationMenuEntry.value(node, "Favourite");
        // Type "FavoriteTeam" also marks the entry, matched case-sensitively, unlike the Section
        // check.
        isFavourite = "true".equalsIgnoreCase(favourite) || "FavoriteTeam".equals(type);

        selectedTintColor = color(node, "SelectedTintColor");
        unselectedTintColor = color(node, "UnselectedTintColor");
        backgroundColor = color(node, "BackgroundColor");
        selectedTint3DColor = color(node, "SelectedTint3DColor");

        if (node.hasChildWithName("Data")) {
            for (Node entry : node.getChildWithName("Data").getChildrenWithName("Entry")) {
                data.put(entry.getAttributeWithName("Key"), entry.getAttributeWithName("Value"));
            }
        }

        // Each nested Item is parsed the same way, so sections can nest to any depth, and children
        // keep the order of the config.
        for (Node item : node.getChildrenWithName("Item")) {
            children.add(new NavigationSideMenuCardsEntry(item));
        }
    }

    private static Integer color(Node node, String key) {
        String value = NavigationMenuEntry.value(node, key);
        if (value.length() == 0) {
            return null;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isAndroidEntry() {
        return NavigationMenuEntry.isAndroidPlatform(platforms);
    }

    public boolean isMobileEntry() {
        return NavigationMenuEntry.isFormFactor(form_factors, "m");
    }

    public boolean isTabletEntry() {
        return NavigationMenuEntry.isFormFactor(form_factors, "t");
    }

    public int getSelectedTintColor() {
        // Resolved at each call, so a later change to the default affects entries that gave no
        // color of their own.
        return selectedTintColor != null ? selectedTintColor : defaultSelectedTintColor;
    }

    public int getUnselectedTintColor() {
        return unselectedTintColor != null ? unselectedTintColor : defaultUnselectedTintColor;
    }

    public int getBackgroundColor() {
        return backgroundColor != null ? backgroundColor : defaultBackgroundColor;
    }

    public int getSelectedTint3DColor() {
        return selectedTint3DColor != null ? selectedTint3DColor : defaultSelectedTint3DColor;
    }

    public static void setDefaultSelectedTintColor(int color) {
        defaultSelectedTintColor = color;
    }

    public static void setDefaultUnselectedTintColor(int color) {
        defaultUnselectedTintColor = color;
    }

    public static void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
    }

    public static void setDefaultSelectedTint3DColor(int color) {
        defaultSelectedTint3DColor = color;
    }

    public static int getDefaultSelectedTintColor() {
        return defaultSelectedTintColor;
    }

    public static int getDefaultUnselectedTintColor() {
        return defaultUnselectedTintColor;
    }

    public static int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public static int getDefaultSelectedTint3DColor() {
        return defaultSelectedTint3DColor;
    }
}
