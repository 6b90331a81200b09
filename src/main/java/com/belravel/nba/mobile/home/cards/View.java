/*
 * Parses one entry of a card's Views list into public fields and keeps the id of its card. The
 * image url comes from ImageURL or, failing that, ImageUrl. A URLs child adds alternative links,
 * which pickValidUrl checks in order against YCUrlResolver, overwriting URL with the first one
 * that is supported.
 */
package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

/**
 * One entry of a card's Views list: a thumbnail, player, menu item or stats page with its link.
 * The Type attribute picks the kind; an unknown type leaves {@link #type} null and the card drops
 * the view.
 */
public class View {
    public enum ViewType {Thumbnail, Player, Uber, MenuItem, GameFlow, GameMatchup, ShotTracker, Standings, Web, Image}

    public ViewType type;
    public String cardId;
    public String title;
    public String description;
    public String imageUrl;
    public String URL;
    public String[] urls;
    public String analyticsId;
    public String internalName;
    public String backgroundTypeStyle;
    private Layout layout;

    public View(Node node, String cardId) {
        this.cardId = cardId;
        try {
            // valueOf matches the exact enum name, so "thumbnail" in lower case gives null.
            type = ViewType.valueOf(node.getAttributeWithName("Type"));
        } catch (IllegalArgumentException e) {
            type = null;
        }
        title = node.getTextForChild("Title");
        description = node.getTextForChild("Description");
        imageUrl = node.hasChildWithName("ImageURL") ? node.getTextForChild("ImageURL") : node.getTextForChild("ImageUrl");
        URL = node.getTextForChild("URL");
        analyticsId = node.getTextForChild("AnalyticsID");
        internalName = node.getTextForChild("InternalName");
        if (node.hasChildWithName("URLs")) {
            ArrayList<Node> urlNodes = node.getChildWithName("URLs").getChildrenWithName("URL");
            urls = new String[urlNodes.size()];
            for (int i = 0; i < urls.length; i++) {
                // Keeps the raw text of each URL node, in document order.
                urls[i] = urlNodes.get(i).text;
            }
        }
        // Layout accepts a null node and then keeps its defaults.
        layout = new Layout(node.getChildWithName("Layout"));
    }

    /**
     * Picks the first supported URL of the URLs list as the view's URL; without one, the single
     * URL child must be supported.
     */
    public boolean pickValidUrl() {
        if (urls != null) {
            for (String url : urls) {
                if (YCUrlResolver.get().isYCUrlSupported(new YCUrl(url))) {
                    this.URL = url;
                    return true;
                }
            }
        }
        // Reached when there is no list or no entry in it is supported; URL keeps its parsed
        // value, and only the result says whether it is usable. Example: urls [unsupported a,
        // supported b] sets URL to b and returns true before this line.
        return YCUrlResolver.get().isYCUrlSupported(new YCUrl(URL));
    }

    public void setViewBackgroundType(String backgroundType) {
        this.backgroundTypeStyle = backgroundType;
    }

    public Layout getLayout() {
        return layout;
    }
}
