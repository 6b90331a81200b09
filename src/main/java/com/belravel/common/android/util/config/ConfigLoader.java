/*
 * Fetches a set of XML config documents in parallel, parses each into a Node, and keeps every
 * result in a static map guarded by the class lock. init must run first: it records the
 * application context that the saved-file and raw-resource fallbacks need, and the batches that
 * loadConfigs copies. loadConfigs submits one task per distinct name to a four-thread pool, then
 * waits for each result in order and stores every outcome, even a failed one, as a Node.
 * retrieveConfig reads that map under the same lock, and for names it lacks it tries the merged
 * document and then the saved copy.
 */
package com.belravel.common.android.util.config;

import android.content.Context;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Loads the app's config documents from the config server at start-up. Each Batch names a
 * directory url and the config names under it; config NAME is read from "<directory>NAME.xml".
 * A fetched document is saved in the app's files, so a later start without network uses the last
 * copy; without either, a raw resource of the same name is used when the app ships one.
 * retrieveConfig never returns null: an unknown or missing config is an empty Node.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    private static final String CONFIG_DIRECTORY = "configs";
    /**
     * Bound on each wait in loadConfigs; a config not in by then is taken from its saved copy or
     * raw resource instead.
     */
    private static final long LOAD_TIMEOUT_SECONDS = 60;

    /** When set, the team configs come from one merged document, MERGED_CONFIG_NAME. */
    public static boolean USE_MERGED_CONFIG = false;
    /**
     * Key in the loaded map that retrieveConfig searches for names not loaded on their own; it
     * only has an entry when some batch lists this name.
     */
    public static String MERGED_CONFIG_NAME = "merged_config";

    /**
     * baseUrl is used as a plain prefix with no separator added, so a base of .../configs/ and the
     * name teams give .../configs/teams.xml.
     */
    public static class Batch {
        public final String baseUrl;
        public final ArrayList<String> configNames;

        public Batch(String baseUrl, ArrayList<String> configNames) {
            this.baseUrl = (baseUrl == null) ? "" : baseUrl;
            // The caller's list is kept as passed, not copied, so later changes to it show in the
            // batch.
            this.configNames = (configNames == null) ? new ArrayList<String>() : configNames;
        }
    }

    /**
     * Holding the application context keeps this static field from referencing an activity; while
     * it is null, saving, reading saved copies and the raw-resource fallback are all skipped.
     */
    private static Context appContext;
    private static final List<Batch> batches = new ArrayList<Batch>();
    /**
     * Loaded roots by config name, in insertion order; written by both loadConfigs and
     * retrieveConfig, always under the class lock.
     */
    private static final Map<String, Node> configs = new LinkedHashMap<String, Node>();

    public static synchronized void init(Context context, ArrayList<Batch> configBatches) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Replaces rather than appends: a second init forgets earlier batches, but configs already
        // loaded stay in the map.
        batches.clear();
        if (configBatches != null) {
            batches.addAll(configBatches);
        }
    }

    /**
     * Fetches every config of every batch, in parallel, and returns when all are in (or timed out).
     * The requests run on worker threads, so this may be called from the main thread.
     */
    public static void loadConfigs() {
        final List<Batch> toLoad;
        // Copies the list under the lock so a concurrent init cannot change it mid-iteration; the
        // network work below runs without the lock.
        synchronized (ConfigLoader.class) {
            toLoad = new ArrayList<Batch>(batches);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4);
        List<String> names = new ArrayList<String>();
        List<Future<Node>> results = new ArrayList<Future<Node>>();
        for (final Batch batch : toLoad) {
            for (final String name : batch.configNames) {
                // A name listed by two batches is fetched once, from the first batch that lists
                // it; null and empty names are skipped. names and results stay index-aligned for
                // the loop below.
                if (name == null || name.length() == 0 || names.contains(name)) {
                    continue;
                }
                names.add(name);
                results.add(executor.submit(new java.util.concurrent.Callable<Node>() {
                    @Override
                    public Node call() {
                        return loadConfig(batch.baseUrl, name);
                    }
                }));
            }
        }
        // shutdown accepts no new tasks but lets queued ones finish, so the pool's threads end
        // after the last fetch.
        executor.shutdown();
        for (int i = 0; i < names.size(); i++) {
            Node node;
            try {
                // Results are awaited in submission order; a timeout, an interruption or an
                // exception thrown by the task all land in the catch. A timed-out task is not
                // cancelled and may still save its document afterwards.
                node = results.get(i).get(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (Exception e) {
                DLog.e(TAG, "Config " + names.get(i) + " did not load: " + e);
                node = loadStoredConfig(names.get(i));
            }
            synchronized (ConfigLoader.class) {
                // An empty Node is stored instead of null, so every requested name has an entry
                // once loading ends.
                configs.put(names.get(i), node != null ? node : new Node());
            }
        }
    }

    private static Node loadConfig(String baseUrl, String name) {
        // Base ".../configs/" and name "teams" give ".../configs/teams.xml".
        String url = baseUrl + name + ".xml";
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                null, null, null, true, false, false);
        // A successful response with an empty body is treated as a failure and falls back to the
        // saved copy.
        if (connection.successfulResponse() && connection.data.length > 0) {
            DLog.v(TAG, "Loaded config " + name + " from " + url);
            // The raw bytes are saved before they are parsed, so a body that fails to parse is
            // still written and becomes the saved copy for later starts.
            storeConfig(name, connection.data);
            return NodeFactory.nodeFromBytes(connection.data);
        }
        DLog.w(TAG, "Could not load config " + name + " from " + url + " [" + connection.code + "]");
        return loadStoredConfig(name);
    }

    /**
     * Returns null without a context or when the directory cannot be created, and callers then
     * skip saving or reading; otherwise the file is <files dir>/configs/NAME.xml.
     */
    private static File configFile(String name) {
        if (appContext == null) {
            return null;
        }
        File directory = new File(appContext.getFilesDir(), CONFIG_DIRECTORY);
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return new File(directory, name + ".xml");
    }

    private static void storeConfig(String name, byte[] data) {
        File file = configFile(name);
        if (file == null) {
            return;
        }
        // Overwrites any earlier copy; a failure is only logged, and the fetched Node is still
        // returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            DLog.w(TAG, "Could not save config " + name + ": " + e);
        }
    }

    private static Node loadStoredConfig(String name) {
        File file = configFile(name);
        // The saved copy wins over the bundled resource. nodeFromStream handles parse errors
        // itself, so a saved file that parses badly is returned as read, not skipped in favour of
        // the resource.
        if (file != null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                DLog.v(TAG, "Using saved config " + name);
                return NodeFactory.nodeFromStream(in);
            } catch (Exception e) {
                DLog.w(TAG, "Could not read saved config " + name + ": " + e);
            }
        }
        if (appContext != null) {
            // getIdentifier returns 0 when the app has no raw resource of that name.
            int id = appContext.getResources().getIdentifier(name, "raw", appContext.getPackageName());
            if (id != 0) {
                DLog.v(TAG, "Using bundled config " + name);
                return NodeFactory.nodeFromRawXmlResource(appContext, id);
            }
        }
        return new Node();
    }

    /**
     * The root element of the named config. With a merged config, a name not loaded on its own is
     * looked up inside the merged document (a child element of that name, or with that Name
     * attribute).
     */
    public static synchronized Node retrieveConfig(String name) {
        Node node = configs.get(name);
        // A stored Node counts as loaded when it has children or a name; the empty Node stored for
        // a failed load has neither, so it falls through to the merged lookup.
        if (node != null && (node.hasChildren() || node.name.length() > 0)) {
            return node;
        }
        if (USE_MERGED_CONFIG) {
            Node merged = configs.get(MERGED_CONFIG_NAME);
            if (merged != null) {
                // A child element named after the config is preferred; only then are direct
                // children searched by their Name or name attribute.
                if (merged.hasChildWithName(name)) {
                    return merged.getChildWithName(name);
                }
                for (Node child : merged.children) {
                    if (name.equals(child.getAttributeWithName("Name")) || name.equals(child.getAttributeWithName("name"))) {
                        return child;
                    }
                }
            }
        }
        // Only a name never handled by loadConfigs is read from disk here and cached; a name whose
        // load failed keeps its empty Node and is returned as it is.
        if (node == null) {
            node = loadStoredConfig(name);
            configs.put(name, node);
        }
        return node;
    }
}
