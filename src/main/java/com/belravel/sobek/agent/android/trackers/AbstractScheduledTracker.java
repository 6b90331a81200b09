/*
 * Base for trackers: a subclass implements run, may override the period, and posts through
 * postLogEntry, which adds the tracker's name before handing the entry to the agent.
 */
package com.belravel.sobek.agent.android.trackers;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

/**
 * A tracker the Sobek agent runs at a fixed period; each run collects its data and posts it as
 * log entries under the tracker's name.
 */
public abstract class AbstractScheduledTracker implements Runnable {

    /** The period of a tracker that does not choose one. */
    public static final long DEFAULT_PERIOD_SECONDS = 60L;

    protected final SobekAgentTrackerCallbacks sobekAgent;
    private final String name;

    protected AbstractScheduledTracker(SobekAgentTrackerCallbacks sobekAgent, String name) {
        this.sobekAgent = sobekAgent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Seconds between two runs.
     */
    public long getPeriodSeconds() {
        // Override to change the period; the agent treats 0 or less as 1 second and reads the
        // value once, when scheduling.
        return DEFAULT_PERIOD_SECONDS;
    }

    protected void postLogEntry(String type, SobekTags tags) {
        sobekAgent.postLogEntry(name, type, tags);
    }
}
