package com.belravel.nba.mobile.home;

import android.app.Activity;

/**
 * Implemented by an Application that acts once the home screen's splash is gone.
 */
public interface OnSplashGoneInterface {
    /**
     * @param activity    the home screen
     * @param containerId the id of the home screen's content frame
     */
    void onSplashGone(Activity activity, int containerId);
}
