/*
 * Collects log entries from scheduled trackers and keeps them in a deque mirrored to an entry
 * queue file, one JSON object per line, then posts them in segments to a report url. start loads
 * and trims the stored queue, then runs each tracker at its period and checkReport at
 * REPORT_CHECK_INTERVAL on one daemon scheduler thread. Trackers call postLogEntry, which queues
 * under the object's lock and may ask for a report at once. checkReport takes everything queued
 * plus the retry file, sends it segment by segment and writes what was not sent back to the retry
 * file.
 */
package com.belravel.sobek.agent.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.sobek.agent.android.trackers.AbstractScheduledTracker;
import com.belravel.sobek.agent.android.trackers.SystemTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Sobek agent: runs the trackers (the system tracker) on a schedule, queues their log entries
 * (kept in a file in the app's storage so they outlive the process) and reports them in segments
 * of ENTRIES_PER_SEGMENT to SOBEK_BASE_URL + REPORT_ENDPOINT as JSON. A report is due when a full
 * segment is queued or REPORT_MAX_INTERVAL minutes have passed; segments that fail are kept in
 * the retry queue and sent first next time. When WALLED_GARDEN_URL is set, reporting waits while
 * it does not answer 204 (the device is behind a captive portal). Without a report url nothing is
 * sent and the queue only keeps its newest MAX_ENTRIES_IN_QUEUE entries.
 */
public class SobekAgent1 implements SobekAgentTrackerCallbacks {

    private static final String TAG = "SobekAgent1";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The builder itself is kept and its fields are read on every use, so a setter called on it
     * after the agent was built changes the agent's behaviour from then on.
     */
    private final SobekAgent1Builder config;
    private final SobekAgentUserCallbacks cbs;
    private final String uuid;
    /**
     * In-memory copy of the entry queue file, oldest first; every change happens under this
     * object's lock and is mirrored to the file.
     */
    private final ArrayDeque<JSONObject> entries = new ArrayDeque<>();
    private final List<AbstractScheduledTracker> trackers = new ArrayList<>();
    private ScheduledExecutorService scheduler;
    /**
     * Set at construction and at each report, so the first time-based report comes no earlier than
     * REPORT_MAX_INTERVAL minutes after the agent was created.
     */
    private long lastReportTime = System.currentTimeMillis();

    SobekAgent1(SobekAgent1Builder config) {
        this.config = config;
        this.cbs = config.cbs;
        // The id is generated once and kept through the app's persistent storage, so it stays the
        // same across restarts as long as the stored value does.
        String stored = cbs.loadPersistentData(config.UUID_KEY);
        if (TextUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString();
            cbs.storePersistentData(config.UUID_KEY, stored);
        }
        this.uuid = stored;
    }

    /**
     * Loads the stored queue and starts the trackers and the report checks.
     */
    synchronized void start() {
        // A second call while running does nothing, so trackers and checks are not scheduled
        // twice.
        if (scheduler != null) {
            return;
        }
        for (JSONObject entry : readQueue(queueFile(config.ENTRY_QUEUE_FILE_NAME))) {
            entries.add(entry);
        }
        // Entries stored by an earlier run may exceed a lowered MAX_ENTRIES_IN_QUEUE; the file is
        // rewritten only when trimming dropped some.
        if (trimQueue()) {
            writeQueue(queueFile(config.ENTRY_QUEUE_FILE_NAME), new ArrayList<>(entries));
        }
        scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SobekAgent1");
                t.setDaemon(true);
                return t;
            }
        });
        trackers.add(new SystemTracker(this));
        for (final AbstractScheduledTracker tracker : trackers) {
            // A period of 0 or less becomes 1 second, and the first run comes one period after
            // start, not at once.
            long period = Math.max(1L, tracker.getPeriodSeconds());
            scheduler.scheduleAtFixedRate(tracker, period, period, TimeUnit.SECONDS);
        }
        long check = Math.max(1L, config.REPORT_CHECK_INTERVAL);
        // With a fixed delay, the next check is counted from the end of the previous one, so a
        // slow report pushes later checks back rather than stacking them up.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                checkReport();
            }
        }, check, check, TimeUnit.MINUTES);
    }

    /**
     * Stops the trackers and the reports; queued entries stay stored.
     */
    public synchronized void stop() {
        if (scheduler != null) {
            // shutdownNow interrupts a running task and drops pending runs; the whole in-memory
            // queue is then written so the file matches it.
            scheduler.shutdownNow();
            scheduler = null;
        }
        writeQueue(queueFile(config.ENTRY_QUEUE_FILE_NAME), new ArrayList<>(entries));
    }

    public String getUUID() {
        return uuid;
    }

    public synchronized int getQueuedEntryCount() {
        return entries.size();
    }

    @Override
    public Context getApplicationContext() {
        return cbs.getApplicationContext();
    }

    @Override
    public void postLogEntry(String tracker, String type, SobekTags tags) {
        try {
            JSONObject entry = new JSONObject();
            entry.put("uuid", uuid);
            entry.put("app", cbs.getApplicationIdentifier());
            entry.put("version", cbs.getApplicationVersion());
            entry.put("tracker", tracker);
            entry.put("type", type);
            entry.put("time", System.currentTimeMillis());
            JSONObject values = new JSONObject();
            if (tags != null) {
                for (Map.Entry<String, String> tag : tags.asMap().entrySet()) {
                    values.put(tag.getKey(), tag.getValue());
                }
            }
            entry.put("tags", values);
            boolean segmentFull;
            // The file is updated inside the lock, so the file and the deque cannot diverge
            // between two posting threads.
            synchronized (this) {
                entries.add(entry);
                // When trimming dropped old entries the whole file must be rewritten, because
                // those lines sit at its start; otherwise appending the one new line is enough.
                if (trimQueue()) {
                    writeQueue(queueFile(config.ENTRY_QUEUE_FILE_NAME), new ArrayList<>(entries));
                } else {
                    appendToQueue(queueFile(config.ENTRY_QUEUE_FILE_NAME), entry);
                }
                segmentFull = entries.size() >= Math.max(1, config.ENTRIES_PER_SEGMENT);
            }
            // A full segment asks for a report right away instead of waiting for the next check;
            // it runs on the scheduler thread after any task already running there.
            if (segmentFull && scheduler != null) {
                scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        checkReport();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not queue a log entry", e);
        }
    }

    /**
     * Drops the oldest entries beyond MAX_ENTRIES_IN_QUEUE; true when any were dropped.
     */
    private boolean trimQueue() {
        boolean trimmed = false;
        // A limit of 0 or less is treated as 1, so the newest entry is always kept; poll removes
        // from the head, the oldest end.
        while (entries.size() > Math.max(1L, config.MAX_ENTRIES_IN_QUEUE)) {
            entries.poll();
            trimmed = true;
        }
        return trimmed;
    }

    // ------------------------------------------------------------------ reporting

    private String reportUrl() {
        if (TextUtils.isEmpty(config.SOBEK_BASE_URL)) {
            return null;
        }
        return config.SOBEK_BASE_URL + (config.REPORT_ENDPOINT == null ? "" : config.REPORT_ENDPOINT);
    }

    private void checkReport() {
        String url = reportUrl();
        // Without a base url nothing is sent, and entries only accumulate up to the trimQueue
        // limit.
        if (url == null) {
            return;
        }
        boolean due;
        synchronized (this) {
            // For example, REPORT_MAX_INTERVAL 10 gives 600000 ms. A report is due when a segment
            // is full, when entries exist and that long has passed since the last report, or when
            // the retry file holds anything, even with no new entries.
            long maxInterval = Math.max(1L, config.REPORT_MAX_INTERVAL) * 60_000L;
            due = entries.size() >= Math.max(1, config.ENTRIES_PER_SEGMENT)
                    || (!entries.isEmpty() && System.currentTimeMillis() - lastReportTime >= maxInterval)
                    || queueFile(config.RETRY_QUEUE_FILE_NAME).length() > 0;
        }
        // The walled garden probe runs only when a report is due, so a closed network costs one
        // probe per check.
        if (!due || !networkOpen()) {
            return;
        }

        OkHttpClient client = OkConnectionFactory.getCachedClient().newBuilder()
                .connectTimeout(Math.max(1L, config.REPORT_CONNECT_TIMEOUT), TimeUnit.SECONDS)
                .readTimeout(Math.max(1L, config.REPORT_READ_TIMEOUT), TimeUnit.SECONDS)
                .build();

        List<JSONObject> retry = readQueue(queueFile(config.RETRY_QUEUE_FILE_NAME));
        List<JSONObject> pending;
        synchronized (this) {
            // The queue is emptied in memory and on disk before sending, so entries posted during
            // the upload start a new queue, and whatever fails lands in the retry file instead.
            pending = new ArrayList<>(entries);
            entries.clear();
            writeQueue(queueFile(config.ENTRY_QUEUE_FILE_NAME), new ArrayList<JSONObject>());
            lastReportTime = System.currentTimeMillis();
        }
        // Retried entries go first, so older entries are sent before newer ones.
        List<JSONObject> all = new ArrayList<>(retry);
        all.addAll(pending);

        List<JSONObject> failed = new ArrayList<>();
        int segmentSize = Math.max(1, config.ENTRIES_PER_SEGMENT);
        long reports = 0;
        // Example: 120 entries with segments of 50 give segments of 50, 50 and 20.
        for (int i = 0; i < all.size(); i += segmentSize) {
            List<JSONObject> segment = all.subList(i, Math.min(all.size(), i + segmentSize));
            // The counter grows for every segment, sent or not, so once MAX_REPORTS_PER_CYCLE
            // segments have been tried the rest are kept for retry without being sent; with a
            // limit of 2, the last segment of 20 above waits for the next cycle.
            if (reports >= Math.max(1L, config.MAX_REPORTS_PER_CYCLE) || !send(client, url, segment)) {
                failed.addAll(segment);
            }
            reports++;
        }
        // Overwrites the retry file, so an empty list clears it and retried entries that were sent
        // are not sent again.
        writeQueue(queueFile(config.RETRY_QUEUE_FILE_NAME), failed);
    }

    private boolean send(OkHttpClient client, String url, List<JSONObject> segment) {
        JSONArray array = new JSONArray();
        for (JSONObject entry : segment) {
            array.put(entry);
        }
        String body;
        try {
            JSONObject report = new JSONObject();
            report.put("uuid", uuid);
            report.put("entries", array);
            body = report.toString();
        } catch (Exception e) {
            return false;
        }
        // NETWORK_RETRIES counts all attempts, not extra ones: 3 means up to three posts of the
        // same body, one right after another with no pause.
        long attempts = Math.max(1L, config.NETWORK_RETRIES);
        for (long attempt = 0; attempt < attempts; attempt++) {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
            // Any 2xx answer counts as success; try-with-resources closes each response so its
            // connection can be reused.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return true;
                }
                Log.w(TAG, "Report answered " + response.code());
            } catch (Exception e) {
                Log.w(TAG, "Report failed: " + e);
            }
        }
        return false;
    }

    /**
     * True unless the walled garden url is set and does not answer 204.
     */
    private boolean networkOpen() {
        if (TextUtils.isEmpty(config.WALLED_GARDEN_URL)) {
            return true;
        }
        int timeout = Math.max(1, config.WALLED_GARDEN_SOCKET_TIMEOUT_MS);
        // Redirects are not followed, so a portal that redirects answers 3xx here and counts as
        // closed.
        OkHttpClient client = OkConnectionFactory.getCachedClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(config.WALLED_GARDEN_URL).build()).execute()) {
            // Only exactly 204 counts as open; a portal that serves its own page with 200 does
            // not.
            return response.code() == 204;
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ queue files

    private File queueFile(String name) {
        String dir = cbs.getStorageDirectoryPath();
        // A null storage path falls back to the app's internal files directory.
        File directory = dir != null ? new File(dir) : cbs.getApplicationContext().getFilesDir();
        if (!directory.exists()) {
            // If the directory cannot be made, the later read or write fails and that failure is
            // only logged.
            directory.mkdirs();
        }
        return new File(directory, name);
    }

    private static List<JSONObject> readQueue(File file) {
        List<JSONObject> list = new ArrayList<>();
        if (!file.exists()) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    try {
                        list.add(new JSONObject(line));
                    } catch (Exception ignored) {
                        // A damaged line is dropped.
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not read " + file + ": " + e);
        }
        return list;
    }

    private static void writeQueue(File file, List<JSONObject> list) {
        // The file is truncated first, so an empty list leaves an empty file; a write error can
        // leave it partly written.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            for (JSONObject entry : list) {
                writer.write(entry.toString());
                writer.write('\n');
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not write " + file + ": " + e);
        }
    }

    private static void appendToQueue(File file, JSONObject entry) {
        // Opens in append mode, adding one line without rewriting the others.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(entry.toString());
            writer.write('\n');
        } catch (Exception e) {
            Log.w(TAG, "Could not write " + file + ": " + e);
        }
    }
}
