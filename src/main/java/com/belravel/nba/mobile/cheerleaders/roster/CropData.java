/*
 * Holds a crop rectangle in public fields. Each attribute that is present replaces its default,
 * and no value is clamped or checked.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The part of a photo to show as its thumbnail: a rectangle in fractions (0..1) of the
 * photo's width and height, from a Crop element (X, Y, Width, Height attributes). The whole
 * photo when absent.
 */
public class CropData implements Serializable {

    private static final long serialVersionUID = 1L;

    public float x = 0f;
    public float y = 0f;
    public float width = 1f;
    public float height = 1f;

    public CropData() {
    }

    public CropData(Node n) {
        if (n.hasAttributeWithName("X")) x = n.getFloatAttributeWithName("X");
        if (n.hasAttributeWithName("Y")) y = n.getFloatAttributeWithName("Y");
        if (n.hasAttributeWithName("Width")) width = n.getFloatAttributeWithName("Width");
        if (n.hasAttributeWithName("Height")) height = n.getFloatAttributeWithName("Height");
    }

    /**
     * The origin must be exactly 0, but any width or height of 1 or more counts as the whole
     * photo: X=0, Y=0, Width=1.2, Height=1 is full, while X=0.1 is not.
     */
    public boolean isFullImage() {
        return x == 0f && y == 0f && width >= 1f && height >= 1f;
    }
}
