/*
 * Keeps the device's push registration state in static fields backed by one preferences file, and
 * sends the whole state to the push service whenever it changes. init loads the stored values and
 * the cached settings feed, then queues a feed refresh. Every later network step runs on the same
 * single-thread executor, so requests go out in the order they were made. Tag, team, player and
 * geofence edits change local state first under the class lock, save it, and queue a send; a
 * failed send may restore the old values. Results reach listeners through the main-thread handler,
 * filtered by listenerGeneration so that clearState silences older callers.
 */
package com.belravel.nba.mobile.c2dm;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.util.config.Config;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's push notification registration with the team's push service on the data server.
 *
 * The push settings feed (base url + SETTINGS_PATH) lists the notification tags the user can
 * choose from, and the team tags that every team offers:
 * <pre>
 * &lt;PushSettings&gt;
 *   &lt;Tag Id="GAME_START" Description="Game start" EnabledByDefault="true"/&gt;
 *   &lt;TeamTags&gt; &lt;Tag Id="FINAL" Description="Final scores" EnabledByDefault="true"/&gt; &lt;/TeamTags&gt;
 * &lt;/PushSettings&gt;
 * </pre>
 * Opting in, changing a tag and every geofence or favorite player change send the whole state
 * (device id, opt-in flag and every tag turned on) to base url + REGISTER_PATH as a
 * PushRegistration element; the service may answer with a RegistrationKey attribute. The state
 * is kept in the preferences. Listener calls arrive on the main thread.
 */
public class BetterC2DMManager {

    private static final String TAG = "C2DM";

    public static final String SETTINGS_PATH = "/Push/Settings";
    public static final String REGISTER_PATH = "/Push/Register";

    /**
     * These are the key names in the one preferences file; renaming any of them loses what users
     * already stored under it.
     */
    private static final String PREFS_FILE = "C2DM Preferences File Name";
    private static final String PREF_HAS_ACKED = "Pref Has Acked";
    private static final String PREF_OPTED_IN = "Pref Opted In";
    private static final String PREF_REGISTRATION_KEY = "Pref Registration Key";
    private static final String PREF_DEVICE_ID = "Pref Device Id";
    private static final String PREF_SETTINGS = "Pref Push Settings";
    private static final String PREF_ENABLED_TAGS = "Pref Enabled Tags";
    private static final String PREF_TEAM_TAGS = "Pref Team Tags";
    private static final String PREF_GEOFENCE_TAGS = "Pref Geofence Tags";
    private static final String PREF_FAVORITE_PLAYERS = "Pref Favorite Players";
    private static final String PREF_PLAYER_PUSH = "Pref Player Push Enabled";

    /** Prefix of the tag of a favorite player. */
    public static final String PLAYER_TAG_PREFIX = "PLAYER_";

    /**
     * Only optIn produces these codes. REGISTRATION_ERROR_DEVICE_ID is used when no device id is
     * known.
     */
    public enum C2DMCode {
        REGISTRATION_SUCCESS,
        UNREGISTRATION_SUCCESS,
        REGISTRATION_ERROR_GENERAL,
        UNREGISTRATION_ERROR_GENERAL,
        REGISTRATION_ERROR_DEVICE_ID
    }

    /**
     * Told how a registration (opt in or out) or a settings update went.
     */
    public interface RegistrationListener {
        void onRegistrationSuccess(C2DMCode code);

        void onRegistrationError(C2DMCode code);

        void onSettingsUpdateSuccess();

        void onSettingsUpdateError();
    }

    /** The user has answered the question whether to enable push notifications. */
    public static boolean HAS_ACKED = false;
    /** The device is registered for push notifications. */
    public static boolean HAS_OPTED_IN = false;
    /** The key the push service gave this registration. */
    public static String REGISTRATION_KEY = "";
    /** The id this device registers with. */
    public static String REGISTRATION_DEVICE_ID = "";
    /** Send the tags of the favorite players. */
    public static boolean playerPushEnabled = false;

