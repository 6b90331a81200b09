/*
 * Holds one navigation-menu entry built from one of three sources: a type and id alone, a config
 * Node, or a NavigationSideMenuCardsEntry from a cards-style menu. The Node constructor reads
 * every field through value, which tries an attribute first and then a child's text, and yields ""
 * when neither exists, so fields from that path are never null. Colors go through colorValue and
 * fall back to the app-wide defaults held by NavigationSideMenuCardsEntry. The platform and
 * form-factor checks are static helpers that NavigationSideMenuCardsEntry also calls, so both
 * classes filter entries the same way.
 */
package com.belravel.common.android.ui.menu;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One entry of a navigation menu, read from an Item of a menu config. An entry has a type, a
 * label, an icon and the YC url it opens. Values are read from the attribute of the given name,
 * or else from the child of that name:
 * <pre>
 * &lt;Item Type="Link" Name="News" Url="yc://feature/NEWS" Icon="http://..." Platforms="A" FormFactors="mt"/&gt;
 * </pre>
 * Platforms lists the platforms the entry is for ("A" for Android) and FormFactors the device
 * kinds ("m" phones, "t" tablets); an entry without them is shown everywhere. An entry of type
 * AppLaunch carries an AppLaunch child (AppName, PackageName, Message, DownloadButton,
 * CancelButton, Test).
 */
public class NavigationMenuEntry {

    /**
     * fromString compares names with underscores removed, so a new constant must stay distinct
     * from the others once its underscores are dropped.
     */
    public enum EntryType {
        HOME,
        LINK,
        BLANK,
        RADIO,
        VENUE_HOME,
        APP_DL_LAUNCH,
        KEEPSAKE,
        SECTION,
        DIVIDER,
        BACKGROUNDIMAGE,
        TEAM_LOGO,
        IMAGE;

        /**
         * Matches the name ignoring case, spaces and underscores ("AppDlLaunch", "app_dl_launch");
         * "AppLaunch" and "Header" are also read. Anything else is a LINK.
         */
        public static EntryType fromString(String str) {
            if (TextUtils.isEmpty(str)) {
                return LINK;
            }
            // Upper-casing in Locale.US avoids locale-specific case rules, and stripping every
            // non-alphanumeric character turns "app_dl_launch", "App Dl Launch" and "AppDlLaunch"
            // into "APPDLLAUNCH", which matches APP_DL_LAUNCH with its underscore removed.
            String key = str.toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
            for (EntryType type : values()) {
                if (type.name().replace("_", "").equals(key)) {
                    return type;
                }
            }
            // The aliases are checked only after no constant matched.
            if (key.equals("APPLAUNCH")) {
                return APP_DL_LAUNCH;
            }
            if (key.equals("HEADER")) {
                return SECTION;
            }
            return LINK;
        }
    }

    /**
     * These initial values stand for the (type, id) constructor, which sets only type, id and the
     * colors.
     */
    public EntryType type = EntryType.LINK;
    public String id = "";

    /** The label shown in the menu */
    public String name = "";
    /** The title of the entry (the label when no title is given) */
    public String title = "";
    public String description = "";

    /** The YC url the entry opens */
    public String url = "";
    public String icon_uri = "";
    /** The name of a drawable used as the background of the entry's button */
    public String image_uri = "";
    public String background_img_url = "";
    public boolean has_badge = false;

    public String app_launch_app_name = "";
    public String app_launch_package_name = "";
    public String app_launch_message = "";
    public String app_launch_download_button_text = "";
    public String app_launch_cancel_button_text = "";
    public boolean app_launch_test = false;

    /** Colors of the entry's icon and label when selected/unselected, and its background */
    public int selected_tint_color = Color.WHITE;
    public int unselected_tint_color = Color.LTGRAY;
    public int background_color = Color.TRANSPARENT;
    /** Color of the entry's icon and label in the 3D menu */
    public int selected_tint_3d_color = Color.WHITE;

    /** Whether the entry was made from a NavigationSideMenuCardsEntry */
    public boolean constructedViaCard = false;

    /**
     * Kept as the raw config strings and read only by the is...Entry checks; "" means every
     * platform or form factor.
     */
    private String platforms = "";
    private String form_factors = "";

    public NavigationMenuEntry(EntryType type, String id) {
        this.type = type;
        this.id = id;
        setDefaultColors();
    }

