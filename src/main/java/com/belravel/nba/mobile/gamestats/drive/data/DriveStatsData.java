/*
 * Parses a drive summary feed into a three-level tree. This object is a list of Quarter lists,
 * each Quarter is a list of Drive objects, and each Drive holds its Stat list and an optional
 * Graphic. The constructor walks the Quarter, Drive and Stat children in feed order; gameId is the
 * only value not taken from the feed.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Drive summary feed of a football game (a Drives node, or a root holding one): the drives of
 * each quarter.
 */
public class DriveStatsData extends ArrayList<DriveStatsData.Quarter> implements Serializable {

    private static final long serialVersionUID = -4150580313302926346L;

    public static class Stat implements Serializable {
        private static final long serialVersionUID = -1617155497474702958L;
        public String name;
        public String shortName;
        public String value;

        public Stat(Node node) {
            name = node.getAttributeWithName("Name");
            shortName = node.getAttributeWithName("ShortName");
            // An empty ShortName falls back to Name, so shortName is filled whenever Name is.
            if (shortName.isEmpty()) shortName = name;
            value = node.getAttributeWithName("Value");
        }
    }

    public static class Drive implements Serializable {
        private static final long serialVersionUID = 1797545722417153373L;
        public String id;
        public String team;
        public String start_time;
        public String final_play;
        public String from;
        public String to;
        public Graphic graphic;
        public final ArrayList<Stat> stats = new ArrayList<>();

        public Drive(Node node) {
            // Drive fields come from the text of child elements, not from attributes as in the
            // other nodes here.
            id = node.getTextForChild("Id");
            team = node.getTextForChild("Team");
            start_time = node.getTextForChild("StartTime");
            final_play = node.getTextForChild("FinalPlay");
            from = node.getTextForChild("From");
            to = node.getTextForChild("To");
            // A missing Graphic child leaves graphic null, so code that uses a Drive must check it
            // before drawing.
            graphic = node.hasChildWithName("Graphic") ? new Graphic(node.getChildWithName("Graphic")) : null;
            // The Stats child is fetched without the presence check used for Graphic, so a Drive
            // node is expected to include one.
            for (Node stat : node.getChildWithName("Stats").getChildrenWithName("Stat")) {
                stats.add(new Stat(stat));
            }
        }
    }

    public static class Quarter extends ArrayList<Drive> implements Serializable {
        private static final long serialVersionUID = 4962208599227520637L;
        public String name;

        public Quarter(Node node) {
            name = node.getAttributeWithName("Name");
            for (Node drive : node.getChildrenWithName("Drive")) {
                add(new Drive(drive));
            }
        }
    }

    public String gameId;

    public DriveStatsData(Node root, String gameId) {
        // When there is no Drives child, Quarter children are looked for directly on root.
        Node drives = root.hasChildWithName("Drives") ? root.getChildWithName("Drives") : root;
        this.gameId = gameId;
        for (Node quarter : drives.getChildrenWithName("Quarter")) {
            add(new Quarter(quarter));
        }
    }
}
