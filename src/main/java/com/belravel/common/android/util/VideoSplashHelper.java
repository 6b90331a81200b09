/*
 * Manages two splash video slots, regular and market-only. Each slot has a current file and a
 * pending file in a video_splash folder under the app's files directory, with their versions kept
 * in shared preferences. downloadVideoSplash fetches the configured version on an io thread,
 * writes it to a .part file, renames it to the pending file and records the pending version.
 * updateFile later renames pending over current and promotes that version. The availability flags
 * mirror whether a pending file exists and change under the instance lock, and all RxJava work is
 * held in one CompositeSubscription.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the animated second-splash videos on the device: a regular one and one shown to users in
 * the home market. A new version is downloaded into a pending file and only swapped in
 * (updateFile) once the splash is gone, so the file playing is never replaced.
 */
public class VideoSplashHelper {
    private static final String TAG = "Video Splash";
    private static final String PREFS = "Video splash prefs";
    private static final String PREF_VERSION = "current version";
    private static final String PREF_MARKET_VERSION = "current market only version";
    private static final String PREF_PENDING_VERSION = "pending version";
    private static final String PREF_PENDING_MARKET_VERSION = "pending market only version";

    private final Context context;
    private final SharedPreferences prefs;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private String videoSplashVersion = "";
    private String videoMarketOnlySplashVersion = "";

    public volatile boolean newVideoSplashAvailable = false;
    public volatile boolean newVideoMarketOnlySplashAvailable = false;

    public VideoSplashHelper(Context context) {
        // The application context is kept so a helper that outlives an activity does not hold that
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Pending files left from an earlier run count as new videos, so they are swapped in at
        // the next updateFile.
        newVideoSplashAvailable = pendingFile(false).exists();
        newVideoMarketOnlySplashAvailable = pendingFile(true).exists();
    }

