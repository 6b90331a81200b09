/*
 * Parses a game article feed into headline, date, story, image URL and share texts, and decides
 * whether the article can be shown; the recap screen reads its feed with it too.
 */
package com.belravel.nba.mobile.gamestats.preview;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Game preview article (a Preview node, or a root holding one): Available, Headline, Date, Story,
 * ImageUrl and the Social texts used for sharing.
 */
public class PreviewData implements Serializable {

    private static final long serialVersionUID = -1283419985510367441L;

    /**
     * Share texts of the article (a Social node).
     */
    public static class Social implements Serializable {
        private static final long serialVersionUID = 6466315093659442370L;
        public String text;
        public String url;
        public String facebook;
        public String twitter;

        public Social(Node node) {
            text = node.getTextForChild("Text");
            url = node.getTextForChild("Url");
            facebook = node.getTextForChild("Facebook");
            twitter = node.getTextForChild("Twitter");
            // An empty Facebook or Twitter text falls back to Text, so each network still gets a
            // message when only Text is given.
            if (facebook.isEmpty()) facebook = text;
            if (twitter.isEmpty()) twitter = text;
        }
    }

    public String gameId;
    public boolean available;
    public String headline;
    public String date;
    public String story;
    public String imageUrl;
    public Social social;

    public PreviewData(Node root, String gameId) {
        Node preview = root.hasChildWithName("Preview") ? root.getChildWithName("Preview") : root;
        this.gameId = gameId;
        headline = preview.getTextForChild("Headline");
        date = preview.getTextForChild("Date");
        story = preview.getTextForChild("Story");
        imageUrl = preview.getTextForChild("ImageUrl");
        social = new Social(preview.getChildWithName("Social"));
        // An explicit Available child decides. Without one, the article counts as available
        // exactly when Story is non-empty; e.g. no Available and an empty Story give false.
        available = preview.hasChildWithName("Available")
                ? preview.getBooleanChildWithName("Available")
                : !story.isEmpty();
    }
}
