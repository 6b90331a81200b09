/*
 * Parses the team's tweet feed into a list of Tweet objects plus the hashtag text for the user's
 * own tweets, whether the tweets sit under the root or under a Tweets wrapper.
 */
package com.belravel.nba.mobile.twitter.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team's Twitter feed: its tweets in feed order (Tweet elements at the top or in a Tweets
 * element) and the hashtags to put in the user's own tweets ({@code <Hashtags>#Team</Hashtags>}
 * or a Hashtags attribute).
 */
public class TwitterData extends ArrayList<Tweet> {

    private static final long serialVersionUID = 1L;

    public String hashtags;

    public TwitterData(Node root) {
        Node list = root.hasChildWithName("Tweets") ? root.getChildWithName("Tweets") : root;
        // Hashtags are searched in order: a child of the root, a child of the tweet list, then an
        // attribute of the list, and the first non-empty value wins. With no Tweets wrapper the
        // list is the root, so the second step repeats the first.
        hashtags = root.getTextForChild("Hashtags");
        if (hashtags.length() == 0) hashtags = list.getTextForChild("Hashtags");
        if (hashtags.length() == 0) hashtags = list.getAttributeWithName("Hashtags");
        for (Node n : list.getChildrenWithName("Tweet")) {
            add(new Tweet(n));
        }
    }
}