    private File directory() {
        // Created on demand, so every path helper still works after the folder is removed.
        File dir = new File(context.getFilesDir(), "video_splash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File currentFile(boolean marketOnly) {
        return new File(directory(), marketOnly ? "splash_market.mp4" : "splash.mp4");
    }

    private File pendingFile(boolean marketOnly) {
        return new File(directory(), marketOnly ? "splash_market.pending" : "splash.pending");
    }

    public File getCurrentVideoSplash() {
        return currentFile(false);
    }

    public File getCurrentMarketOnlyVideoSplash() {
        return currentFile(true);
    }

    /** True when both videos are on the device. */
    public boolean hasVideoSplashesReady() {
        // Says nothing about whether the stored versions match the ones the config asks for.
        return currentFile(false).exists() && currentFile(true).exists();
    }

    /** Runs the play action on the main thread. */
    public void play(Runnable playAction) {
        if (playAction == null) {
            return;
        }
        // Wrapping the action in an Observable moves it to the main thread and lets
        // clearSubscriptions drop it before it runs.
        subscriptions.add(Observable.just(playAction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> action.run(), error -> DLog.e(TAG, "Error playing video splash", error)));
    }

    // ------------------------------------------------------------------ versions

    public void setVideoSplashVersion(String version) {
        // Null is stored as "", so the version getters never return null.
        videoSplashVersion = (version == null) ? "" : version;
    }

    public void setVideoMarketOnlySplashVersion(String version) {
        videoMarketOnlySplashVersion = (version == null) ? "" : version;
    }

    /** The version the config asks for. */
    public String getVideoSplashVersion() {
        return videoSplashVersion;
    }

    public String getVideoMarketOnlySplashVersion() {
        return videoMarketOnlySplashVersion;
    }

    /** The version of the video stored (or waiting to be swapped in). */
    public String getCurrentVideoSplashVersion() {
        // While a pending file waits, its version is reported, so comparing this with
        // getVideoSplashVersion does not fetch the same version twice.
        return newVideoSplashAvailable ? prefs.getString(PREF_PENDING_VERSION, "") : prefs.getString(PREF_VERSION, "");
    }

    public String getCurrentMarketOnlyVideoSplashVersion() {
        return newVideoMarketOnlySplashAvailable ? prefs.getString(PREF_PENDING_MARKET_VERSION, "") : prefs.getString(PREF_MARKET_VERSION, "");
    }

    // ------------------------------------------------------------------ files

    /**
     * Downloads the video in the background into the pending file; it becomes current at the next
     * updateFile.
     */
    public void downloadVideoSplash(final String url, final boolean marketOnly) {
        // Read now, on the calling thread, so a later setVideoSplashVersion does not relabel this
        // download.
        final String version = marketOnly ? videoMarketOnlySplashVersion : videoSplashVersion;
        subscriptions.add(Observable.fromCallable(() -> {
                    Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                            null, null, null, false, false, false, 30000, 120000);
                    if (!connection.successfulResponse()) {
                        return false;
                    }
                    // Writing to a .part file first means a half-written download never sits under
                    // the pending name, which the constructor would take as complete.
                    File part = new File(directory(), pendingFile(marketOnly).getName() + ".part");
                    try (FileOutputStream out = new FileOutputStream(part)) {
                        out.write(connection.data);
                    }
                    // Uses the same lock as updateFile, so a swap never runs between the rename
                    // and the version and flag update.
                    synchronized (this) {
                        if (!part.renameTo(pendingFile(marketOnly))) {
                            return false;
                        }
                        prefs.edit().putString(marketOnly ? PREF_PENDING_MARKET_VERSION : PREF_PENDING_VERSION, version).apply();
                        if (marketOnly) {
                            newVideoMarketOnlySplashAvailable = true;
                        } else {
                            newVideoSplashAvailable = true;
                        }
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> {
                    if (ok) {
                        DLog.v(TAG, "Downloaded video splash " + url);
                    } else {
                        DLog.v(TAG, "Could not download video splash " + url);
                    }
                }, error -> DLog.e(TAG, "Error downloading video splash", error)));
    }

    /** Swaps a downloaded video in as the current one. */
    public synchronized void updateFile(boolean marketOnly) {
        File pending = pendingFile(marketOnly);
        // With no pending file there is nothing to swap, and flags and versions stay as they are.
        if (!pending.exists()) {
            return;
        }
        File current = currentFile(marketOnly);
        if (current.exists()) {
            current.delete();
        }
        // The current version changes only when the rename works, while the flag below is cleared
        // either way.
        if (pending.renameTo(current)) {
            String version = prefs.getString(marketOnly ? PREF_PENDING_MARKET_VERSION : PREF_PENDING_VERSION, "");
            prefs.edit().putString(marketOnly ? PREF_MARKET_VERSION : PREF_VERSION, version).apply();
        }
        if (marketOnly) {
            newVideoMarketOnlySplashAvailable = false;
        } else {
            newVideoSplashAvailable = false;
        }
    }

    public void clearVideoSplashCache() {
        clear(false);
    }

    public void clearMarketOnlyVideoSplashCache() {
        clear(true);
    }

    private void clear(boolean marketOnly) {
        // Removes both files and both version entries of the slot, so its version getter then
        // returns "".
        currentFile(marketOnly).delete();
        pendingFile(marketOnly).delete();
        prefs.edit().remove(marketOnly ? PREF_MARKET_VERSION : PREF_VERSION)
                .remove(marketOnly ? PREF_PENDING_MARKET_VERSION : PREF_PENDING_VERSION).apply();
        if (marketOnly) {
            newVideoMarketOnlySplashAvailable = false;
        } else {
            newVideoSplashAvailable = false;
        }
    }

    /** Stops downloads and pending play actions (e.g. when the activity pauses). */
    public void clearSubscriptions() {
        // clear leaves the CompositeSubscription usable, so later play or download calls are still
        // tracked.
        subscriptions.clear();
    }
}
