/*
 * Holds two display lines and a ratio for one court region. The fields are set once by the
 * constructor and are public for direct reading.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

/**
 * Summary of a shot region for display: "made/attempted", the percentage text and the ratio.
 */
public class ShotRegion {

    public String line1;
    public String line2;
    public float pct;

    public ShotRegion(String line1, String line2, float pct) {
        this.line1 = line1;
        this.line2 = line2;
        this.pct = pct;
    }
}
