/*
 * Parses a TitleBar node into plain public fields that a title bar can be built from. Every string
 * comes from value, which reads an attribute first and a child element second, so either form
 * works. Buttons keep the order in which they appear, with left and right in separate lists.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a screen's title bar is built from its feed instead of from the app's defaults:
 * <pre>
 * &lt;TitleBar Title="Scores" Logo="http://..." ShowLogo="false" ShowRadio="true"&gt;
 *   &lt;LeftButton Icon="http://..." Title="Back" Url="yc://feature/HOME"/&gt;
 *   &lt;RightButton Icon="http://..." Title="Share" Url="yc://feature/WEB?url=..."/&gt;
 * &lt;/TitleBar&gt;
 * </pre>
 * Title replaces the screen's title when not empty; Logo is an image shown instead of the title,
 * and ShowLogo shows the app's title bar logo when there is no Logo. The buttons open their YC
 * urls.
 */
public class DynamicTitleBarData implements Serializable {

    /**
     * A button of the title bar
     */
    public static class Button implements Serializable {
        public String iconUrl = "";
        public String title = "";
        public String url = "";

        public Button() {
        }

        public Button(Node node) {
            iconUrl = value(node, "Icon");
            title = value(node, "Title");
            url = value(node, "Url");
        }
    }

    public String title = "";
    public String logoUrl = "";
    public boolean showLogo = false;
    public boolean showRadio = true;
    public ArrayList<Button> leftButtons = new ArrayList<Button>();
    public ArrayList<Button> rightButtons = new ArrayList<Button>();

    public DynamicTitleBarData() {
    }

    public DynamicTitleBarData(Node node) {
        title = value(node, "Title");
        logoUrl = value(node, "Logo");
        // Off unless the value is true in any letter case, so a missing ShowLogo gives false.
        showLogo = "true".equalsIgnoreCase(value(node, "ShowLogo"));
        // On unless the value is false in any letter case, so a missing or misspelt ShowRadio
        // keeps the radio shown.
        showRadio = !"false".equalsIgnoreCase(value(node, "ShowRadio"));
        for (Node button : node.getChildrenWithName("LeftButton")) {
            leftButtons.add(new Button(button));
        }
        for (Node button : node.getChildrenWithName("RightButton")) {
            rightButtons.add(new Button(button));
        }
    }

    /**
     * An attribute that is present wins over a child of the same name, even when empty; values are
     * trimmed, and a missing key gives the empty string.
     */
    private static String value(Node node, String key) {
        if (node.hasAttributeWithName(key)) {
            String value = node.getAttributeWithName(key);
            return value == null ? "" : value.trim();
        }
        if (node.hasChildWithName(key)) {
            String value = node.getTextForChild(key);
            return value == null ? "" : value.trim();
        }
        return "";
    }
}
