/*
 * Builds a serializable hockey tracker model from an XML node tree. The constructor reads both
 * teams and every Event child into IceTrackerEvent objects, then makes a single pass over them.
 * That pass tallies a per-period count and a distance sum into the flat H and A fields, and notes
 * whether any event fell in overtime. The counters start at zero and are only added to during
 * construction, so each instance reflects exactly one feed.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ice tracker feed of a hockey game (an IceTracker node, or a root holding one): both teams, the
 * events, and shot counts and summed shot distances per period for the client (H) and the other
 * team (A).
 */
public class IcetrackerData implements Serializable {

    private static final long serialVersionUID = -3032133212081213862L;

    /**
     * Name and TriCode are always read; mascot is null when the node has no Mascot attribute, so
     * callers must check it before use.
     */
    public static class Team implements Serializable {
        private static final long serialVersionUID = -2592963815924125722L;
        public String name;
        public String mascot;
        public String triCode;

        public Team(Node node) {
            name = node.getAttributeWithName("Name");
            mascot = node.hasAttributeWithName("Mascot") ? node.getAttributeWithName("Mascot") : null;
            triCode = node.getAttributeWithName("TriCode");
        }
    }

    public Team clientTeam;
    public Team otherTeam;
    /**
     * True when the feed's HasOT flag says so or when any parsed event is in the OT period.
     */
    public boolean hasOT;
    public final ArrayList<IceTrackerEvent> events = new ArrayList<>();

    public int shots1H, shots2H, shots3H, shotsOH;
    public int shots1A, shots2A, shots3A, shotsOA;
    public float shotDist1H, shotDist2H, shotDist3H, shotDistOH;
    public float shotDist1A, shotDist2A, shotDist3A, shotDistOA;

    public IcetrackerData(Node root) {
        // Accepts either a wrapper holding an IceTracker child or the IceTracker node itself, so
        // both feed shapes parse the same way.
        Node tracker = root.hasChildWithName("IceTracker") ? root.getChildWithName("IceTracker") : root;
        clientTeam = new Team(tracker.getChildWithName("ClientTeam"));
        otherTeam = new Team(tracker.getChildWithName("OtherTeam"));
        // All events are parsed before the counting loop below, which walks the finished list.
        for (Node eventNode : tracker.getChildWithName("Events").getChildrenWithName("Event")) {
            events.add(new IceTrackerEvent(eventNode));
        }
        boolean anyOT = false;
        for (IceTrackerEvent e : events) {
            // The |= keeps the flag true once set; events in periods ONE, OT, TWO leave anyOT
            // true.
            anyOT |= e.period == IceTrackerEvent.Period.OT;
            count(e);
        }
        // Either source is enough: a feed with HasOT false but an OT event still reports overtime.
        hasOT = tracker.getBooleanChildWithName("HasOT") || anyOT;
    }

    /**
     * Every event is counted here whatever its kind, adding one to the count and its distance to
     * the sum for its period and side; any team value other than CLIENT goes to the A fields.
     */
    private void count(IceTrackerEvent e) {
        boolean client = e.team == IceTrackerEvent.Team.CLIENT;
        switch (e.period) {
            case ONE:
                if (client) { shots1H++; shotDist1H += e.distance; } else { shots1A++; shotDist1A += e.distance; }
                break;
            case TWO:
                if (client) { shots2H++; shotDist2H += e.distance; } else { shots2A++; shotDist2A += e.distance; }
                break;
            case THREE:
                if (client) { shots3H++; shotDist3H += e.distance; } else { shots3A++; shotDist3A += e.distance; }
                break;
            // Every period beyond THREE, OT included, lands in the O fields; a client event in OT
            // with distance 12.5 adds 1 to shotsOH and 12.5 to shotDistOH.
            default:
                if (client) { shotsOH++; shotDistOH += e.distance; } else { shotsOA++; shotDistOA += e.distance; }
                break;
        }
    }
}
