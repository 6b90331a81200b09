/*
 * Collects the Photo children of a PHOTO headline item, up to a global limit. Each Photo keeps
 * only its Url and Caption attributes.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photos of a PHOTO headline item, at most MAX_COUNT of them.
 */
public class HeadlinePhotoData implements Serializable {

    /** The most photos kept for one headline item; set from the device's memory at start-up. */
    public static int MAX_COUNT = 5;

    public static class Photo implements Serializable {
        public final String url;
        public final String caption;

        public Photo(Node n) {
            url = n.getAttributeWithName("Url");
            caption = n.getAttributeWithName("Caption");
        }
    }

    public final ArrayList<Photo> photos = new ArrayList<>();

    /**
     * @param n the headline item node, whose Photo children are read
     */
    public HeadlinePhotoData(Node n) {
        for (Node photoNode : n.getChildrenWithName("Photo")) {
            // The limit is checked before each add, so with MAX_COUNT 5 and 8 Photo children the
            // first 5 are kept. MAX_COUNT is read when the object is built, so changing it later
            // does not trim lists already built.
            if (photos.size() >= MAX_COUNT) break;
            photos.add(new Photo(photoNode));
        }
    }

    /**
     * The number of photos kept, which is never more than the MAX_COUNT in force when the object
     * was built.
     */
    public int size() {
        return photos.size();
    }
}
