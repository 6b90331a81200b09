/*
 * Holds one headline entry built from an Item node. Each attribute is copied once into a final
 * field, so the object does not change after it is built and can be passed on as Serializable.
 * Only PHOTO items also parse their Photo children, through HeadlinePhotoData.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One item of the home screen's headline, read from an Item element of the home feed:
 * {@code <Item Type="BOXSCORE" Id="..." Title="..." ImageUrl="..." Url="..."/>}. For a BOXSCORE
 * item the id is the game id; a PHOTO item holds Photo children.
 */
public class HeadlineItem implements Serializable {

    public final String id;
    public final HeadlineItemType type;
    public final String title;
    public final String imageUrl;
    /** The YC url or link opened when the item is tapped; "" for none. */
    public final String url;
    /** The photos of a PHOTO item; null for other types. */
    public final HeadlinePhotoData photoData;

    public HeadlineItem(Node n) {
        id = n.getAttributeWithName("Id");
        // fromString maps a missing, misspelled or unexpected Type to UNKNOWN, so type is never
        // null.
        type = HeadlineItemType.fromString(n.getAttributeWithName("Type"));
        title = n.getAttributeWithName("Title");
        imageUrl = n.getAttributeWithName("ImageUrl");
        url = n.getAttributeWithName("Url");
        // Photo children are read only for PHOTO items. A PHOTO item without any Photo children
        // gets an empty HeadlinePhotoData, not null.
        photoData = type == HeadlineItemType.PHOTO ? new HeadlinePhotoData(n) : null;
    }
}
