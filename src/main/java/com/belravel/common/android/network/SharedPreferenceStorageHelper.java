/*
 * Keeps the network config in a private preferences file, with an in-memory copy. It is a
 * process-wide singleton. On creation it loads the stored value and starts listening on the
 * NETWORK_BUS for downloaded configs. Each downloaded body goes through saveNetworkConfig. A
 * failed fetch posts "", and saveNetworkConfig ignores empty text, so the last good config is
 * kept.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.RxBus;

import rx.functions.Action1;

/**
 * Stores the network config in shared preferences. The single instance listens on the
 * "NETWORK_BUS" for freshly downloaded configs and saves them.
 */
public class SharedPreferenceStorageHelper implements NetworkConfigStorageHelper {
    private static final String PREFS_FILE = "network_config_prefs";
    private static final String KEY_CONFIG = "network_config";

    private static volatile SharedPreferenceStorageHelper instance;

    private final SharedPreferences prefs;
    private volatile String config;

    private SharedPreferenceStorageHelper(Context context) {
        // The application context is used when there is one, so the singleton does not keep hold
        // of the Context it was created with.
        prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The stored value is read once here; afterwards reads come from the volatile field, which
        // is "" until a config has been saved.
        config = prefs.getString(KEY_CONFIG, "");
        // The listener is registered once, by the single instance, so each downloaded config is
        // saved once.
        RxBus.getNamedInstance(RxBus.NETWORK_BUS).register(NetworkConfigDownloadedEvent.class,
                new Action1<NetworkConfigDownloadedEvent>() {
                    @Override
                    public void call(NetworkConfigDownloadedEvent event) {
                        saveNetworkConfig(event.body);
                    }
                });
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. The context only
     * matters on the first call; later calls ignore it.
     */
    public static SharedPreferenceStorageHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferenceStorageHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferenceStorageHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void saveNetworkConfig(String newConfig) {
        // A null or whitespace-only config, such as the "" of a failed download, returns without
        // touching the memory copy or the file.
        if (newConfig == null || newConfig.trim().length() == 0) {
            return;
        }
        // The memory copy changes first, so getNetworkConfig returns the new value at once, while
        // apply writes it to disk in the background.
        config = newConfig;
        prefs.edit().putString(KEY_CONFIG, newConfig).apply();
    }

    @Override
    public String getNetworkConfig() {
        return config == null ? "" : config;
    }
}