    /**
     * Null until init runs. While it is null, nothing is read from or saved to the preferences.
     */
    private static Context appContext;
    /**
     * Posts listener callbacks onto the main thread, whichever thread finished the work.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The single background thread for every settings load and every queued registration send, so
     * these run one at a time in queue order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The user-selectable tags. applySettings replaces the list as a whole and updateSetting edits
     * it in place, both under the class lock.
     */
    private static NotificationTags tagData = new NotificationTags();
    /**
     * The Tag templates from the feed's TeamTags element. It stays empty until a feed is applied,
     * and while empty getTeamTagData falls back to one tag per team.
     */
    private static NotificationTags teamTagTemplates = new NotificationTags();
    /**
     * Full ids of the team tags that are on, e.g. BOS_FINAL. The linked sets keep insertion order
     * in what is sent, and each set is saved whole after every change.
     */
    private static final Set<String> teamTags = new LinkedHashSet<>();
    private static final Set<String> geofenceTags = new LinkedHashSet<>();
    private static final Set<String> favoritePlayers = new LinkedHashSet<>();

    /** Bumped by clearState, so answers to requests of a left screen are not delivered. */
    private static volatile int listenerGeneration = 0;

    private BetterC2DMManager() {
    }

    // ------------------------------------------------------------------ set up

