/*
 * Wraps AlertDialog creation for common message, confirmation and share prompts. Each public
 * method schedules its work through runOnMain, which runs it at once when already on the target
 * looper and posts it otherwise. The scheduled code then checks canShow before building, and show
 * logs display failures instead of throwing. Button handlers from clickRunning dismiss the dialog
 * before running the caller's Runnable.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.social.twitter.Shareable;

/**
 * Simple dialogs. Every method may be called from any thread: the dialog is shown on the main
 * thread, and nothing is shown for an activity that is finishing.
 */
public class Popup {
    private static final String TAG = "Popup";

    /**
     * Created when the class loads and bound to the main looper, so posting works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null handler means the main thread; a caller's handler has the dialog built on that
     * handler's looper instead. On the target looper the work runs synchronously, before this
     * method returns.
     */
    private static void runOnMain(Handler handler, Runnable runnable) {
        Handler h = (handler != null) ? handler : mainHandler;
        // Compares loopers rather than threads, so a background thread with its own looper still
        // posts to the target.
        if (Looper.myLooper() == h.getLooper()) {
            runnable.run();
        } else {
            h.post(runnable);
        }
    }

    /**
     * Only an Activity can be checked for finishing; any other non-null context is always allowed.
     */
    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return true;
    }

    /**
     * Errors from showing, such as a window token that is no longer valid, are logged rather than
     * thrown back to the caller.
     */
    private static void show(AlertDialog.Builder builder) {
        try {
            builder.show();
        } catch (Exception e) {
            DLog.e(TAG, "Could not show popup", e);
        }
    }

    /**
     * A null runnable gives a button that only closes the dialog.
     */
    private static DialogInterface.OnClickListener clickRunning(final Runnable runnable) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        };
    }

    /** A message with an OK button. */
    public static void popup(final Context context, final String title, final String message) {
        popup(context, null, title, message);
    }

    /** A message with an OK button that calls the listener. */
    public static void popup(final Context context, final DialogInterface.OnClickListener listener,
                             final String title, final String message) {
        // A null or empty title leaves the dialog untitled, and a null listener makes OK just
        // close it.
        runOnMain(null, new Runnable() {
            @Override
            public void run() {
                if (!canShow(context)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener);
                if (title != null && title.length() > 0) {
                    builder.setTitle(title);
                }
                show(builder);
            }
        });
    }

    /** A message whose OK button also closes the activity. */
    public static void popupAndPop(final Activity activity, final String title, final String message) {
        // Dismisses before finishing, so the dialog is not left on a closing activity.
        popup(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        }, title, message);
    }

    /** The standard message for a request the server did not answer. */
    public static void serverError(Activity activity) {
        popup(activity, "Server Error", "There was a problem contacting the server.  Please check your network connection and try again.");
    }

    public static void actionPopup(Activity activity, String title, String message,
                                   Runnable positive, String positiveLabel) {
        // The two-button overloads pass null for the unused pair, and only buttons with a non-null
        // label are added.
        showActionPopup(null, activity, title, message, positive, positiveLabel, null, null, null, null, true);
    }

    public static void actionPopup(Activity activity, Handler handler, String title, String message,
                                   Runnable positive, String positiveLabel) {
        showActionPopup(handler, activity, title, message, positive, positiveLabel, null, null, null, null, true);
    }

    public static void actionPopup(Activity activity, String title, String message,
                                   Runnable positive, String positiveLabel,
                                   Runnable negative, String negativeLabel) {
        showActionPopup(null, activity, title, message, positive, positiveLabel, negative, negativeLabel, null, null, true);
    }

    public static void actionPopup(Activity activity, String title, String message,
                                   Runnable positive, String positiveLabel,
                                   Runnable neutral, String neutralLabel,
                                   Runnable negative, String negativeLabel) {
        // The public overload takes neutral before negative, while showActionPopup takes negative
        // before neutral, so the arguments are swapped here on purpose.
        showActionPopup(null, activity, title, message, positive, positiveLabel, negative, negativeLabel, neutral, neutralLabel, true);
    }

    /** Like actionPopup, but it cannot be dismissed without pressing one of its buttons. */
    public static void forcedPopup(Activity activity, String title, String message,
                                   Runnable positive, String positiveLabel,
                                   Runnable neutral, String neutralLabel,
                                   Runnable negative, String negativeLabel) {
        // The only caller passing false, so back presses and outside taps do not close this
        // dialog.
        showActionPopup(null, activity, title, message, positive, positiveLabel, negative, negativeLabel, neutral, neutralLabel, false);
    }

    private static void showActionPopup(Handler handler, final Activity activity, final String title, final String message,
                                        final Runnable positive, final String positiveLabel,
                                        final Runnable negative, final String negativeLabel,
                                        final Runnable neutral, final String neutralLabel,
                                        final boolean cancelable) {
        runOnMain(handler, new Runnable() {
            @Override
            public void run() {
                if (!canShow(activity)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(cancelable);
                if (title != null && title.length() > 0) {
                    builder.setTitle(title);
                }
                // A label with a null runnable still adds a button. A runnable with a null label
                // adds no button and is never run.
                if (positiveLabel != null) {
                    builder.setPositiveButton(positiveLabel, clickRunning(positive));
                }
                if (neutralLabel != null) {
                    builder.setNeutralButton(neutralLabel, clickRunning(neutral));
                }
                if (negativeLabel != null) {
                    builder.setNegativeButton(negativeLabel, clickRunning(negative));
                }
                show(builder);
            }
        });
    }

    /** A list of the ways to share: Facebook, Twitter, email and text message. */
    public static void sharePopup(final Activity activity, final Shareable shareable) {
        runOnMain(null, new Runnable() {
            @Override
            public void run() {
                // Also shows nothing when there is nothing to share.
                if (!canShow(activity) || shareable == null) {
                    return;
                }
                // The switch below maps tap positions to these labels by index, so reordering or
                // adding an entry here must be mirrored there.
                final String[] items = {"Facebook", "Twitter", "Email", "Text Message"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("Share")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0: shareable.shareOnFacebook(); break;
                                    case 1: shareable.shareOnTwitter(); break;
                                    case 2: shareable.shareInEmail(); break;
                                    case 3: shareable.shareInTextMessage(); break;
                                    default: break;
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null);
                show(builder);
            }
        });
    }
}
