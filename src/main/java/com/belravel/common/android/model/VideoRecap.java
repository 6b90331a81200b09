/*
 * Reads a recap video's id, title, video url and image url from a node, preferring child text and
 * falling back to attributes; any value not found is the empty string.
 */
package com.belravel.common.android.model;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The recap video of a game (a VideoRecap element), playable as a video MediaItem.
 */
public class VideoRecap implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String video_url;
    public String image_url;

    public VideoRecap(Node node) {
        id = first(node.getTextForChild("Id"), node.getAttributeWithName("Id"));
        title = first(node.getTextForChild("Title"), node.getAttributeWithName("Title"));
        // The video url comes from the VideoUrl child, then the MediaUrl child, then the VideoUrl
        // attribute, and the first non-empty one wins.
        video_url = first(node.getTextForChild("VideoUrl"), node.getTextForChild("MediaUrl"), node.getAttributeWithName("VideoUrl"));
        image_url = first(node.getTextForChild("ImageUrl"), node.getAttributeWithName("ImageUrl"));
    }

    private static String first(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) return value;
        }
        return "";
    }
}
