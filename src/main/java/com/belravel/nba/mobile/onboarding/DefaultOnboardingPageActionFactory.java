/*
 * Maps a page's action type to a new PageAction on each call. Unhandled types, and a url page with
 * an empty url, get null, which OnboardingActivity treats as no action. No action moves the pager
 * itself: OnboardingActivity advances after perform returns, or, for a location page, after the
 * permission answer arrives.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The actions of the onboarding pages' buttons: a location page asks for the location permission,
 * a push page turns push on in the notification settings (as the home screen's push prompt
 * does), and a url page opens its url.
 */
public class DefaultOnboardingPageActionFactory implements OnboardingConfig.PageActionFactory {

    @Override
    public OnboardingConfig.PageAction actionFor(OnboardingPage page) {
        switch (page.actionType) {
            case LOCATION:
                return new OnboardingConfig.PageAction() {
                    @Override
                    public void perform(Activity activity, OnboardingPage page) {
                        // The answer returns to the activity's onRequestPermissionsResult under
                        // NBAHomeActivity's request code, and OnboardingActivity checks for that
                        // code before moving on.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                NBAHomeActivity.REQUEST_FINE_LOCATION);
                    }
                };
            case PUSH:
                return new OnboardingConfig.PageAction() {
                    @Override
                    public void perform(Activity activity, OnboardingPage page) {
                        // commit writes the acknowledgement synchronously, so it is stored before
                        // the settings screen starts. The static HAS_ACKED is set too, so
                        // DefaultOnboardingSettingsChecker sees push as handled within this
                        // process.
                        SharedPreferences.Editor edit = activity.getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE).edit();
                        edit.putBoolean("Pref Has Acked", true);
                        edit.commit();
                        BetterC2DMManager.HAS_ACKED = true;

                        // Config.isNBADLeagueApp chooses between the two settings screens, and the
                        // same boolean extra is passed to either one.
                        Intent intent = new Intent(activity, Config.isNBADLeagueApp()
                                ? NotificationSettingsActivity.class : ApplicationSettingsActivity.class);
                        intent.putExtra("Notifications enabled from popup", true);
                        activity.startActivity(intent);
                    }
                };
            case URL:
                // Checked when the action is built, so a url page without a url gets no action at
                // all rather than one that resolves an empty url.
                if (TextUtils.isEmpty(page.url)) return null;
                return new OnboardingConfig.PageAction() {
                    @Override
                    public void perform(Activity activity, OnboardingPage page) {
                        // perform's page parameter shadows actionFor's, and OnboardingActivity
                        // passes the same page to both.
                        YCUrlResolver.get().resolveUrl(page.url, activity);
                    }
                };
            default:
                return null;
        }
    }
}
