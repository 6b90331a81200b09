/*
 * Reads one compared stat from an XML node's attributes into public fields. Missing maxima are
 * filled in from the values, so the graph always has a scale.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One stat compared between the home and away teams in a head to head bar graph: each side's
 * value and the largest value the side can have, and the overall largest, which sets the scale.
 */
public class HeadToHeadGraphStatValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public float homeValue;
    public float awayValue;
    public float homeMax;
    public float awayMax;
    public float max;

    public HeadToHeadGraphStatValue(Node node) {
        title = LeaderGraphStatValue.first(node.getAttributeWithName("Title"), node.getAttributeWithName("Name"));
        homeValue = node.getFloatAttributeWithName("HomeValue");
        awayValue = node.getFloatAttributeWithName("AwayValue");
        // Each max falls back to a narrower value: HomeMax to HomeValue, AwayMax to AwayValue, and
        // Max to the larger side max. For example, values 3 and 5 with no max attributes give max
        // 5.
        homeMax = node.hasAttributeWithName("HomeMax") ? node.getFloatAttributeWithName("HomeMax") : homeValue;
        awayMax = node.hasAttributeWithName("AwayMax") ? node.getFloatAttributeWithName("AwayMax") : awayValue;
        max = node.hasAttributeWithName("Max") ? node.getFloatAttributeWithName("Max") : Math.max(homeMax, awayMax);
    }
}
