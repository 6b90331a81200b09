/*
 * Four hooks a screen calls from its own matching methods, passing itself wherever an activity is
 * taken. onConfigurationChanged alone gets no activity, so the implementation cannot tell which
 * screen it came from.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Implemented by an Application that takes part in the life cycle of the screens that forward
 * theirs to it (the home screen, the calendar and the team screen).
 */
public interface YinzLifecycleCallbacks {

    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * @return true when the application handled the back press, so the screen does not
     */
    boolean onBackPressed(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
