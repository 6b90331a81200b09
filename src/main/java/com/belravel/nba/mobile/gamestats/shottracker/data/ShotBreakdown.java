/*
 * Keeps a {made, attempted} pair for each quarter. The pairs are either counted shot by shot
 * through addShot or read from a feed node's per-quarter text. Every quarter always has a pair,
 * starting at 0/0.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * Made and attempted shots of one region, per quarter.
 */
public class ShotBreakdown implements Serializable {

    private static final long serialVersionUID = 3308045452416051335L;

    private final EnumMap<ShotTrackerShot.Quarter, float[]> quarters = new EnumMap<>(ShotTrackerShot.Quarter.class);

    public ShotBreakdown() {
        for (ShotTrackerShot.Quarter q : ShotTrackerShot.Quarter.values()) {
            quarters.put(q, new float[]{0f, 0f});
        }
    }

    /**
     * Reads a Breakdown node whose Q1..Q4 and OT attributes are "made/attempted", e.g. "3/7".
     */
    public ShotBreakdown(Node node) {
        // All quarters start at 0/0, so a quarter whose text doesn't split into exactly two parts
        // stays at 0/0.
        this();
        for (ShotTrackerShot.Quarter q : ShotTrackerShot.Quarter.values()) {
            String value = node.getAttributeWithName(q.name());
            // "3/7" splits into 3 and 7. "3" or "3/7/1" don't give two parts and are skipped.
            String[] parts = value.split("/");
            if (parts.length == 2) {
                quarters.get(q)[0] = parse(parts[0]);
                quarters.get(q)[1] = parse(parts[1]);
            }
        }
    }

    public void addShot(ShotTrackerShot shot) {
        float[] q = quarters.get(shot.quarter);
        // Every shot counts as an attempt; only makes raise the first value.
        if (shot.type == ShotTrackerShot.Type.MAKE) q[0]++;
        q[1]++;
    }

    /**
     * @return {made, attempted} of the quarter
     */
    public float[] getQuarter(ShotTrackerShot.Quarter quarter) {
        // The live array is returned, so writing to it changes the breakdown.
        return quarters.get(quarter);
    }

    private static float parse(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            // An unreadable number counts as zero, so "x/7" gives 0 made of 7.
            return 0f;
        }
    }
}
