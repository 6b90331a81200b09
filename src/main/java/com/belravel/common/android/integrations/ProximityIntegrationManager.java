/*
 * Keeps a static registry with no instances: integrations are appended in registration order, and
 * both query methods walk the list in that order, which is the order of indicators and of result
 * delivery.
 */
package com.belravel.common.android.integrations;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Keeps the proximity (beacon) integrations an app registers. Screens add the integrations'
 * status indicators to their titlebar and pass them the results of the screens they start.
 */
public class ProximityIntegrationManager {

    /**
     * A proximity integration.
     */
    public interface ProximityIntegration {
        /**
         * A view showing the integration's state in the titlebar, or null for none.
         */
        View getIndicatorView(Activity activity);

        /**
         * Every registered integration gets every result whatever its request code, so each must
         * ignore codes it did not send.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);
    }

    private static final ArrayList<ProximityIntegration> integrations = new ArrayList<>();

    public static void register(ProximityIntegration integration) {
        // contains compares with equals, so registering the same integration twice keeps one
        // entry.
        if (!integrations.contains(integration)) {
            integrations.add(integration);
        }
    }

    /**
     * The indicator views of the registered integrations; empty when none shows one.
     */
    public static ArrayList<View> getIndicatorViews(Activity activity) {
        // A fresh list per call, so callers may change it without touching the registry.
        ArrayList<View> views = new ArrayList<>();
        for (ProximityIntegration integration : integrations) {
            View view = integration.getIndicatorView(activity);
            // For example, three integrations with one null view give a list of two.
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        for (ProximityIntegration integration : integrations) {
            integration.onActivityResult(requestCode, resultCode, data, activity);
        }
    }
}
