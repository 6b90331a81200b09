package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * One radio stream of the radio feed, read from a Stream element with the attributes Id, Label,
 * Url, Type (GAME, EVENT or ALWAYS), Enabled, Fenced, FenceType (SERVER or CLIENT), StreamType
 * (AUDIO, or YCURL for a link that is opened instead of played) and ShowOnHome.
 */
public class Stream implements Serializable {

    /** When the stream is on the air. */
    public enum Type {
        /** Only during a game. */
        GAME,
        /** A live event. */
        EVENT,
        /** Around the clock. */
        ALWAYS;

        public static Type fromString(String value) {
            if (value != null) {
                String v = value.trim().toUpperCase(Locale.US);
                if (v.equals("EVENT") || v.equals("LIVE_EVENT")) {
                    return EVENT;
                }
                if (v.equals("ALWAYS") || v.equals("STATION") || v.equals("24_7")) {
                    return ALWAYS;
                }
            }
            return GAME;
        }
    }

    /** Where a fenced stream's allowed area is checked. */
    public enum FenceType {
        /** By the location check service of the data server (home market). */
        SERVER,
        /** On the device. */
        CLIENT;

        public static FenceType fromString(String value) {
            return value != null && value.trim().equalsIgnoreCase("CLIENT") ? CLIENT : SERVER;
        }
    }

    public enum StreamType {
        AUDIO,
        YCURL;

        public static StreamType fromString(String value) {
            return value != null && value.trim().equalsIgnoreCase("YCURL") ? YCURL : AUDIO;
        }
    }

    public String id = "";
    public String label = "";
    public String url = "";
    public Type type = Type.GAME;
    public FenceType fence_type = FenceType.SERVER;
    public StreamType streamType = StreamType.AUDIO;
    public boolean is_enabled;
    public boolean is_fenced;
    public boolean show_on_home;

    public Stream() {
    }

    public Stream(Node n) {
        id = n.getAttributeWithName("Id");
        label = n.getAttributeWithName("Label");
        url = n.getAttributeWithName("Url");
        type = Type.fromString(n.getAttributeWithName("Type"));
        fence_type = FenceType.fromString(n.getAttributeWithName("FenceType"));
        streamType = StreamType.fromString(n.getAttributeWithName("StreamType"));
        is_enabled = !n.hasAttributeWithName("Enabled") || n.getBooleanAttributeWithName("Enabled");
        is_fenced = n.getBooleanAttributeWithName("Fenced");
        show_on_home = n.getBooleanAttributeWithName("ShowOnHome");
    }
}