    /**
     * Reads the stored state and refreshes the tag list from the push settings feed.
     */
    public static synchronized void init(Context context) {
        // Without a context nothing can be read, so the current state stays as it is.
        if (context == null) {
            return;
        }
        // Prefers the application context, so this static field does not keep an activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs();
        HAS_ACKED = prefs.getBoolean(PREF_HAS_ACKED, false);
        HAS_OPTED_IN = prefs.getBoolean(PREF_OPTED_IN, false);
        REGISTRATION_KEY = prefs.getString(PREF_REGISTRATION_KEY, "");
        REGISTRATION_DEVICE_ID = prefs.getString(PREF_DEVICE_ID, "");
        // On first run the analytics user id becomes the device id and is stored at once, so later
        // launches reuse it even if that id changes.
        if (TextUtils.isEmpty(REGISTRATION_DEVICE_ID)) {
            REGISTRATION_DEVICE_ID = AnalyticsManager.getUserId(appContext);
            prefs.edit().putString(PREF_DEVICE_ID, REGISTRATION_DEVICE_ID).apply();
        }
        playerPushEnabled = prefs.getBoolean(PREF_PLAYER_PUSH, false);
        // Copies the stored sets into the live ones rather than keeping them, because sets
        // returned by SharedPreferences must not be modified.
        replace(teamTags, prefs.getStringSet(PREF_TEAM_TAGS, null));
        replace(geofenceTags, prefs.getStringSet(PREF_GEOFENCE_TAGS, null));
        replace(favoritePlayers, prefs.getStringSet(PREF_FAVORITE_PLAYERS, null));

        // The last feed that parsed is applied now, so tags exist before the network refresh below
        // finishes, or if it fails.
        String stored = prefs.getString(PREF_SETTINGS, null);
        if (stored != null) {
            try {
                applySettings(NodeFactory.nodeFromString(stored));
            } catch (Exception e) {
                DLog.v(TAG, "Stored push settings unreadable: " + e);
            }
        }

        // Queued on the executor, so any optIn or update made after init is sent only after this
        // refresh.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadSettingsSync();
            }
        });
    }

    /**
     * Callers check appContext first, because with it null this call throws.
     */
    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Clears the target first, so a null source (nothing stored) leaves the set empty rather than
     * unchanged.
     */
    private static void replace(Set<String> target, Set<String> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    /**
     * Runs on the executor thread. A failed or empty response keeps whatever tags are already in
     * use.
     */
    private static void loadSettingsSync() {
        String url = BaseConfig.urlWithPath(SETTINGS_PATH);
        Map<String, String> params = new HashMap<>();
        params.put("device_id", REGISTRATION_DEVICE_ID);
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, true);
        if (connection.data == null || !connection.successfulResponse()) {
            DLog.v(TAG, "Push settings not loaded [" + connection.code + "]");
            return;
        }
        try {
            Node root = NodeFactory.nodeFromBytes(connection.data);
            if (root == null) {
                return;
            }
            // Only the apply and the save take the lock, so the network wait above never blocks
            // the synchronized getters.
            synchronized (BetterC2DMManager.class) {
                applySettings(root);
                if (appContext != null) {
                    // The raw feed is stored only after it parsed, so init never reloads a feed
                    // that failed to parse.
                    prefs().edit().putString(PREF_SETTINGS, new String(connection.data, "UTF-8")).apply();
                }
            }
        } catch (Exception e) {
            DLog.v(TAG, "Push settings unreadable: " + e);
        }
    }

    /**
     * Takes the tags of a settings feed; the user's stored choices override the defaults.
     */
    private static void applySettings(Node root) {
        if (root == null) {
            return;
        }
        // Each tag starts from its Enabled attribute or, when that is missing, from
        // EnabledByDefault.
        NotificationTags tags = new NotificationTags(root);
        Set<String> enabled = appContext != null ? prefs().getStringSet(PREF_ENABLED_TAGS, null) : null;
        // Once any choice has been saved, every tag missing from the saved set is off, new feed
        // tags included. For example, a saved set {A} with feed tags A and B (B on by default)
        // leaves A on and B off. With no saved set, the feed's own values stand.
        if (enabled != null) {
            for (NotificationTag tag : tags) {
                tag.enabled = enabled.contains(tag.tag_id);
            }
        }
        tagData = tags;
        // Templates are re-read from the same feed each time, so getTeamTagData follows the latest
        // feed.
        teamTagTemplates = new NotificationTags(root.getChildWithName("TeamTags"));
    }

    // ------------------------------------------------------------------ state

    public static boolean isRegistered() {
        return HAS_OPTED_IN;
    }

    /**
     * The tags the user can choose from, with the current choices; empty while none are known.
     */
    public static synchronized NotificationTags getTagData() {
        // Returns the live list, not a copy. Changing its tags' enabled flags changes what is sent
        // next, but those changes are not saved by themselves.
        return tagData;
    }

    /**
     * The notification tags of a team: the team tags of the settings feed (or, when the feed has
     * none, one tag for all of the team's notifications), their ids prefixed with the tricode.
     */
    public static synchronized NotificationTags getTeamTagData(String tricode) {
        NotificationTags result = new NotificationTags();
        // A null tricode gives an empty prefix, so template ids become e.g. _FINAL.
        String prefix = tricode == null ? "" : tricode;
        // With no templates, the team gets one tag whose id is the tricode alone, e.g. BOS,
        // described as "BOS notifications".
        if (teamTagTemplates.isEmpty()) {
            NotificationTag all = new NotificationTag(prefix);
            all.description = prefix + " notifications";
            all.enabled_by_default = true;
            all.enabled = teamTags.contains(all.tag_id);
            result.add(all);
        } else {
            for (NotificationTag template : teamTagTemplates) {
                // Template FINAL with tricode BOS becomes BOS_FINAL. The copy's enabled flag comes
                // from teamTags, not from the template.
                NotificationTag tag = template.copyWithId(prefix + "_" + template.tag_id);
                tag.enabled = teamTags.contains(tag.tag_id);
                result.add(tag);
            }
        }
        return result;
    }

    /**
     * As {@link #getTeamTagData(String)}; the team id is sent with updates, not part of the tags.
     */
    public static NotificationTags getTeamTagData(String tricode, String teamId) {
        // teamId is dropped here; the ids depend on the tricode alone.
        return getTeamTagData(tricode);
    }

    public static synchronized Set<String> getGeofenceTags() {
        // Returns a copy, so callers cannot change the live set outside the lock.
        return new HashSet<>(geofenceTags);
    }

    /**
     * Every tag sent to the push service: the chosen tags, the team tags, the geofence tags of
     * the places the device is in and, when player push is on, the favorite players' tags.
     */
    public static synchronized String[] getAllTags() {
        // The LinkedHashSet drops duplicates across the sources while keeping this order: chosen
        // tags, team tags, geofence tags, then players.
        LinkedHashSet<String> all = new LinkedHashSet<>();
        for (NotificationTag tag : tagData) {
            // Header rows only title other rows and are never sent. Hidden and test tags are sent
            // when they are on.
            if (tag.enabled && !tag.isHeader) {
                all.add(tag.tag_id);
            }
        }
        all.addAll(teamTags);
        all.addAll(geofenceTags);
        if (playerPushEnabled) {
            // favoritePlayers is kept even while player push is off, so turning it back on
            // restores the same tags.
            for (String playerId : favoritePlayers) {
                all.add(PLAYER_TAG_PREFIX + playerId);
            }
        }
        return all.toArray(new String[0]);
    }

    /**
     * Whether location based (geofenced) notifications can reach the user: the app offers them,
     * the device is registered and the app may read the location.
     */
    public static boolean geofencedPushEnabled(Context context) {
        // Either fine or coarse location permission is enough.
        if (!Config.GEOFENCED_APP_EVENTS_ENABLED || !HAS_OPTED_IN || context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops delivering answers of requests still on their way to the listeners given so far (the
     * screen that gave them is going away). The requests themselves still complete.
     */
    public static void clearState() {
        // Callbacks already posted compare their captured generation with this value on the main
        // thread and drop themselves. Rollbacks still run.
        listenerGeneration++;
    }

    // ------------------------------------------------------------------ registration

    /**
     * Registers the device for push notifications (optIn true) or unregisters it.
     */
    public static void optIn(final boolean optIn, final RegistrationListener listener) {
        // Captured now, on the caller's thread, so a clearState called later causes this answer to
        // be dropped.
        final int generation = listenerGeneration;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the executor, after any queued init work, because the id comes from
                // init.
                if (TextUtils.isEmpty(REGISTRATION_DEVICE_ID)) {
                    deliverRegistration(listener, generation, false, C2DMCode.REGISTRATION_ERROR_DEVICE_ID);
                    return;
                }
                // Unregistering sends OptIn false with no tags. The local tag choices are kept for
                // a later opt-in.
                boolean ok = sendRegistrationSync(optIn);
                if (ok) {
                    synchronized (BetterC2DMManager.class) {
                        // Only a success changes the flag and its stored copy; a failure leaves
                        // the earlier state.
                        HAS_OPTED_IN = optIn;
                        if (appContext != null) {
                            prefs().edit().putBoolean(PREF_OPTED_IN, optIn).apply();
                        }
                    }
                    deliverRegistration(listener, generation, true, optIn ? C2DMCode.REGISTRATION_SUCCESS : C2DMCode.UNREGISTRATION_SUCCESS);
                } else {
                    deliverRegistration(listener, generation, false, optIn ? C2DMCode.REGISTRATION_ERROR_GENERAL : C2DMCode.UNREGISTRATION_ERROR_GENERAL);
                }
            }
        });
    }

    public static void updateSetting(String tagId, boolean enabled, RegistrationListener listener) {
        updateSetting(new String[]{tagId}, new boolean[]{enabled}, listener);
    }

    /**
     * Turns the given tags on or off (values[i] for tagIds[i]) and sends the new state. A failed
     * update puts the tags back as they were.
     */
    public static void updateSetting(final String[] tagIds, final boolean[] values, final RegistrationListener listener) {
        if (tagIds == null || values == null) {
            return;
        }
        // Entries for ids missing from tagData stay false but are never read, because the rollback
        // looks up the same ids and skips them too.
        final boolean[] old = new boolean[tagIds.length];
        synchronized (BetterC2DMManager.class) {
            // Stops at the shorter array: ids ["A","B"] with values [true] change only A.
            for (int i = 0; i < tagIds.length && i < values.length; i++) {
                NotificationTag tag = tagData.findTag(tagIds[i]);
                if (tag != null) {
                    old[i] = tag.enabled;
                    tag.enabled = values[i];
                }
            }
            // Saved before the send, so the choice survives even if the app stops before the
            // answer arrives.
            saveEnabledTags();
        }
        // When the device is not opted in, nothing is sent and success is reported, so the new
        // choices simply stay local.
        submitUpdate(listener, new Runnable() {
            @Override
            public void run() {
                synchronized (BetterC2DMManager.class) {
                    // Restores the remembered values by id on the current tagData, then saves
                    // them.
                    for (int i = 0; i < tagIds.length && i < values.length; i++) {
                        NotificationTag tag = tagData.findTag(tagIds[i]);
                        if (tag != null) {
                            tag.enabled = old[i];
                        }
                    }
                    saveEnabledTags();
                }
            }
        });
    }

    public static void updateTeamSetting(String tricode, String teamId, String tagId, boolean enabled, RegistrationListener listener) {
        updateTeamSetting(tricode, new String[]{tagId}, new boolean[]{enabled}, listener);
    }

    /**
     * Turns team tags (ids as given by getTeamTagData) on or off and sends the new state.
     */
    public static void updateTeamSetting(String tricode, final String[] tagIds, final boolean[] values, RegistrationListener listener) {
        if (tagIds == null || values == null) {
            return;
        }
        final Set<String> before;
        synchronized (BetterC2DMManager.class) {
            // The whole set is copied before the change, so a failed send restores exactly this
            // snapshot.
            before = new LinkedHashSet<>(teamTags);
            for (int i = 0; i < tagIds.length && i < values.length; i++) {
                // Null ids are skipped. Other ids are added even if getTeamTagData never produced
                // them, since nothing checks them against the templates.
                if (tagIds[i] == null) continue;
                if (values[i]) {
                    teamTags.add(tagIds[i]);
                } else {
                    teamTags.remove(tagIds[i]);
                }
            }
            saveSet(PREF_TEAM_TAGS, teamTags);
        }
        submitUpdate(listener, new Runnable() {
            @Override
            public void run() {
                synchronized (BetterC2DMManager.class) {
                    replace(teamTags, before);
                    saveSet(PREF_TEAM_TAGS, teamTags);
                }
            }
        });
    }

    // ------------------------------------------------------------------ favorite players

    public static void addFavoritePlayer(FavoritePlayer player, RegistrationListener listener) {
        // A player without an id cannot form a tag, so nothing changes and no listener is called.
        if (player == null || player.playerID == null) {
            return;
        }
        synchronized (BetterC2DMManager.class) {
            favoritePlayers.add(player.playerID);
            saveSet(PREF_FAVORITE_PLAYERS, favoritePlayers);
        }
        // A send is needed only when player tags are part of what is sent; otherwise the listener
        // is never called. There is no rollback, so the change stays even if the send fails.
        if (playerPushEnabled && HAS_OPTED_IN) {
            submitUpdate(listener, null);
        }
    }

    public static void removeFavoritePlayer(FavoritePlayer player, RegistrationListener listener) {
        if (player == null || player.playerID == null) {
            return;
        }
        synchronized (BetterC2DMManager.class) {
            // Removing an id that is not in the set changes nothing, but the set is still saved
            // and, when sending is on, the state is still sent.
            favoritePlayers.remove(player.playerID);
            saveSet(PREF_FAVORITE_PLAYERS, favoritePlayers);
        }
        if (playerPushEnabled && HAS_OPTED_IN) {
            submitUpdate(listener, null);
        }
    }

    /**
     * Sends the favorite players' tags, or takes them away, as playerPushEnabled now says.
     */
    public static void addRemovePlayerPush() {
        // Persists the flag as the caller has already set it. The send then adds or drops the
        // PLAYER_ tags through getAllTags.
        if (appContext != null) {
            prefs().edit().putBoolean(PREF_PLAYER_PUSH, playerPushEnabled).apply();
        }
        if (HAS_OPTED_IN) {
            // No listener and no rollback: a failed send is only logged, and the flag keeps its
            // new value.
            submitUpdate(null, null);
        }
    }

    // ------------------------------------------------------------------ geofence tags

    /**
     * Adds the tags of geofences the device entered.
     *
     * @return whether the tags changed, so the new state has to be sent
     */
    public static synchronized boolean addMultipleGeofenceTags(Context context, Collection<String> tags) {
        // May run init when the manager has not been set up in this process; init also queues a
        // settings refresh.
        ensureContext(context);
        // addAll reports whether any tag was new, so re-entering a known geofence returns false
        // and saves nothing. Nothing is sent here; a true result means the state still has to be
        // submitted.
        boolean changed = tags != null && geofenceTags.addAll(tags);
        if (changed) {
            saveSet(PREF_GEOFENCE_TAGS, geofenceTags);
        }
        return changed;
    }

    /**
     * Takes away the tags of geofences the device left.
     *
     * @return whether the tags changed
     */
    public static synchronized boolean removeMultipleGeofenceTags(Context context, Collection<String> tags) {
        ensureContext(context);
        // removeAll is true only if at least one given tag was present.
        boolean changed = tags != null && geofenceTags.removeAll(tags);
        if (changed) {
            saveSet(PREF_GEOFENCE_TAGS, geofenceTags);
        }
        return changed;
    }

    /**
     * Sends the current state to the push service on the calling thread.
     *
     * @param optInChange also register a device that is not registered yet
     * @return whether the service took it (true when there is nothing to send)
     */
    public static boolean submitSync(Context context, boolean optInChange) {
        ensureContext(context);
        // When the device is neither registered nor asked to register, nothing is sent and true is
        // returned.
        if (!HAS_OPTED_IN && !optInChange) {
            return true;
        }
        // Sends on the calling thread, not through the executor, so it blocks the caller and can
        // run alongside a queued send.
        boolean ok = sendRegistrationSync(true);
        // Only an opt-in change records the registration. A plain resend leaves HAS_OPTED_IN as it
        // was, which is true given the check above.
        if (ok && optInChange) {
            synchronized (BetterC2DMManager.class) {
                HAS_OPTED_IN = true;
                if (appContext != null) {
                    prefs().edit().putBoolean(PREF_OPTED_IN, true).apply();
                }
            }
        }
        return ok;
    }

    private static void ensureContext(Context context) {
        // Through this path init runs once per process; later calls with another context change
        // nothing.
        if (appContext == null && context != null) {
            init(context);
        }
    }

    // ------------------------------------------------------------------ internals

    private static void saveEnabledTags() {
        // Without a context, the choices stay in memory only.
        if (appContext == null) {
            return;
        }
        // Every enabled tag is saved, defaults included, so after the first save the stored set
        // alone decides which tags are on (see applySettings).
        Set<String> enabled = new HashSet<>();
        for (NotificationTag tag : tagData) {
            if (tag.enabled) {
                enabled.add(tag.tag_id);
            }
        }
        prefs().edit().putStringSet(PREF_ENABLED_TAGS, enabled).apply();
    }

    private static void saveSet(String key, Set<String> values) {
        if (appContext != null) {
            // Passes a copy, so later edits of the live set cannot alter the instance handed to
            // the preferences editor.
            prefs().edit().putStringSet(key, new HashSet<>(values)).apply();
        }
    }

    /**
     * Sends the state in the background; on failure runs rollback and tells the listener.
     */
    private static void submitUpdate(final RegistrationListener listener, final Runnable rollback) {
        final int generation = listenerGeneration;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A device that is not opted in counts as success without any request, since there
                // is no registration to update.
                final boolean ok = !HAS_OPTED_IN || sendRegistrationSync(true);
                if (!ok && rollback != null) {
                    // The rollback runs on the executor, before the listener check and whether or
                    // not the listener is still current.
                    rollback.run();
                }
                if (listener == null) {
                    return;
                }
                // Posted even when the caller's screen is gone; the generation check below drops
                // it in that case.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != listenerGeneration) {
                            return;
                        }
                        if (ok) {
                            listener.onSettingsUpdateSuccess();
                        } else {
                            listener.onSettingsUpdateError();
                        }
                    }
                });
            }
        });
    }

    private static void deliverRegistration(final RegistrationListener listener, final int generation,
                                            final boolean success, final C2DMCode code) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same filter as in submitUpdate: a clearState since the request was queued drops
                // the answer.
                if (generation != listenerGeneration) {
                    return;
                }
                if (success) {
                    listener.onRegistrationSuccess(code);
                } else {
                    listener.onRegistrationError(code);
                }
            }
        });
    }

    /**
     * Posts the registration state to the push service.
     */
    private static boolean sendRegistrationSync(boolean optIn) {
        // Each request carries the whole state rather than only the change.
        Node request = new Node("PushRegistration");
        request.addAttribute("DeviceId", REGISTRATION_DEVICE_ID);
        // Stays empty until the service first answers with a key.
        request.addAttribute("RegistrationKey", REGISTRATION_KEY == null ? "" : REGISTRATION_KEY);
        request.addAttribute("Platform", "android");
        request.addAttribute("OptIn", String.valueOf(optIn));
        if (optIn) {
            // getAllTags takes the class lock, so the tag list is a consistent snapshot even
            // though this thread holds no lock during the network call.
            for (String tag : getAllTags()) {
                Node tagNode = new Node("Tag");
                tagNode.addAttribute("Id", tag);
                request.addChild(tagNode);
            }
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/xml");
        Connection connection = ConnectionFactory.getConnection(BaseConfig.urlWithPath(REGISTER_PATH),
                ConnectionFactory.RequestMethod.POST, request.toNetworkString().getBytes(), headers, null, true, false, false);
        // Only the response status decides success; the body is optional.
        if (!connection.successfulResponse()) {
            DLog.v(TAG, "Push registration failed [" + connection.code + "]");
            return false;
        }
        if (connection.data != null) {
            try {
                Node response = NodeFactory.nodeFromBytes(connection.data);
                if (response != null && response.hasAttributeWithName("RegistrationKey")) {
                    // A new key replaces the old one in memory and in storage. An answer without
                    // the attribute keeps the old key.
                    REGISTRATION_KEY = response.getAttributeWithName("RegistrationKey");
                    if (appContext != null) {
                        prefs().edit().putString(PREF_REGISTRATION_KEY, REGISTRATION_KEY).apply();
                    }
                }
            } catch (Exception e) {
                DLog.v(TAG, "Push registration answer unreadable: " + e);
            }
        }
        // An unreadable answer still counts as success, because the status was accepted.
        return true;
    }
}
