/*
 * Reads share texts from a Social node into public fields, filling the per-network texts from the
 * general text when they are empty.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The share texts of a piece of content, from its Social element: a general text, the link, and
 * texts for Facebook and Twitter (which fall back to the general text).
 */
public class SocialShareData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public String url;
    public String facebook;
    public String twitter;
    /** False when the content came without share data. */
    public boolean isShareable = true;

    public SocialShareData(Node node) {
        // A null node is swapped for an empty Social node, so the fields are read the same way and
        // isShareable is false.
        if (node == null) {
            node = new Node("Social");
            isShareable = false;
        }
        text = node.getTextForChild("Text");
        url = node.getTextForChild("Url");
        facebook = node.getTextForChild("Facebook");
        twitter = node.getTextForChild("Twitter");
        // With Text "Great game" and no Facebook child, facebook becomes "Great game".
        if (facebook.isEmpty()) facebook = text;
        if (twitter.isEmpty()) twitter = text;
    }
}
