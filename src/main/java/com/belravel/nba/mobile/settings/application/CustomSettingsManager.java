/*
 * Keeps one static, process-wide list of extra settings rows with no instance state; the private
 * constructor leaves only the static calls. Rows are added one at a time and read back as a copy.
 */
package com.belravel.nba.mobile.settings.application;

import android.view.LayoutInflater;
import android.view.View;

import com.belravel.common.android.ui.ViewFormatter;

import java.util.ArrayList;

/**
 * Settings rows an app adds to the application settings screen beyond the standard ones. The
 * app registers them (e.g. at start); the settings screen lists them after its own rows, and
 * each row makes its own view.
 */
public class CustomSettingsManager {

    /** One app-specific settings row. */
    public abstract static class CustomSetting extends ApplicationSettingsActivity.ApplicationSettingsRow {

        public CustomSetting(String header) {
            super(header, Type.CUSTOM);
        }

        /** The row's view, made with the settings screen's inflater and formatter. */
        public abstract View getSettingsRow(LayoutInflater inflater, ViewFormatter format);
    }

    private static final ArrayList<CustomSetting> customSettings = new ArrayList<CustomSetting>();

    private CustomSettingsManager() {
    }

    public static void addCustomSetting(CustomSetting setting) {
        // A null row is dropped, so the list never holds null; adding the same row twice lists it
        // twice.
        if (setting != null) {
            customSettings.add(setting);
        }
    }

    public static void clearCustomSettings() {
        customSettings.clear();
    }

    public static boolean hasCustomSettings() {
        return !customSettings.isEmpty();
    }

    public static ArrayList<CustomSetting> getCustomSettings() {
        // A fresh copy on each call: adding to or clearing the returned list leaves the registry
        // as it is, though both lists share the row objects.
        return new ArrayList<CustomSetting>(customSettings);
    }
}