    public NavigationMenuEntry(Node node, String id) {
        this.id = id;
        this.type = EntryType.fromString(value(node, "Type"));
        this.name = value(node, "Name");
        this.title = value(node, "Title");
        // Each of name and title falls back to the other, so an Item that gives only one still has
        // both; if both are missing, both stay "".
        if (name.length() == 0) name = title;
        if (title.length() == 0) title = name;
        this.description = value(node, "Description");
        this.url = value(node, "Url");
        this.icon_uri = value(node, "Icon");
        this.image_uri = value(node, "Image");
        this.background_img_url = value(node, "BackgroundImage");
        // Only a case-insensitive "true" sets the flag; values such as "1" or "yes", or no value
        // at all, leave it false.
        this.has_badge = "true".equalsIgnoreCase(value(node, "HasBadge"));
        this.platforms = value(node, "Platforms");
        this.form_factors = value(node, "FormFactors");

        // Without an AppLaunch child, the app-launch strings stay "" and app_launch_test stays
        // false.
        if (node.hasChildWithName("AppLaunch")) {
            Node app = node.getChildWithName("AppLaunch");
            app_launch_app_name = value(app, "AppName");
            app_launch_package_name = value(app, "PackageName");
            app_launch_message = value(app, "Message");
            app_launch_download_button_text = value(app, "DownloadButton");
            app_launch_cancel_button_text = value(app, "CancelButton");
            app_launch_test = "true".equalsIgnoreCase(value(app, "Test"));
        }

        // The defaults are loaded first so that colorValue falls back to the current app-wide
        // colors when the Item gives no color or one that cannot be parsed.
        setDefaultColors();
        selected_tint_color = colorValue(node, "SelectedTintColor", selected_tint_color);
        unselected_tint_color = colorValue(node, "UnselectedTintColor", unselected_tint_color);
        background_color = colorValue(node, "BackgroundColor", background_color);
        selected_tint_3d_color = colorValue(node, "SelectedTint3DColor", selected_tint_3d_color);
    }

    /**
     * An entry of a menu read from cards (menu config version 1).
     *
     * @param isHeaderEntry true when the card is a section heading
     */
    public NavigationMenuEntry(NavigationSideMenuCardsEntry entry, String id, boolean isHeaderEntry) {
        // Fields a card does not carry, such as image_uri, has_badge and the app-launch values,
        // keep their initial values.
        this.id = id;
        // A header card is always a SECTION whatever its Type; otherwise its type string goes
        // through the same matching as an Item's.
        this.type = isHeaderEntry ? EntryType.SECTION : EntryType.fromString(entry.type);
        // A card has only a title, so name and title get the same value.
        this.name = entry.title;
        this.title = entry.title;
        this.description = entry.description;
        this.url = entry.url;
        this.icon_uri = entry.icon_url;
        this.background_img_url = entry.background_image_url;
        this.platforms = entry.platforms;
        this.form_factors = entry.form_factors;
        // The card's getters already fall back to the app-wide defaults, so setDefaultColors is
        // not needed on this path.
        this.selected_tint_color = entry.getSelectedTintColor();
        this.unselected_tint_color = entry.getUnselectedTintColor();
        this.background_color = entry.getBackgroundColor();
        this.selected_tint_3d_color = entry.getSelectedTint3DColor();
        this.constructedViaCard = true;
    }

    private void setDefaultColors() {
        // The values are copied at construction, so changing the defaults later does not recolor
        // entries that already exist.
        selected_tint_color = NavigationSideMenuCardsEntry.getDefaultSelectedTintColor();
        unselected_tint_color = NavigationSideMenuCardsEntry.getDefaultUnselectedTintColor();
        background_color = NavigationSideMenuCardsEntry.getDefaultBackgroundColor();
        selected_tint_3d_color = NavigationSideMenuCardsEntry.getDefaultSelectedTint3DColor();
    }

    /**
     * The color of the entry's icon and label in the 3D menu
     */
    public int getTintColorWhenIn3d() {
        return selected_tint_3d_color;
    }

    public boolean isAndroidEntry() {
        return isAndroidPlatform(platforms);
    }

    public boolean isMobileEntry() {
        return isFormFactor(form_factors, "m");
    }

    public boolean isTabletEntry() {
        return isFormFactor(form_factors, "t");
    }

    static boolean isAndroidPlatform(String platforms) {
        // An empty list means every platform; otherwise any "A" in the upper-cased list counts, so
        // "iA" and "a" match and "i" does not.
        return TextUtils.isEmpty(platforms) || platforms.toUpperCase(Locale.US).contains("A");
    }

    static boolean isFormFactor(String formFactors, String formFactor) {
        // A substring test after lower-casing, so "MT" contains both "m" and "t"; an empty list
        // matches every form factor.
        return TextUtils.isEmpty(formFactors) || formFactors.toLowerCase(Locale.US).contains(formFactor);
    }

    /**
     * The attribute of the given name, or else the text of the child of that name; "" when there
     * is neither.
     */
    static String value(Node node, String key) {
        // A null node reads as "" for every key, so the callers need no null check of their own.
        if (node == null) {
            return "";
        }
        // An attribute wins over a child of the same name, even when the attribute is empty.
        if (node.hasAttributeWithName(key)) {
            String attribute = node.getAttributeWithName(key);
            return attribute == null ? "" : attribute.trim();
        }
        if (node.hasChildWithName(key)) {
            String text = node.getTextForChild(key);
            return text == null ? "" : text.trim();
        }
        return "";
    }

    static int colorValue(Node node, String key, int defaultColor) {
        String color = value(node, key);
        if (color.length() > 0) {
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of color names;
                // anything else throws IllegalArgumentException, and the default is kept.
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }
}
