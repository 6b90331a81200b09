/*
 * Drives periodic refreshes with one self-rescheduling Runnable on a main-looper Handler. start
 * posts tick, each tick refreshes when allowed and posts itself again, and stop removes it.
 * running is the switch that start, tick and schedule all check, so nothing is posted again once
 * stop has run.
 */
package com.belravel.common.android.loading.autoupdate;

import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.util.DLog;

/**
 * Refreshes a loading screen periodically while it is shown. The period is the user's auto
 * refresh setting, shared by every screen; 0 turns auto refresh off.
 *
 * A screen makes one manager for itself, starts it when it resumes and stops it when it pauses.
 * Each tick asks the screen whether it wants an update (shouldAutoupdate) before calling
 * autoupdate, so a screen can stop updating once its content can no longer change.
 */
public class AutoupdateManager {

    /** Default auto refresh period, in milliseconds. */
    public static final long DEFAULT_PERIOD = 30000L;

    /** Current auto refresh period in milliseconds; 0 or less turns auto refresh off. */
    public static long AUTOUPDATE_PERIOD = DEFAULT_PERIOD;

    /**
     * A screen that can be updated periodically.
     */
    public interface Autoupdatable {
        /**
         * @return true while the content of this screen can change and should be refreshed
         */
        boolean shouldAutoupdate();

        /**
         * Refresh the content. Called on the UI thread.
         */
        void autoupdate();
    }

    private final Autoupdatable target;
    /**
     * Main looper, so autoupdate is called on the UI thread whatever thread starts the manager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // AUTOUPDATE_PERIOD is read on every tick, so a change in the settings applies from
            // the next tick. Example: with 60000 and shouldAutoupdate true, autoupdate runs once a
            // minute; with 0 no refresh happens but the tick still comes every 30000 ms.
            if (AUTOUPDATE_PERIOD > 0 && target.shouldAutoupdate()) {
                DLog.v("Autoupdate", "Auto updating " + target.getClass().getSimpleName());
                target.autoupdate();
            }
            // Rescheduled whether or not a refresh ran, so a screen that returns false now is
            // asked again next period.
            schedule();
        }
    };

    public AutoupdateManager(Autoupdatable target) {
        this.target = target;
    }

    /**
     * Starts the periodic updates; the first one comes one period from now. Does nothing while
     * already running.
     */
    public void start() {
        if (running) return;
        running = true;
        schedule();
    }

    /**
     * Stops the periodic updates.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    private void schedule() {
        // Removing first keeps at most one tick pending, so calling start after stop never doubles
        // the rate.
        handler.removeCallbacks(tick);
        if (!running) return;
        // With auto refresh off the manager checks again after the default period, so a period
        // turned on in the settings takes effect without restarting the screen.
        long period = AUTOUPDATE_PERIOD > 0 ? AUTOUPDATE_PERIOD : DEFAULT_PERIOD;
        handler.postDelayed(tick, period);
    }
}
