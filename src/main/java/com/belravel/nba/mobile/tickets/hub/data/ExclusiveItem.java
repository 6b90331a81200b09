/*
 * Parses one exclusive-content item, maps its Type text onto three kinds, and gives images a
 * preview even when the feed lists only the download. ExclusiveCategory reuses the value reader
 * here, so its attribute-then-child rule holds for both classes.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * One piece of season ticket holder exclusive content:
 * {@code <Item Id="" Type="IMAGE|VIDEO|YCURL" Title="" PreviewUrl="" DownloadUrl="" AdChannel=""/>}
 * (values may also be children). DownloadUrl is the image, the video stream or the YC url.
 */
public class ExclusiveItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        IMAGE, VIDEO, YCURL;

        public static Type fromString(String s) {
            // Trimming and upper-casing with a fixed locale makes " video " and "Video" match, and
            // null is treated as empty.
            String v = s == null ? "" : s.trim().toUpperCase(Locale.US);
            if (v.equals("VIDEO")) return VIDEO;
            if (v.equals("YCURL") || v.equals("YC_URL") || v.equals("LINK")) return YCURL;
            // Anything unrecognised, including an empty Type, is read as an image.
            return IMAGE;
        }
    }

    public String id;
    public Type type;
    public String title;
    public String previewUrl;
    public String downloadUrl;
    public String ad_channel;

    public ExclusiveItem(Node n) {
        id = value(n, "Id");
        type = Type.fromString(value(n, "Type"));
        title = value(n, "Title");
        previewUrl = value(n, "PreviewUrl");
        downloadUrl = value(n, "DownloadUrl");
        // Only images reuse the download as their preview, because for video or link items the
        // download is a stream or a url rather than a picture.
        if (previewUrl.length() == 0 && type == Type.IMAGE) previewUrl = downloadUrl;
        ad_channel = value(n, "AdChannel");
    }

    static String value(Node n, String name) {
        String v = n.getAttributeWithName(name);
        return v.length() > 0 ? v : n.getTextForChild(name);
    }
}
