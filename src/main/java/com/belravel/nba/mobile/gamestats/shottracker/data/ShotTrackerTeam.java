/*
 * Maps a team's players by id in insertion order, and builds its shot list and per-region
 * breakdowns from one team node. Players are read first because each shot read afterwards is
 * credited to the player whose id it names as well as to the team. Breakdown nodes are applied
 * last and replace the counted team breakdown for their region; player breakdowns always stay as
 * counted. The stats texts stay empty for the caller to set.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One team of the shot chart (a HomeTeam or AwayTeam node): its players by id, in feed order, its
 * shots and its shot breakdowns.
 */
public class ShotTrackerTeam extends LinkedHashMap<String, ShotTrackerPlayer> implements Serializable {

    private static final long serialVersionUID = -7880838735999722406L;

    public enum Team {
        AWAY, HOME
    }

    public Team team;
    public String id;
    public String name;
    public String triCode;
    public final ArrayList<ShotTrackerShot> shots = new ArrayList<>();

    public ShotBreakdown freeThrowBreakdown = new ShotBreakdown();
    public ShotBreakdown paintBreakdown = new ShotBreakdown();
    public ShotBreakdown twoBreakdown = new ShotBreakdown();
    public ShotBreakdown threeBreakdown = new ShotBreakdown();

    public String freeThrowStats = "";
    public String twoStats = "";
    public String threeStats = "";

    /**
     * Reads Player children and Shot children (under the team or its Shots child). Breakdowns are
     * counted from the shots; Breakdown children (attribute Region) replace the team counts.
     */
    public ShotTrackerTeam(Node node, Team team) {
        this.team = team;
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        triCode = node.getAttributeWithName("TriCode");

        // Players may sit under a Players child or directly under the team, and both places are
        // read. A repeated id keeps its first position in the map but takes the later node's
        // values.
        for (Node playerNode : node.getChildWithName("Players").getChildrenWithName("Player")) {
            ShotTrackerPlayer player = new ShotTrackerPlayer(playerNode);
            put(player.id, player);
        }
        for (Node playerNode : node.getChildrenWithName("Player")) {
            ShotTrackerPlayer player = new ShotTrackerPlayer(playerNode);
            put(player.id, player);
        }

        // Shots directly under the team come before those under Shots, and the list keeps that
        // order.
        ArrayList<Node> shotNodes = new ArrayList<>(node.getChildrenWithName("Shot"));
        shotNodes.addAll(node.getChildWithName("Shots").getChildrenWithName("Shot"));
        for (Node shotNode : shotNodes) {
            ShotTrackerShot shot = new ShotTrackerShot(shotNode, team);
            shots.add(shot);
            breakdownFor(shot.region).addShot(shot);
            // A shot whose player id matches no player still counts for the team and stays in the
            // list.
            ShotTrackerPlayer player = get(shot.player_id);
            if (player != null) {
                player.addShot(shot);
            }
        }

        // A Breakdown replaces the whole breakdown object, so the shot counts for that region are
        // discarded. With two Breakdowns for one region the last wins, and an unknown Region
        // attribute replaces the two point breakdown.
        for (Node breakdownNode : node.getChildrenWithName("Breakdown")) {
            ShotBreakdown breakdown = new ShotBreakdown(breakdownNode);
            switch (ShotTrackerShot.Region.fromString(breakdownNode.getAttributeWithName("Region"))) {
                case FREE_THROW: freeThrowBreakdown = breakdown; break;
                case PAINT: paintBreakdown = breakdown; break;
                case THREE: threeBreakdown = breakdown; break;
                default: twoBreakdown = breakdown; break;
            }
        }
    }

    /**
     * Uses the same region mapping as the player, so team and player counts line up.
     */
    private ShotBreakdown breakdownFor(ShotTrackerShot.Region region) {
        switch (region) {
            case FREE_THROW: return freeThrowBreakdown;
            case PAINT: return paintBreakdown;
            case THREE: return threeBreakdown;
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
}
