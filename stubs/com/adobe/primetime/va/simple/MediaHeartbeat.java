/* Stand-in for the Adobe media heartbeat (not served by any registry): a plain stand-in that logs the tracked media events, since no tracking server can be reached. */
package com.adobe.primetime.va.simple;

import android.util.Log;

import java.util.Map;

public class MediaHeartbeat {
    private static final String TAG = "MediaHeartbeat";
    private final MediaHeartbeatDelegate delegate;
    private final MediaHeartbeatConfig config;

    public MediaHeartbeat(MediaHeartbeatDelegate delegate, MediaHeartbeatConfig config) {
        this.delegate = delegate;
        this.config = config;
    }

    public interface MediaHeartbeatDelegate {
        MediaObject getQoSObject();

        Double getCurrentPlaybackTime();
    }

    public static final class StreamType {
        public static final String VOD = "vod";
        public static final String LIVE = "live";
        public static final String AOD = "aod";

        private StreamType() {}
    }

    public enum Event { AdBreakStart, AdBreakComplete, AdStart, AdComplete, AdSkip, ChapterStart, ChapterComplete, ChapterSkip, SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange }

    public static MediaObject createMediaObject(String name, String mediaId, double length, String streamType) {
        MediaObject o = new MediaObject();
        o.setValue("name", name);
        o.setValue("id", mediaId);
        o.setValue("length", length);
        o.setValue("streamType", streamType);
        return o;
    }

    public static MediaObject createAdObject(String name, String adId, long position, double length) {
        MediaObject o = createMediaObject(name, adId, length, StreamType.VOD);
        o.setValue("position", position);
        return o;
    }

    private void log(String what) {
        // Every track call ends here as one debug log line with the delegate's playhead; unlike
        // the Adobe library, nothing is sent and config is never read.
        Log.d(TAG, what + " at " + (delegate == null ? null : delegate.getCurrentPlaybackTime()));
    }

    public void trackSessionStart(MediaObject media, Map<String, String> contextData) { log("sessionStart " + media.getValue("name")); }

    public void trackSessionEnd() { log("sessionEnd"); }

    public void trackPlay() { log("play"); }

    public void trackPause() { log("pause"); }

    public void trackComplete() { log("complete"); }

    public void trackEvent(Event event, MediaObject info, Map<String, String> contextData) { log(event.name()); }
}
