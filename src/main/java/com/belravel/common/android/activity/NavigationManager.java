/*
 * Tracks the app's open screens in one static list ordered bottom to top, with the root at index
 * 0, and closes screens by finishing them. Every change to the list happens while holding the
 * class lock. The calls to finish and startActivity happen after the lock is released, on lists of
 * screens copied out first. Screens enter through setRootActivity or addActivity and leave through
 * removeActivity or one of the pop and replace methods. A screen finished here is already gone
 * from the list, so its later removeActivity call finds nothing to remove. setSecondIntentDelayed
 * runs its work later on the main thread through the shared handler.
 */
package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Keeps the stack of the app's navigatable screens. The root (the home screen) sits at the
 * bottom; a screen opened from the navigation menu becomes the second one, replacing whatever was
 * above the root; screens opened from there are pushed on top of it.
 *
 * Screens register themselves when they are created (addActivity) and unregister when they
 * finish or are destroyed (removeActivity).
 */
public class NavigationManager {

    /**
     * Index 0 is the root when one is set and the last element is the visible screen. Each screen
     * stays referenced here until it is removed, and every access is guarded by the class lock.
     */
    private static final ArrayList<Activity> stack = new ArrayList<Activity>();

    /**
     * This is the screen the pop methods protect. removeActivity clears it when the root itself
     * unregisters, after which popToRoot and setSecondIntent fall back to index 0.
     */
    private static Activity rootActivity;

    /**
     * Bound to the main looper, so delayed intents run on the UI thread whichever thread schedules
     * them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private NavigationManager() {
    }

    /**
     * Makes the given activity the root of the stack. Screens registered before it are dropped
     * from the stack (they are not finished).
     */
    public static synchronized void setRootActivity(Activity activity) {
        // Clearing first puts the new root at index 0 even if it was already in the list.
        stack.clear();
        rootActivity = activity;
        // A null root leaves the list empty and rootActivity null.
        if (activity != null) {
            stack.add(activity);
        }
    }

