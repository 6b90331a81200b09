/*
 * A callback shaped like Activity.onRequestPermissionsResult, with the home activity passed in so
 * an integration can act on it.
 */
package com.belravel.nba.mobile.home;

import android.app.Activity;

/**
 * Receives the permission results of the home screen, for integrations that ask for permissions.
 */
public interface OnRequestPermissionResult {
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
