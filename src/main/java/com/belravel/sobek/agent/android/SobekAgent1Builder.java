/*
 * Holds the agent's settings with defaults and chainable setters, then builds and starts the
 * agent. Text setters ignore null or empty values and keep the current one, while number setters
 * store any value. The agent itself turns zero or negative numbers into 1 where it uses them.
 */
package com.belravel.sobek.agent.android;

/**
 * Collects the settings of a {@link SobekAgent1}. Time intervals (CSAE_CHECK_INTERVAL,
 * REPORT_CHECK_INTERVAL, REPORT_MAX_INTERVAL) are in minutes, the report timeouts in seconds.
 * Empty text settings keep their defaults.
 */
public class SobekAgent1Builder {
    /**
     * Key under which the agent's generated id is kept through the app's persistent storage.
     */
    String UUID_KEY = "sobek uuid";
    /**
     * File names inside the storage directory for the entry queue and the retry queue, each
     * holding one JSON object per line.
     */
    String ENTRY_QUEUE_FILE_NAME = "sobek_entries";
    String RETRY_QUEUE_FILE_NAME = "sobek_retry";
    /**
     * Entries per report request; a full segment also triggers a report at once.
     */
    int ENTRIES_PER_SEGMENT = 50;
    long CSAE_CHECK_INTERVAL = 1L;
    long REPORT_CHECK_INTERVAL = 5L;
    long REPORT_MAX_INTERVAL = 10L;
    /**
     * With the default empty base url the agent never reports.
     */
    String SOBEK_BASE_URL = "";
    String REPORT_ENDPOINT = "";
    long REPORT_CONNECT_TIMEOUT = 2L;
    long REPORT_READ_TIMEOUT = 3L;
    /**
     * Total attempts per segment, not retries after the first.
     */
    long NETWORK_RETRIES = 3L;
    /**
     * Segments tried per report check; the rest wait in the retry queue.
     */
    long MAX_REPORTS_PER_CYCLE = 25L;
    /**
     * Cap on queued entries; the oldest are dropped beyond it.
     */
    long MAX_ENTRIES_IN_QUEUE = 10000L;
    String CSAE_SCRIPT_SOURCE_URL = "";
    /**
     * When set, reports wait until a request to this url answers 204 within
     * WALLED_GARDEN_SOCKET_TIMEOUT_MS milliseconds.
     */
    String WALLED_GARDEN_URL = "";
    int WALLED_GARDEN_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Required; createSobekAgent1 fails without it.
     */
    SobekAgentUserCallbacks cbs;

    public SobekAgent1Builder setUUID_KEY(String value) {
        if (value != null && value.length() > 0) {
            this.UUID_KEY = value;
        }
        return this;
    }

    public SobekAgent1Builder setENTRY_QUEUE_FILE_NAME(String value) {
        if (value != null && value.length() > 0) {
            this.ENTRY_QUEUE_FILE_NAME = value;
        }
        return this;
    }

    public SobekAgent1Builder setRETRY_QUEUE_FILE_NAME(String value) {
        if (value != null && value.length() > 0) {
            this.RETRY_QUEUE_FILE_NAME = value;
        }
        return this;
    }

    public SobekAgent1Builder setENTRIES_PER_SEGMENT(int value) {
        // Not checked here: the agent treats 0 or less as 1, so every single entry would then
        // trigger a report.
        this.ENTRIES_PER_SEGMENT = value;
        return this;
    }

    public SobekAgent1Builder setCSAE_CHECK_INTERVAL(long value) {
        this.CSAE_CHECK_INTERVAL = value;
        return this;
    }

    public SobekAgent1Builder setREPORT_CHECK_INTERVAL(long value) {
        this.REPORT_CHECK_INTERVAL = value;
        return this;
    }

    public SobekAgent1Builder setREPORT_MAX_INTERVAL(long value) {
        this.REPORT_MAX_INTERVAL = value;
        return this;
    }

    public SobekAgent1Builder setSOBEK_BASE_URL(String value) {
        // Once set, the base url cannot be emptied through this setter, so reporting cannot be
        // turned off again from the builder.
        if (value != null && value.length() > 0) {
            this.SOBEK_BASE_URL = value;
        }
        return this;
    }

    public SobekAgent1Builder setREPORT_ENDPOINT(String value) {
        if (value != null && value.length() > 0) {
            this.REPORT_ENDPOINT = value;
        }
        return this;
    }

    public SobekAgent1Builder setREPORT_CONNECT_TIMEOUT(long value) {
        this.REPORT_CONNECT_TIMEOUT = value;
        return this;
    }

    public SobekAgent1Builder setREPORT_READ_TIMEOUT(long value) {
        this.REPORT_READ_TIMEOUT = value;
        return this;
    }

    public SobekAgent1Builder setNETWORK_RETRIES(long value) {
        this.NETWORK_RETRIES = value;
        return this;
    }

    public SobekAgent1Builder setMAX_REPORTS_PER_CYCLE(long value) {
        this.MAX_REPORTS_PER_CYCLE = value;
        return this;
    }

    public SobekAgent1Builder setMAX_ENTRIES_IN_QUEUE(long value) {
        this.MAX_ENTRIES_IN_QUEUE = value;
        return this;
    }

    public SobekAgent1Builder setCSAE_SCRIPT_SOURCE_URL(String value) {
        if (value != null && value.length() > 0) {
            this.CSAE_SCRIPT_SOURCE_URL = value;
        }
        return this;
    }

    public SobekAgent1Builder setWALLED_GARDEN_URL(String value) {
        if (value != null && value.length() > 0) {
            this.WALLED_GARDEN_URL = value;
        }
        return this;
    }

    public SobekAgent1Builder setWALLED_GARDEN_SOCKET_TIMEOUT_MS(int value) {
        this.WALLED_GARDEN_SOCKET_TIMEOUT_MS = value;
        return this;
    }

    public SobekAgent1Builder setCbs(SobekAgentUserCallbacks cbs) {
        this.cbs = cbs;
        return this;
    }

    /**
     * Builds and starts the agent.
     *
     * @throws IllegalStateException when no callbacks were given
     */
    public SobekAgent1 createSobekAgent1() {
        if (cbs == null) {
            throw new IllegalStateException("Sobek agent needs its callbacks");
        }
        // A second call starts a second agent that reads the same settings and, with unchanged
        // names, the same queue files.
        SobekAgent1 agent = new SobekAgent1(this);
        agent.start();
        return agent;
    }
}
