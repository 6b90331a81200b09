/*
 * Turns the title, message and action extras of its starting intent into an alert dialog, and
 * lives only as long as that dialog. OK hands the action string to the application's URL resolver
 * to open a screen, and Cancel only dismisses. Any dismissal finishes the activity through the
 * dismiss listener. onDestroy detaches that listener before closing a dialog that is still
 * showing, so the activity's own teardown does not call finish again.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.DLog;
import com.belravel.common.integration.util.URLResolver;

/**
 * Shows a status message over whatever is on screen (it can be started from the application
 * context), with an OK button that opens the YC url of the action extra, when there is one, and a
 * Cancel button. The activity finishes when the dialog goes away.
 */
public class StatusNotificationDialogActivity extends Activity {

    /**
     * Intent extra keys: a starter puts its strings under these names, and any extra that is
     * missing reads as null.
     */
    public static final String EXTRA_TITLE = "notification dialog extra title";
    public static final String EXTRA_MESSAGE = "notification dialog extra message";
    public static final String EXTRA_ACTION = "notification dialog extra action";

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        final String action = intent.getStringExtra(EXTRA_ACTION);

        // An empty or missing title is left unset, so the dialog shows no title bar; a null
        // message shows as empty text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message == null ? "" : message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                openAction(action);
            }
        });
        // The Cancel button exists only when there is an action to open. Without an action the
        // dialog offers OK alone, and OK then does nothing but dismiss.
        if (!TextUtils.isEmpty(action)) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Does nothing when the action is empty or no resolver has been set. DO_NOT_LAUNCH asks the
     * resolver for an intent without starting it, so this method starts it itself. A null intent,
     * or any exception from resolving or starting, leaves the user on the dismissed dialog with
     * only a log line.
     */
    private void openAction(String action) {
        if (TextUtils.isEmpty(action) || BaseApplication.urlResolver == null) {
            return;
        }
        try {
            Intent target = BaseApplication.urlResolver.intentForUrl(action, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            if (target != null) {
                startActivity(target);
            }
        } catch (Exception e) {
            DLog.e("StatusNotification", "Could not open " + action, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener first keeps the dismiss below from calling finish on an activity
        // already being destroyed. Dismissing keeps the dialog from staying attached to a window
        // that is going away.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
