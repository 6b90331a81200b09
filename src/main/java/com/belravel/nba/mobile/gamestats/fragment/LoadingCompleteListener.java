package com.belravel.nba.mobile.gamestats.fragment;

/**
 * Implemented by a parent fragment that waits for its child fragments to load.
 */
public interface LoadingCompleteListener {

    /**
     * @param loaderName tag of the child that finished, or null to only re-check
     */
    void onLoadingComplete(String loaderName);
}
