/*
 * Implemented by the app; the agent calls it for the context, for keeping its id across runs, for
 * the app name and version it stamps on entries, and for a queue directory, where null means
 * internal storage.
 */
package com.belravel.sobek.agent.android;

import android.content.Context;

/**
 * What the app gives the Sobek agent: its context, storage for small values and files, and its
 * identity.
 */
public interface SobekAgentUserCallbacks {

    Context getApplicationContext();

    /**
     * @return the value stored under the key, or null
     */
    String loadPersistentData(String key);

    /**
     * Called only when no id was stored yet, to keep the newly generated one.
     */
    void storePersistentData(String key, String value);

    String getApplicationIdentifier();

    String getApplicationVersion();

    /**
     * A directory the agent may keep its queue files in.
     */
    String getStorageDirectoryPath();
}
