/*
 * Reads the token and its timing from a reply node and holds both times in milliseconds.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Token of the segmentation server that tells the data server which audience segments the user
 * is in: {@code <Token>}, {@code <RefreshInterval>} (seconds it may be used) and
 * {@code <IssueTime>} (milliseconds since the epoch; the time it was read when absent).
 */
public class SegmentationToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String token;
    private final long issueTime;
    private final long refreshInterval;

    public SegmentationToken(Node n) {
        token = n.getTextForChild("Token");
        // When IssueTime is absent, the default is the time of parsing, so the token counts as
        // issued when it was read.
        issueTime = n.getLongChildWithName("IssueTime", System.currentTimeMillis());
        // The server gives seconds and this field keeps milliseconds. Example: RefreshInterval 900
        // gives 900000; an absent value gives 0.
        refreshInterval = n.getLongChildWithName("RefreshInterval", 0) * 1000L;
    }

    public String getToken() {
        return token;
    }

    /** Milliseconds since the epoch. */
    public long getIssueTime() {
        return issueTime;
    }

    /** Milliseconds after the issue time that the token stays good. */
    public long getRefreshInterval() {
        return refreshInterval;
    }

    @Override
    public String toString() {
        // The token text is left out of the string.
        return "SegmentationToken[issued " + issueTime + ", refresh " + refreshInterval + "]";
    }
}
