/*
 * Holds one player's identity, four shot breakdowns and three made/attempted texts. The owning
 * team fills the breakdowns while it reads the shots, and the caller sets the texts for the
 * current filter for the table to show. toString returns the name, so list adapters show players
 * by name.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A player of the shot chart (a Player node) with his shot breakdowns and the texts of the current
 * filter.
 */
public class ShotTrackerPlayer implements Serializable {

    private static final long serialVersionUID = -6916547911271911437L;

    public String id;
    public String name;
    public String number;

    public ShotBreakdown freeThrowBreakdown = new ShotBreakdown();
    public ShotBreakdown paintBreakdown = new ShotBreakdown();
    public ShotBreakdown twoBreakdown = new ShotBreakdown();
    public ShotBreakdown threeBreakdown = new ShotBreakdown();

    /**
     * These start empty, so the table shows blank cells until setStatsForFilters is called.
     */
    public String freeThrowStats = "";
    public String twoStats = "";
    public String threeStats = "";

    public ShotTrackerPlayer(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        number = node.getAttributeWithName("Number");
    }

    /**
     * Package-private, so only the team's parsing adds shots; each goes into the breakdown of the
     * shot's region.
     */
    void addShot(ShotTrackerShot shot) {
        breakdownFor(shot.region).addShot(shot);
    }

    ShotBreakdown breakdownFor(ShotTrackerShot.Region region) {
        switch (region) {
            case FREE_THROW: return freeThrowBreakdown;
            case PAINT: return paintBreakdown;
            case THREE: return threeBreakdown;
            // TWO, and any region not listed, lands in the two point breakdown.
            default: return twoBreakdown;
        }
    }

    /**
     * Texts ("made/attempted") of the free throw, two point and three point rows for the filter
     * now selected.
     */
    public void setStatsForFilters(String freeThrows, String twos, String threes) {
        this.freeThrowStats = freeThrows;
        this.twoStats = twos;
        this.threeStats = threes;
    }

    @Override
    public String toString() {
        return name;
    }
}
