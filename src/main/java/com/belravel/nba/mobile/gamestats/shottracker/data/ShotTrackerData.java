/*
 * Parses a game's shot chart document into its two teams and a few flags. It accepts either the
 * ShotTracker node itself or a parent holding one. The teams are built first because the overtime
 * and availability flags fall back to their shots.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Shot chart feed of a game (a ShotTracker node, or a root holding one).
 *
 * Children read: Id, Available, Unavailable, ClientTeam (H/A), HasOT, AwayTeam, HomeTeam.
 */
public class ShotTrackerData implements Serializable {

    private static final long serialVersionUID = 4577035227937318372L;

    public String gameId;
    public boolean isAvailable;
    public String unavailable;
    public boolean hasOT;
    public ShotTrackerTeam.Team clientTeam;
    public ShotTrackerTeam awayTeam;
    public ShotTrackerTeam homeTeam;

    public ShotTrackerData(Node root, String gameId) {
        Node tracker = root.hasChildWithName("ShotTracker") ? root.getChildWithName("ShotTracker") : root;
        String id = tracker.getTextForChild("Id");
        // A non-empty gameId argument wins over the feed's Id.
        this.gameId = (gameId == null || gameId.isEmpty()) ? id : gameId;
        unavailable = tracker.getTextForChild("Unavailable");
        // Any ClientTeam text starting with A, in either case, gives AWAY; "H", "Home" or any
        // other text gives HOME.
        clientTeam = tracker.getTextForChild("ClientTeam").toUpperCase().startsWith("A")
                ? ShotTrackerTeam.Team.AWAY : ShotTrackerTeam.Team.HOME;
        awayTeam = new ShotTrackerTeam(tracker.getChildWithName("AwayTeam"), ShotTrackerTeam.Team.AWAY);
        homeTeam = new ShotTrackerTeam(tracker.getChildWithName("HomeTeam"), ShotTrackerTeam.Team.HOME);
        boolean anyOT = false;
        for (ShotTrackerShot s : awayTeam.shots) anyOT |= s.quarter == ShotTrackerShot.Quarter.OT;
        for (ShotTrackerShot s : homeTeam.shots) anyOT |= s.quarter == ShotTrackerShot.Quarter.OT;
        // Overtime is set when the feed says so, or when either team has a shot in OT even though
        // HasOT is false.
        hasOT = tracker.getBooleanChildWithName("HasOT") || anyOT;
        // An explicit Available child decides. Without one, the chart counts as available when
        // either team has at least one shot.
        isAvailable = tracker.hasChildWithName("Available")
                ? tracker.getBooleanChildWithName("Available")
                : !(awayTeam.shots.isEmpty() && homeTeam.shots.isEmpty());
    }
}
