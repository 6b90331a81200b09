/* Stand-in for Google Play services common (not served by any registry): reads a string resource of the app by
   name, as firebase-common's FirebaseOptions.fromResource asks it to; null when the app has no such string. */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.res.Resources;

public class StringResourceValueReader {
    private final Resources resources;
    private final String resourcePackageName;

    public StringResourceValueReader(Context context) {
        resources = context.getResources();
        resourcePackageName = context.getPackageName();
    }

    public String getString(String name) {
        int id = resources.getIdentifier(name, "string", resourcePackageName);
        return id == 0 ? null : resources.getString(id);
    }
}
