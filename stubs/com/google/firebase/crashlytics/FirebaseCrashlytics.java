/* Stand-in for Firebase Crashlytics (not served by any registry): a plain stand-in: crash reports have nowhere to go, so it keeps the collection switch and logs. */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    /**
     * Starts false, unlike Crashlytics, where collection is on by default.
     */
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }

    public void log(String message) { if (collectionEnabled) Log.i("Crashlytics", message); }

    public void recordException(Throwable t) { if (collectionEnabled) Log.w("Crashlytics", t); }
}
