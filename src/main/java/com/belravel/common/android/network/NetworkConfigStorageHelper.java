package com.belravel.common.android.network;

/**
 * Keeps the last network config document (the caching rules the caching interceptors follow)
 * across launches.
 */
public interface NetworkConfigStorageHelper {
    /** Stores the document; an empty one is ignored so the last good config stays. */
    void saveNetworkConfig(String config);

    /** The stored document, or "" when none was ever stored. */
    String getNetworkConfig();
}
