/* Stand-in for the Adobe media heartbeat (not served by any registry): a plain stand-in that logs the tracked media events, since no tracking server can be reached. */
package com.adobe.primetime.va.simple;

public class MediaHeartbeatConfig {
    public String trackingServer;
    public String channel;
    public String appVersion;
    public String ovp;
    public String playerName;
    public Boolean ssl;
    public Boolean debugLogging;
}
