package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A shot or goal on the rink (an Event node). Y is the place across the rink image in percent of
 * its width (0..100), X the place along it in half percent of its height (0..50).
 */
public class IceTrackerEvent implements Serializable {

    private static final long serialVersionUID = 6135524659633312440L;

    public enum Type {
        SHOT, GOAL
    }

    public enum Team {
        CLIENT, OTHER
    }

    public enum Period {
        ONE, TWO, THREE, OT;

        public static Period fromString(String s) {
            switch (s == null ? "" : s.trim()) {
                case "1": return ONE;
                case "2": return TWO;
                case "3": return THREE;
                default: return OT;
            }
        }
    }

    public String id;
    public Type type;
    public Team team;
    public Period period;
    public float x;
    public float y;
    public float distance;

    public IceTrackerEvent(Node node) {
        id = node.getAttributeWithName("Id");
        type = "GOAL".equalsIgnoreCase(node.getAttributeWithName("Type")) ? Type.GOAL : Type.SHOT;
        team = "CLIENT".equalsIgnoreCase(node.getAttributeWithName("Team"))
                || node.getAttributeWithName("Team").toUpperCase().startsWith("C") ? Team.CLIENT : Team.OTHER;
        period = Period.fromString(node.getAttributeWithName("Period"));
        x = node.getFloatAttributeWithName("X");
        y = node.getFloatAttributeWithName("Y");
        distance = node.getFloatAttributeWithName("Distance");
    }
}
