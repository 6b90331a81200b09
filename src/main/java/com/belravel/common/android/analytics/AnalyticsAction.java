/*
 * Captures one user action as immutable fields and flattens it into an ordered name/value map for
 * reporting. The time is stamped when the object is made, not when it is sent.
 */
package com.belravel.common.android.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One action of the user within an analytics session, such as a video reaching a quarter of its
 * length. Made by {@link AnalyticsManager.Session#getEvent} and sent with
 * {@link AnalyticsManager#registerAction(AnalyticsAction)}.
 */
public class AnalyticsAction {

    public enum ActionType {
        VOD_BEGIN,
        VOD_25,
        VOD_50,
        VOD_75,
        VOD_100,
        AD_PREROLL_START,
        AD_PREROLL_COMPLETE,
        AD_PREROLL_ABORT
    }

    public final ActionType type;
    public final String resourceMajor;
    public final String resourceMinor;
    public final String typeMinor;
    public final String teamId;
    public final String sessionId;
    public final long timestamp;

    public AnalyticsAction(ActionType type, String resourceMajor, String resourceMinor, String typeMinor,
                           String teamId, String sessionId) {
        this.type = type;
        this.resourceMajor = resourceMajor;
        this.resourceMinor = resourceMinor;
        this.typeMinor = typeMinor;
        this.teamId = teamId;
        this.sessionId = sessionId;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * The action as name/value pairs, the values of absent fields left out.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        // type_major is always present, "" for a null type, and timestamp always comes last. The
        // LinkedHashMap fixes the key order: type_major, type_minor, res_major, res_minor,
        // team_id, session_id, timestamp.
        map.put("type_major", type == null ? "" : type.name());
        put(map, "type_minor", typeMinor);
        put(map, "res_major", resourceMajor);
        put(map, "res_minor", resourceMinor);
        put(map, "team_id", teamId);
        put(map, "session_id", sessionId);
        map.put("timestamp", String.valueOf(timestamp));
        return map;
    }

    /**
     * Skipping nulls keeps absent fields out of the map entirely, rather than storing them as
     * empty strings.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Prints as AnalyticsAction followed by the map in braces, in the same key order.
        return "AnalyticsAction" + toMap();
    }
}
