/*
 * The narrow view of the agent that a tracker gets: the application context and a way to queue one
 * log entry, to which the Sobek agent adds its id, app, version and time.
 */
package com.belravel.sobek.agent.android;

import android.content.Context;

/**
 * What the Sobek agent gives its trackers.
 */
public interface SobekAgentTrackerCallbacks {

    Context getApplicationContext();

    /**
     * Queues a log entry of a tracker for the next report.
     *
     * @param tracker the name of the tracker
     * @param type    what the entry is about, such as "state"
     * @param tags    the values of the entry
     */
    void postLogEntry(String tracker, String type, SobekTags tags);
}
