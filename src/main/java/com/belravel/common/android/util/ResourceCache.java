/*
 * Resolves resource ids by type and name through Resources.getIdentifier and keeps each result in
 * one static map. The typed public methods all go through one synchronized lookup, so concurrent
 * callers share the map.
 */
package com.belravel.common.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the app's resources by name (as configs name them), remembering each lookup. A name
 * with no resource gives 0.
 */
public class ResourceCache {

    private static final Map<String, Integer> ids = new HashMap<String, Integer>();

    private ResourceCache() {
    }

    public static int retrieveStringResourceId(Context context, String name) {
        return retrieve(context, name, "string");
    }

    public static int retrieveDrawableResourceId(Context context, String name) {
        return retrieve(context, name, "drawable");
    }

    public static int retrieveAnimationResourceId(Context context, String name) {
        return retrieve(context, name, "anim");
    }

    private static synchronized int retrieve(Context context, String name, String type) {
        if (context == null || name == null || name.length() == 0) {
            return 0;
        }
        // The type is part of the key because the same name can exist as both a string and a
        // drawable.
        String key = type + "/" + name;
        Integer id = ids.get(key);
        if (id == null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            // A miss is stored as 0 too, so an unknown name is searched only once per type.
            ids.put(key, id);
        }
        return id;
    }
}
