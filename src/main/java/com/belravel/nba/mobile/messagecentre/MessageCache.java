/*
 * Static helpers over one private preferences file: the whole message list is stored as one Gson
 * JSON array under one key, and the fetch time as a long under another. Each write replaces the
 * previous value and uses apply(), so reads in the same process see the new value at once while
 * the disk write may finish later.
 */
package com.belravel.nba.mobile.messagecentre;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's notifications kept on the device (as JSON in preferences), and the time
 * of the last fetch from the push server.
 */
public class MessageCache {

    private static final String PREFS_FILE_NAME = "message centre cache";
    private static final String PREF_MESSAGES = "message centre cache messages";
    private static final String PREF_TIMESTAMP = "message centre cache timestamp";

    private MessageCache() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored notifications, or null when none were stored. */
    public static List<Message> retrieveMessageList(Context context) {
        // A list that was never stored, or has been cleared, gives null rather than an empty list,
        // so callers can tell "nothing cached" from "cached and empty".
        String json = prefs(context).getString(PREF_MESSAGES, null);
        if (json == null) {
            return null;
        }
        try {
            List<Message> list = new Gson().fromJson(json, new TypeToken<ArrayList<Message>>() {}.getType());
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void storeMessageList(Context context, List<Message> messages) {
        // Copying into an ArrayList makes Gson write a plain JSON array whatever List
        // implementation is passed.
        prefs(context).edit().putString(PREF_MESSAGES, new Gson().toJson(new ArrayList<Message>(messages))).apply();
    }

    public static void clearMessageList(Context context) {
        // Only the list is removed; the fetch timestamp stays.
        prefs(context).edit().remove(PREF_MESSAGES).apply();
    }

    /** When notifications were last fetched (milliseconds since the epoch); 0 when never. */
    public static long retrieveTimestamp(Context context) {
        return prefs(context).getLong(PREF_TIMESTAMP, 0L);
    }

    public static void storeTimestamp(Context context, long timestamp) {
        prefs(context).edit().putLong(PREF_TIMESTAMP, timestamp).apply();
    }
}