    /**
     * Registers a newly created screen on the top of the stack; a screen already in the stack is
     * not added twice.
     */
    public static synchronized void addActivity(Activity activity) {
        // The contains check keeps a single entry per screen, and a null is ignored.
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    /**
     * Unregisters a screen that is finishing or destroyed.
     */
    public static synchronized void removeActivity(Activity activity) {
        // Removing a screen that is not listed changes nothing, which is the normal case for
        // screens already dropped by the pop methods.
        stack.remove(activity);
        // Without this, the pop methods would keep treating an unregistered screen as the root to
        // protect.
        if (activity == rootActivity) {
            rootActivity = null;
        }
    }

    /**
     * Finishes and unregisters the screen on the top of the stack. The root is never popped.
     */
    public static void popActivity() {
        Activity top;
        // The lock only covers reading and changing the list; finish is called after it is
        // released.
        synchronized (NavigationManager.class) {
            if (stack.isEmpty()) {
                return;
            }
            top = stack.get(stack.size() - 1);
            // A root on top means there is nothing above it, so the call does nothing and the home
            // screen is never closed this way.
            if (top == rootActivity) {
                return;
            }
            stack.remove(top);
        }
        // A screen that is already finishing is only dropped from the list, not finished twice.
        if (!top.isFinishing()) {
            top.finish();
        }
    }

    /**
     * Finishes every screen above the root, so the root is shown again.
     */
    public static void popToRoot() {
        Activity root;
        ArrayList<Activity> toFinish;
        synchronized (NavigationManager.class) {
            // Falls back to index 0 when the registered root has been cleared. For example, [A, B,
            // C] with rootActivity null keeps A and finishes B and C. On an empty list nothing is
            // finished.
            root = rootActivity != null ? rootActivity : (stack.isEmpty() ? null : stack.get(0));
            toFinish = new ArrayList<Activity>();
            for (Activity activity : stack) {
                if (activity != root) {
                    toFinish.add(activity);
                }
            }
            // Removing before finishing means the later removeActivity calls from these screens
            // find nothing left.
            stack.removeAll(toFinish);
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every screen above the second one of the stack, so the screen opened from the
     * navigation menu is shown again.
     */
    public static void popToSecondActivity() {
        ArrayList<Activity> toFinish = new ArrayList<Activity>();
        synchronized (NavigationManager.class) {
            // Keeps the bottom two entries and pops from the top. For example, [root, A, B, C]
            // leaves [root, A] and finishes C, then B. With two or fewer entries nothing happens.
            while (stack.size() > 2) {
                toFinish.add(stack.remove(stack.size() - 1));
            }
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Opens the intent as the second screen of the stack after the given delay (letting the menu
     * close first): the new screen is started and every screen above the root is finished.
     *
     * @param from the screen the menu was used on
     * @param intent the screen to open
     * @param delayMillis the delay before the screen is opened
     * @param suppressTransitions true to open and close the screens without animations
     */
    public static void setSecondIntentDelayed(final Activity from, final Intent intent, int delayMillis, final boolean suppressTransitions) {
        // Returns at once on a missing screen or intent, and nothing is scheduled.
        if (from == null || intent == null) {
            return;
        }
        // The stack is read when the runnable runs, not now, so screens added or removed during
        // the delay are taken into account.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSecondIntent(from, intent, suppressTransitions);
            }
        }, delayMillis);
    }

    /**
     * Opens the intent as the second screen of the stack right away.
     */
    private static void setSecondIntent(Activity from, Intent intent, boolean suppressTransitions) {
        ArrayList<Activity> toFinish = new ArrayList<Activity>();
        Activity root;
        synchronized (NavigationManager.class) {
            // Uses the same root choice as popToRoot: the registered root, or index 0 if it was
            // cleared.
            root = rootActivity != null ? rootActivity : (stack.isEmpty() ? null : stack.get(0));
            for (Activity activity : stack) {
                if (activity != root) {
                    toFinish.add(activity);
                }
            }
            // The list now holds only the root until the started screen registers.
            stack.removeAll(toFinish);
        }
        // The source screen may be one of those being finished. It still starts the intent while
        // it is not finishing; otherwise the root does.
        Activity starter = (from != null && !from.isFinishing()) ? from : root;
        if (starter == null) {
            return;
        }
        // Starting before finishing keeps a screen in front while the old ones close.
        starter.startActivity(intent);
        if (suppressTransitions) {
            // Zero for both animation resources turns off the transition of the start just made.
            starter.overridePendingTransition(0, 0);
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
                if (suppressTransitions) {
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Opens the intent in place of the screen on the top of the stack (the root is kept).
     */
    public static void replaceTopActivity(Context context, Intent intent) {
        // Keeps the normal animations.
        replaceTopActivity(context, intent, false);
    }

    /**
     * Opens the intent in place of the screen on the top of the stack (the root is kept).
     *
     * @param suppressTransitions true to open and close the screens without animations
     */
    public static void replaceTopActivity(Context context, Intent intent, boolean suppressTransitions) {
        if (context == null || intent == null) {
            return;
        }
        Activity top = null;
        synchronized (NavigationManager.class) {
            // Only a non-root top is taken out. With the root on top, or an empty list, the new
            // screen is simply pushed above it.
            if (!stack.isEmpty()) {
                top = stack.get(stack.size() - 1);
                if (top == rootActivity) {
                    top = null;
                } else {
                    stack.remove(top);
                }
            }
        }
        // An activity context keeps the new screen in the current task. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and has no transition to override.
        if (context instanceof Activity) {
            context.startActivity(intent);
            if (suppressTransitions) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The replaced screen closes after the new one is started, the same order setSecondIntent
        // uses.
        if (top != null && !top.isFinishing()) {
            top.finish();
            if (suppressTransitions) {
                top.overridePendingTransition(0, 0);
            }
        }
    }
}
